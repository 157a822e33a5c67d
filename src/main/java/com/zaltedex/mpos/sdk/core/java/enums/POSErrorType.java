/*
 * Maps the response code of a card transaction reply to a fixed Chinese message for display. Each
 * constant holds one code and its message, set once by the constructor. getByCode turns a received
 * code string back into its constant by scanning every constant. Codes are unique across the enum,
 * so a lookup matches at most one constant. Codes are mostly two digits, but letter codes and one
 * four-character code also appear.
 */
package com.zaltedex.mpos.sdk.core.java.enums;

import com.zaltedex.mpos.common.utils.StringUtils;

public enum POSErrorType {
    /**
     * "00" is the only code here that means the request was accepted; every other constant is a
     * decline, an error or a status such as "in progress".
     */
    SUCCESS("00", "承兑或交易成功"),

    WATCH_ISSUED_ORG("01", "查发卡方"),
    WATCH_ISSUED_CONDITION("02", "查发卡方的特殊条件"),
    INVALID_DEALER("03", "无效商户"),
    CONFISCATE_CARD("04", "没收卡"),
    DECLINE("05", "不予承兑"),
    ERROR("06", "出错"),
    SP_CONDITION_PICKUP("07", "特殊条件下没收卡"),
    REQ_IN_PROGRESS("09", "请求正在处理中"),
    INVALID_TRANS("12", "无效交易"),
    INVALID_MONEY("13", "无效金额"),
    INVALID_CARD_NO("14", "无效卡号"),
    NO_ISSUED_ORG("15", "无此发卡方"),
    RE_ENTER_DEAL("19", "重新送入交易"),
    INVALID_RESPONSE("20", "无效应答"),
    NO_ACTION("21", "不作任何处理"),
    SUSPECTED_MALFUNCTION("22", "怀疑操作有误"),
    UNACCEPTABLE_TRANSACTION("23", "不可接受的交易费"),
    UNABLE_LOCATION_FILE("25", "未找到原交易，请确认刷卡是否为原交易卡"),
    FORMAT_ERR("30", "格式错误"),
    BANK_NOT_SWITCH("31", "交换中心不支持的银行"),
    EXPIRED_CARD("33", "过期的卡（没收卡）"),
    PRAUD_CARD("34", "有作弊嫌疑（没收卡）"),
    CARD_ACCEPTOR_CONTACT("35", "受卡方与安全保密部门联系（没收卡）"),
    RESTRICTED_CARD("36", "受限制的卡（没收卡）"),
    CARD_ACCEPTOR_CALL("37", "受卡方呼受理方安全保密部门（没收卡）"),
    ALLOWED_PIN_RETRIES("38", "超过允许的PIN试输入（没收卡）"),
    NO_CREDIT_CARD("39", "无此信用卡账户"),
    NOT_SUPPORT_FUNCTION("40", "请求的功能尚不支持"),
    LOST_CARD("41", "挂失卡（没收卡）"),
    NO_UNIVERSAL_ACCOUNT("42", "无此账户"),
    STOLEN_CARD("43", "被窃卡（没收卡）"),
    NO_INVESTMENT_ACCOUNT("44", "无此投资账户"),
    NO_SUFFICIENT_FUND("51", "余额不足"),
    NO_CHEQUING_ACCOUNT("52", "无此支票账户"),
    NO_SAVING_ACCOUNT("53", "无此储蓄卡账户"),
    EXPIRED_CARD2("54", "过期的卡"),
    INCORRECTED_PERSONAL_ID("55", "不正确的密码"),
    NO_CARD_RECORD("56", "无此卡记录"),
    TRANSACTION_NOT_PERMITTED("57", "不允许持卡人进行的交易"),
    TRAMSACTION_NOT_PERMITTED_TERMINAL("58", "不允许终端进行的交易"),
    SUSPECTED_FRAUD_DECLINE("59", "有作弊嫌疑"),
    CARD_ACCEPTOR("60", "受卡方与安全保密部门联系"),
    EXCEEDS_WITHDRAWAL_AMOUNT("61", "超出取款金额限制"),
    RESTRICTED_CARD_DECLINE("62", "受限制的卡"),
    SECURITY_VIOLATION("63", "违反安全保密规定"),
    ORIGINAL_AMOUNT_INCORRECT("64", "原始金额不正确"),
    EXCEEDS_WITHDRAWAL_LIMITED_DECLINE("65", "超出取款次数限制"),
    CARD_ACCEPTOR_DECLINE("66", "受卡方呼受理方安全保密部门"),
    CARD_PICK_UP_DECLINE("67", "捕捉（没收卡）"),
    RESPONSE_RECEIVED_TOO_LATE("68", "收到的回答太迟"),
    ALLOWED_PIN_INPUT_LIMITED("75", "允许的输入PIN次数超限"),
    CUTOFF_IN_PROCESS("90", "日期切换正在处理"),
    ISSUER_OR_SWITCH("91", "发卡方或交换中心不能操作"),
    FINAL_INSTITUTION_UNREACHABLE("92", "金融机构或中间网络设施找不到或无法达到"),
    LAWS_VIOLATION("93", "交易违法、不能完成"),
    DUPLCATION_TRANSACTION("94", "重复交易"),
    RECONCILE_ERROR("95", "调节控制错"),
    SYSTEM_MALFUNCION("96", "系统异常、失效"),
    INVALID_ATM_POS("97", "ATM/POS终端号找不到"),
    SW_CANNT_REPLY("98", "交换中心收不到发卡方应答"),
    PIN_BLOCK_ERR("99", "密码格式错"),
    /**
     * Codes are not purely numeric, so they must stay strings and cannot be parsed as integers.
     */
    MAC_FAIL("A0", "MAC鉴别失败"),
    BALANCE_FAIL("A1", "结算不平"),
    /**
     * This is the only four-character code, so callers cannot assume every code has a fixed width
     * of two.
     */
    IC_ONLINE_RESULT_PROC_FAIL("1001", "IC联机交易结果处理失败");

    /**
     * Both fields are final and are set only by the constructor, so each constant's code and
     * message cannot change at runtime.
     */
    private final String code;
    private final String message;

    POSErrorType(String errorCode, String message){
        this.code = errorCode;
        this.message = message;
    }

    /**
     * A blank or null code skips the scan and returns null. Otherwise each constant is compared
     * with exact, case-sensitive equals, so "05" finds DECLINE, but "5" and "a0" match nothing and
     * return null. Callers must handle null for any unlisted code.
     */
    public static POSErrorType getByCode(String errorCode){
        if(StringUtils.isNotBlank(errorCode)) {
            for (POSErrorType posErrorType : POSErrorType.values()) {
                if (posErrorType.getCode().equals(errorCode)) {
                    return posErrorType;
                }
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
