/*
 * Carries the decision for continuing an EMV transaction, one of four options, together with DOL
 * data both with and without tags; all three fields start null until set.
 */
package com.landicorp.mpos.reader.model;

public class MPosEMVContinueTradeResult {

	private EMVContinueTradeOption option = null;
	/**
	 * dol and dolWithTag are stored as given, with no check that the two agree with each other.
	 */
	private byte[] dol = null;
	private byte[] dolWithTag = null;

	public EMVContinueTradeOption getOption() {
		return option;
	}

	public void setOption(EMVContinueTradeOption option) {
		this.option = option;
	}

	public byte[] getDol() {
		return dol;
	}

	public void setDol(byte[] dol) {
		this.dol = dol;
	}

	public byte[] getDolWithTag() {
		return dolWithTag;
	}

	public void setDolWithTag(byte[] dolWithTag) {
		this.dolWithTag = dolWithTag;
	}

	public static enum EMVContinueTradeOption {
		/**
		 * 交易脱机批准
		 */
		APPROVE,
		/**
		 * 交易脱机拒绝
		 */
		DENIAL,
		/**
		 * 交易发送联机授权
		 */
		ONLINE_REQUEST,
		/**
		 * 降级为磁条卡交易
		 */
		IC_FALL_BACK,

	}
}
