/*
 * Lists the progress and result stages of a POS transaction: device checks, reversal handling,
 * card reading, the operations themselves, and final success or failure. Each stage has an int
 * code, a snake_case key and a Chinese message for the user. fromCode maps an int code back to its
 * stage, and returns null when no stage has that code.
 */
package com.zaltedex.mpos.sdk.core.java.enums;

public enum TxnBizCode {


    /**
     * 当前进行的pos设备校验
     */
    POS_DEVICE_CHECK(0, "posp_device_check", "正在检查设备合法性"),

    /**
     * pos设备不可用
     */
    POS_DEVICE_INVALID(1, "pos_device_invalid", "请检查外接设备已插好并处于电源开启状态（读取外设序列号失败）"),

    /**
     * pos设备非法，和账户信息不匹配
     */
    POS_DEVICE_ILLEGAL(2, "pos_device_illegal", "外接设备与账户不匹配"),

    /**
     * pos设备密钥计算异常
     */
    POS_DEVICE_SECRET_KEY_WRONG(3, "pos_device_secret_key_wrong", "终端密钥异常，请联系代理商处理"),

    POS_PACKAGE_TRANSACTION_INFO_FAIL(10001, "posp_check_last_reversal", "打包交易信息失败"),

    POS_CHECK_LAST_REVERSAL(10021, "posp_check_last_reversal", "正在检查上一笔交易结果"),

    POS_CHECK_LAST_REVERSAL_FAIL(10029, "pos_check_reversal_fail", "检查交易冲正信息失败"),

    /**
     * 冲正操作执行中
     */
    POS_REVERSAL_ING(10030, "posp_reversal", "正在冲正"),

    /**
     * 冲正成功
     */
    POS_REVERSAL_SUCCESS(10031, "pos_reversal_success", "冲正成功"),

    /**
     * 冲正操作失败
     */
    POS_REVERSAL_FAIL(10032, "pos_reversal_fail", "交易冲正失败，服务暂不可用，请稍后再试"),

    /**
     * pos交易刷卡阶段
     */
    POS_SWIPE_CARD_ING(10101, "pos_swipe_card_ing", "芯片卡请插卡，磁条卡请刷卡~"),

    /**
     * Card read failure keeps the 101xx range shared with the card-reading prompt above it.
     */
    POS_SWIPE_CARD_FAILED(10102, "pos_swipe_card_failed", "读取卡信息失败"),

    /**
     * This code falls outside the 10xxx groups. fromCode still finds it, because matching uses the
     * exact value and not a range.
     */
    POS_IC_CARD_SWIPE_CARD_FAILED(52754, "pos_ic_card_swipe_card_failed", "该卡是ic卡请插卡"),


    /**
     * pos消费操作
     */
    POS_CONSUME(10201, "posp_consume", "正在加密数据并处理交易"),

    /**
     * 转账操作
     */
    POS_TRANSFER(10202, "posp_transfer", "正在转账"),

    /**
     * pos退款操作
     */
    POS_REFUND(10204, "posp_refund", "正在退款"),

    /**
     * Declaration order does not follow code order, so ordinal() cannot stand in for code.
     */
    POS_QUERT(10240, "posp_query", "正在查询结果"),

    /**
     * pos 撤销
     */
    POS_REVOCATION(10205, "posp_revocation", "正在撤销"),


    /**
     * pos交易失败
     */
    POS_TRADE_FAILED(10299, "pos_trade_failed", "交易失败"),

    /**
     * 未知交易类型
     */
    POS_UNKNOWN_TRADE(10209, "posp_unknown_trade", "未知交易类型"),

    /**
     * 电子签名已满
     */
    POS_UPLOAD_SIGN_FAILED_WHEN_FULL(10901, "posp_upload_sign_failed", "电子签名已满，交易无法继续"),

    /**
     * POS机交易标识成功
     */
    POS_SUCCESS(200, "pos_success", "成功"),

    /**
     * POS机交易标识失败
     */
    POS_FAILED(-1, "pos_failed", "失败");

    /**
     * These fields are assigned only in the constructor, and the enum exposes them through getters
     * alone.
     */
    private int code;

    private String name;

    private String desc;

    TxnBizCode(int code, String name, String desc) {
        this.code = code;
        this.name = name;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans values() in declaration order and returns the first constant with an equal code. Codes
     * are unique, so the order does not change the result. fromCode(-1) returns POS_FAILED and
     * fromCode(0) returns POS_DEVICE_CHECK. An uninitialised int therefore resolves to a real
     * stage rather than null. Any unlisted code returns null.
     */
    public static TxnBizCode fromCode(int code) {
        for (TxnBizCode txnBizCode : TxnBizCode.values()) {
            if (txnBizCode.getCode() == code) return txnBizCode;
        }
        return null;
    }
}
