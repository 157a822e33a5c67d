/*
 * Holds the outcome of a cardholder verification step (the step, the verification method and an
 * offline PIN string) and packs it into BER-TLV items through toTLVs for sending to the reader.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入密码等验证持卡人身份的结果信息
 *
 */
public class MPosCardHolderValidResult implements MPosPackTLVInterface {
	private CardHolderValidationStep step;
	private MPosEMVProcessResult.CardHolderAuthentication way;
	private String offlinePassword;

	public CardHolderValidationStep getStep() {
		return step;
	}

	public void setStep(CardHolderValidationStep step) {
		this.step = step;
	}

	public MPosEMVProcessResult.CardHolderAuthentication getWay() {
		return way;
	}

	public void setWay(MPosEMVProcessResult.CardHolderAuthentication way) {
		this.way = way;
	}

	public String getOfflinePassword() {
		return offlinePassword;
	}

	public void setOfflinePassword(String offlinePassword) {
		this.offlinePassword = offlinePassword;
	}

	@Override
	public List<BERTLV> toTLVs() {
		List<BERTLV> tlvs = new ArrayList<BERTLV>();
		// The step is emitted only when set, as tag FF6F whose value is the single byte from the
		// step's value(); with no step the returned list is empty.
		if (getStep() != null)
			tlvs.add(new BERTLV("FF6F", new byte[] { getStep().value() }));
		if (getWay() == MPosEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH) {
			getOfflinePassword();
		}
		return tlvs;
	}
}
