/*
 * Bundles a real-name authentication payload of the caller's chosen type with a bank account and a
 * credit certificate status and message.
 */
package com.zaltedex.mpos.shengshua.model;

public class WithdrawRealInfoAndDeposit<T> extends BaseModel {
    private static final long serialVersionUID = -8660547632506556304L;

    public T realnameAuth;
    public BankAccount bankAccount;
    public String creditCertStatus;
    public String creditCertMsg;
}
