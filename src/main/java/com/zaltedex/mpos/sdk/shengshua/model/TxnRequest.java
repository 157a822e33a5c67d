/*
 * Holds one transaction request and derives signing and payment values from it. from records the
 * caller kind and drives isThirdPay, which in turn gates getInputType, getPayType and getPayCode.
 * joinParamsOrderByChar and genRequestMap present the same four core values as a query-style
 * string and as a map. compSign checks a supplied signature against the stored one.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;

/**
 * <p>定义 交易请求参数格式
 */
public class TxnRequest implements Serializable {
    /**
     * Upper bound for fmtPrintInfo; longer print text is cut to its first 300 characters.
     */
    private static final int PRINT_MAX_LEN = 300;
    public static final int TXN_FROM_SELF = 0; //本地调用
    public static final int TXN_FROM_OUTSIDE = 1; //外部调用
    public static final int TXN_FROM_THIRD_PAY = 2; //第三方调用
    /**
     * Holds one of the TXN_FROM constants. Only TXN_FROM_SELF counts as local in isOutsideRequest,
     * so any other value counts as outside.
     */
    public int from; //0：本地调用，1：外部接口调用，2：第三方扫码支付
    public TransactionType txnType; //交易类型

    public String amount; //交易金额
    public String merOrderId = ""; //商户的订单号
    public String printInfo = ""; //商户打印信息
    public String traceNo; //流水号，只有撤销的时候使用
    public String txnDate; //交易日期，只有撤销的时候使用
    public String refNo; //调单参考号，只有撤销的时候使用
    public String token; //鉴权串
    public String signature; //签名串
    public String payment = ""; //支付方式,对应IPM的入参PayType
    public String barcode = ""; //扫描支付的码值

    public String appCode; //AppCode
    /**
     * 是否有商户打印信息
     */
    public boolean hasPrintInfo() {
        return StringUtils.isNotBlank(printInfo);
    }

    /**
     * 格式化打印信息
     */
    public String fmtPrintInfo() {
        // Blank or null print info gives null, not an empty string. For example, 350 characters
        // come back as the first 300.
        if (StringUtils.isBlank(printInfo))
            return null;
        if (printInfo.length() > PRINT_MAX_LEN) {
            return printInfo.substring(0, PRINT_MAX_LEN);
        }
        return printInfo;
    }

    /**
     * 获取字符串参数
     */
    public String joinParamsOrderByChar() {
        // Fixed key order: amount, orderId, printInfo, token. For example, amount 100, order A1,
        // empty print info and token t give amount=100&orderId=A1&printInfo=&token=t. A null
        // argument is formatted as the text null.
        return MessageFormat.format("amount={0}&orderId={1}&printInfo={2}&token={3}", amount, merOrderId, printInfo, token);
    }

    /**
     * 产生签名请求参数
     */
    public HashMap<String, String> genRequestMap() {
        // The four core keys are always present, even with null values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", amount);
        params.put("orderId", merOrderId);
        params.put("printInfo", printInfo);
        params.put("token", token);
        // The three optional keys are added only for non-blank values, and refNo is stored under
        // txnRef.
        if (StringUtils.isNotBlank(traceNo)) {
            params.put("traceNo", traceNo);
        }
        if (StringUtils.isNotBlank(refNo)) {
            params.put("txnRef", refNo);
        }
        if (StringUtils.isNotBlank(txnDate)) {
            params.put("txnDate", txnDate);
        }
        return params;
    }

    /**
     * 比较签名
     */
    public boolean compSign(String sign) {
        // Without a stored signature no comparison passes; otherwise the strings must match
        // exactly.
        if (null == signature)
            return false;
        return signature.equals(sign);
    }

    public static TxnRequest fromSerializable(Serializable serializable) {
        // A non-null argument of another type causes a ClassCastException.
        return serializable == null ? null : (TxnRequest) serializable;
    }

    public static boolean isOutsideRequest(TxnRequest request){
        // A null request is not outside; any from value other than TXN_FROM_SELF is.
        return !(null == request || TXN_FROM_SELF == request.from);
    }

    public boolean isThirdPay(){
        return TXN_FROM_THIRD_PAY == from;
    }

    public String getInputType(){
        // Only third-party requests get a fixed input type; every other request gets an empty
        // string.
        return isThirdPay() ? "032" : "";
    }

    public String getPayment(){
        return payment;
    }

    public String getPayType(){
        // Like getPayCode, this returns an empty string unless from is TXN_FROM_THIRD_PAY, so it
        // differs from getPayment.
        return !isThirdPay() ? "" : payment;
    }

    public String getPayCode(){
        return !isThirdPay() ? "" : barcode;
    }

    @Override
    public String toString() {
        return "TxnRequest{" +
                "from=" + from +
                ", txnType=" + txnType +
                ", amount='" + amount + '\'' +
                ", payment='" + payment + '\'' +
                '}';
    }
}
