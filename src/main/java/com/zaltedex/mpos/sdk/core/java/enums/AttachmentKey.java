/*
 * Defines the keys used in attachment data, each pairing a short code string with a description.
 * fromCode maps an incoming code back to its constant by scanning values(), so lookups go by code
 * and not by constant name.
 */
package com.zaltedex.mpos.sdk.core.java.enums;

import com.zaltedex.mpos.common.utils.StringUtils;

/**
 * 附加数据键值
 *
 */
public enum AttachmentKey {
    SI("SI", "厂商标识"),
    SN("SN", "终端序列号"),
    TP("TP", "终端类型"),
    CT("CT", "通讯方式"),
    RV("RV", "程序版本号"),
    SS("SS", "SIM卡序列号"),
    BI("BI", "基站信息"),
    IP("IP", "IP地址"),
    TV("TV", "参数版本"),
    MBC("MBC", "MPOS交易类型"),
    AMT("AMT", "原交易金额"),
    CID("CID", "优惠券串码"),
    BRD("BRD", "手机品牌"),
    MDL("MDL", "手机型号"),
    OSN("OSN", "操作系统名称"),
    OSV("OSV", "操作系统版本"),
    MPV("MPV", "MPOS-SDK版本"),
    TA("TA", "转入方账号"),
    TBC("TBC", "转入方银行"),
    CHN("CHN", "持卡人姓名"),
    ML("ML", "商户交易地区码"),
    MTM("MTM", "MPOS交易模式 R=读卡器模式、P=透传模式"),
    OI("OI", "商户订单号"),
    TXNWAY("TXNWAY","第三方支付方"),
    WXCODE("WXCODE","第三方支付授权码"),
    /**
     * The code here differs from the constant name, as it does for the two constants after it, so
     * fromCode finds this one only by "FTY".
     */
    GATHERING_TYPE("FTY","收款类型"),
    PAYER_NAME("PNM","付款人姓名"),
    PAYER_PHONENUMBER("PPN","付款人手机号");
    
    String code;
    String desc;
    
    AttachmentKey(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * 获取键值
     *
     * @return 键值
     */
    public String getCode() {
        return code;
    }
    
    /**
     * 获取键描述
     *
     * @return 键描述
     */
    public String getDesc() {
        return desc;
    }
    
    /**
     * 由key获取枚举
     *
     * @param code
     *            键值
     * @return 对应枚举，找不到时为null
     */
    public static AttachmentKey fromCode(String code) {
        // Blank input returns null before the scan starts.
        if (StringUtils.isBlank(code)) {
            return null;
        }

        for (AttachmentKey e : values()) {
            // Matching is exact and case-sensitive: "SN" returns SN, but "sn" falls through to
            // null.
            if (code.equals(e.getCode())) {
                return e;
            }
        }

        return null;
    }
}
