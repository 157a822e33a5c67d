/*
 * Serializable holder of terminal, merchant, batch and handset details. Every field is a public
 * string with no checks, so callers read and write the fields directly.
 */
package com.zaltedex.mpos.communication.base.model;

import java.io.Serializable;

public class DeviceNeedParam implements Serializable {
    /**
     * pos机编号
     */
    public String terminalNo;
    /**
     * POS商户号
     */
    public String posMerchantNo;
    public String tpdu;
    /**
     * 手机型号
     */
    public String mobileType;
    /**
     * 手机系统信息
     */
    public String mobileInfo;
    /**
     * 批次号
     */
    public String batchNum;
    /**
     * 日期时间
     */
    public String dateTime;
    /**
     * Free-form text. Like every field here, it stays null if it is never set.
     */
    public String remark;
    /**
     * 扩展字段
     */
    public String additionalData;


    /**
     * 商户号
     */
    public String merchantNo;
    /**
     * 商户名称
     */
    public String merchantName;
    /**
     * 门店信息
     */
    public String storeName;
}
