/*
 * Carries withdrawal settings between screens as a Parcelable: ID card number, real name, amount
 * and bank name. writeToParcel writes the four strings in a fixed order, and CREATOR reads them
 * back in that same order into a new instance.
 */
package com.zaltedex.mpos.shengshua.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提现设置信息，在提现页面之间传递
 *
 */
public class WithdrawSettingParcelable implements Parcelable {
	private String idCardNumber;
	private String realName;
	private String amount;
	private String bankName;

	public static final Creator<WithdrawSettingParcelable> CREATOR = new Creator<WithdrawSettingParcelable>() {
		@Override
		public WithdrawSettingParcelable createFromParcel(Parcel in) {
			// Reads must follow the write order in writeToParcel exactly. Swapping two lines
			// would, for example, put the real name into the amount field.
			WithdrawSettingParcelable p = new WithdrawSettingParcelable();
			p.idCardNumber = in.readString();
			p.realName = in.readString();
			p.amount = in.readString();
			p.bankName = in.readString();
			return p;
		}

		@Override
		public WithdrawSettingParcelable[] newArray(int size) {
			return new WithdrawSettingParcelable[size];
		}
	};

	public void setIdCardNumber(String idCardNumber) {
		this.idCardNumber = idCardNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAmount() {
		return amount;
	}

	public String getBankName() {
		return bankName;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idCardNumber);
		dest.writeString(realName);
		dest.writeString(amount);
		dest.writeString(bankName);
	}
}
