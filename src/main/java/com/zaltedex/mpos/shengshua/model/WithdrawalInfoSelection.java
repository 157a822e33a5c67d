/*
 * Collects a withdrawal form's bank, branch location, card number and password as strings that
 * start out empty. It passes them between Android components as a Parcelable, and getValidValue
 * reports the first missing or invalid field. writeToParcel and CREATOR must handle the seven
 * strings in the same order, because the parcel carries no field names.
 */
package com.zaltedex.mpos.shengshua.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltedex.mpos.common.utils.AmountUtils;
import com.zaltedex.mpos.common.utils.StringUtils;

public class WithdrawalInfoSelection implements Parcelable {
    /**
     * 开户银行
     */
    private String bankName = "";
    private String bankCode = "";

    /**
     * 开户省份
     */
    private String provinceName = "";
    /**
     * 开户城市
     */
    private String cityName = "";

    private String bankBranchInfo = "";

    /**
     * 银行卡号
     */
    private String bankCardNumber = "";

    /**
     * 提现密码
     */
    private String withdrawPasswd = "";


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. createFromParcel reads the same seven strings in
        // exactly this sequence, so adding or reordering a field means changing both methods
        // together.
        dest.writeString(bankName);
        dest.writeString(bankCode);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(bankBranchInfo);
        dest.writeString(bankCardNumber);
        dest.writeString(withdrawPasswd);
    }

    public static final Parcelable.Creator<WithdrawalInfoSelection> CREATOR = new Parcelable.Creator<WithdrawalInfoSelection>() {
        @Override
        public WithdrawalInfoSelection createFromParcel(Parcel source) {
            // Built through the no-argument constructor and the setters. A string written as null
            // comes back as null, not as the empty default.
            WithdrawalInfoSelection infoSelection = new WithdrawalInfoSelection();
            infoSelection.setBankName(source.readString());
            infoSelection.setBankCode(source.readString());
            infoSelection.setProvinceName(source.readString());
            infoSelection.setCityName(source.readString());
            infoSelection.setBankBranchInfo(source.readString());
            infoSelection.setBankCardNumber(source.readString());
            infoSelection.setWithdrawPasswd(source.readString());
            return infoSelection;
        }

        @Override
        public WithdrawalInfoSelection[] newArray(int size) {
            return new WithdrawalInfoSelection[size];
        }
    };

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getBankBranchInfo() {
        return bankBranchInfo;
    }

    public void setBankBranchInfo(String bankBranchInfo) {
        this.bankBranchInfo = bankBranchInfo;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getWithdrawPasswd() {
        return withdrawPasswd;
    }

    public void setWithdrawPasswd(String withdrawPasswd) {
        this.withdrawPasswd = withdrawPasswd;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    /**
     * @return 0:合法;-1:银行类型为空;-2:开户省份为空;-3:开户城市为空;-4:银行卡号非法
     */
    public int getValidValue() {
        // Checks run in a fixed order and stop at the first failure. With an empty bankName and an
        // empty cityName the result is -1, not -3. bankCode and bankBranchInfo are never checked.
        if (StringUtils.isEmpty(bankName)) {
            return -1;
        } else if (StringUtils.isEmpty(provinceName)) {
            return -2;
        } else if (StringUtils.isEmpty(cityName)) {
            return -3;
        } else if (!AmountUtils.isValidBankCardNumber(bankCardNumber)) {
            return -4;
        } else {
            // Returns 0 only when bank, province and city are non-empty and AmountUtils accepts
            // the card number.
            return 0;
        }
    }

}
