/*
 * Lists the transaction states, each with a numeric code, a name passed to the base State, and a
 * Chinese description. MPosTxnContext builds one state object for each constant except
 * ROUND_ROBIN.
 */
package com.zaltedex.mpos.sdk.core.java.smc.main;

public enum MPosTxnState {

    INIT(0, "INIT", "初始化"),
    DEVICE_CHECKING(1, "DEVICE_CHECKING", "检查外设"),
    REVERSAL_CHECKING(2, "REVERSAL_CHECKING", "检查冲正"),
    /**
     * PRE_REVERSALING and POST_REVERSALING share the name "REVERSALING", so logs show the same
     * name for both; only their codes differ.
     */
    PRE_REVERSALING(3, "REVERSALING", "交易前冲正中"),
    SWIPING(4, "SWIPING", "刷卡中"),
    TRADING(5, "TRADING", "交易中"),
    WAIT_PWD(6, "WAIT_PWD", "等待输入密码"),
    POST_REVERSALING(7, "REVERSALING", "交易后冲正中"),
    SUCCESS(8, "SUCCESS", "成功"),
    FAILED(9, "FAILED", "失败"),
    ROUND_ROBIN(10, "ROUND_ROBIN", "扫码轮循");

    private int code;
    private String name;
    private String desc;

    private MPosTxnState(int code, String name, String desc) {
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
     * Scans every constant in order and returns null for a code with no match, such as 11.
     */
    public static MPosTxnState fromCode(int code) {
        for (MPosTxnState state : MPosTxnState.values()) {
            if (state.getCode() == code) {
                return state;
            }
        }
        return null;
    }
}
