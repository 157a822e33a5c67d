/*
 * Stores one withdrawal record: amounts, pay status, order and payment numbers, card prefix and
 * suffix, and the linked bank card. Every value, including amounts and times, is kept as a string.
 */
package com.zaltedex.mpos.shengshua.model;

/**
 * 保存提现信息
 */
public class Withdrawal extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String userID;
    public String payAmount;
    public String feeAmount;
    public String accountID;
    public String payStatus;
    public String orderNo;
    public String paymentNo;
    public String merchantOrderID;
    public String finishTime;
    public String remark;
    public String bankAccountNo;
    public String createTime;
    public String prefix6;
    public String suffix4;
    public String withdrawType;

    /**
     * 关联银行卡信息
     */
    public BankCardInfo bankCardInfo;

    @Override
    public String toString() {
        // Concatenates the fields in alphabetical order. bankCardInfo goes through string
        // concatenation, so a null card prints as "null" instead of throwing.
        return "Withdrawal [accountID=" + accountID + ", bankAccountNo=" + bankAccountNo + ", bankCardInfo="
                + bankCardInfo + ", createTime=" + createTime + ", feeAmount=" + feeAmount + ", finishTime="
                + finishTime + ", merchantOrderID=" + merchantOrderID + ", orderNo=" + orderNo + ", payAmount="
                + payAmount + ", payStatus=" + payStatus + ", paymentNo=" + paymentNo + ", prefix6=" + prefix6
                + ", remark=" + remark + ", suffix4=" + suffix4 + ", userID=" + userID + "]";
    }
}
