/*
 * Holds the content of one transaction receipt as plain values: strings for the amount, card,
 * bank, merchant, reference and time fields, an int transaction type, and an optional nested
 * record of IC card values. The fields are private and each one is reached only through its own
 * getter and setter pair. No setter checks, converts or copies its input, so any value, null
 * included, is kept exactly as given. The ticket and its IC record are Serializable.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import java.io.Serializable;

/**
 * 交易小票内容
 */
public class TxnTicket implements Serializable {

	private String amount;
	private String bankName;
	private String cardNo;
	private String comment;
	private String couponSN;
	/**
	 * TicketIcInfo is a non-static inner class, so an instance is created through a ticket
	 * (ticket.new TicketIcInfo()) and keeps a hidden reference to it. Serializing the IC record
	 * therefore also writes its enclosing ticket. The field stays null until setIcInfo is called.
	 */
	private TicketIcInfo icInfo;
	private String merchantId;
	private String originalAmount;
	private String originalDateTime;
	private String originalReferNo;
	private String poiName;
	private String refNumber;
	private String traceNo;
	private String transDateTime;
	/**
	 * Defaults to 0 when setTransType is never called, unlike the string fields, which default to
	 * null.
	 */
	private int transType;

	/** IC卡交易信息，十六进制 */
	public class TicketIcInfo implements Serializable {
		/**
		 * The fields are public with no accessors, are written directly, and stay null until set.
		 */
		public String aid, aip, appLabel, arqc, atc, csn, cvmr, cvr, iad, terminalCapabilities, tsi, tvr, unpredictableNumber;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCouponSN() {
		return couponSN;
	}

	public void setCouponSN(String couponSN) {
		this.couponSN = couponSN;
	}

	public TicketIcInfo getIcInfo() {
		return icInfo;
	}

	public void setIcInfo(TicketIcInfo icInfo) {
		this.icInfo = icInfo;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(String originalAmount) {
		this.originalAmount = originalAmount;
	}

	public String getOriginalDateTime() {
		return originalDateTime;
	}

	public void setOriginalDateTime(String originalDateTime) {
		this.originalDateTime = originalDateTime;
	}

	public String getOriginalReferNo() {
		return originalReferNo;
	}

	public void setOriginalReferNo(String originalReferNo) {
		this.originalReferNo = originalReferNo;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getRefNumber() {
		return refNumber;
	}

	public void setRefNumber(String refNumber) {
		this.refNumber = refNumber;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getTransDateTime() {
		return transDateTime;
	}

	public void setTransDateTime(String transDateTime) {
		this.transDateTime = transDateTime;
	}

	public int getTransType() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}
}
