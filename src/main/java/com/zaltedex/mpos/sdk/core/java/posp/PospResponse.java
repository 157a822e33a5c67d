/*
 * Holds the fields decoded from a response message as strings and byte arrays, filled in one by
 * one through setters by the parsing code. Only some fields have getters; the rest show up only in
 * toString, which prints the text fields but none of the byte arrays, the key info or the protocol
 * version. getCardNo masks the card number and writes the masked form back into the field, so
 * every later read, toString included, sees the masked value.
 */
package com.zaltedex.mpos.sdk.core.java.posp;

import com.zaltedex.mpos.common.utils.StringUtils;

public class PospResponse {

	private byte[] rawResponse;

	private String cardNo; // 卡号

	private String dealCode; // 交易处理码

	private String transAmount; // 交易金额

	private String traceNo; // 系统跟踪号

	private String transTime; // 交易时间

	private String transDate; // 交易日期

	private String validDate; // 卡有效期

	private String clearDate; // 清算日期

	private String serviceCode;

	private String acceptorLabel;

	private String merchantId; // 商户号，即商户编号

	private String responseCode;// 返回码

	private String terminalNo;// 终端编号
	private String cardOrg;// 卡机构
	private String authCode;// 授权码
	private String transType;// 交易类型
	private String  attachment;
	private String batchNo;// 批次号
	private String orgCode;// 机构代码
	private String referenceNo;	// 参考号
	private String ext1;  //追加域1
	private String ext2;  //追加域2
	private String ext3;  //追加域3

	private byte[] payload;// 负载
	
	private String secInfo;
	private String currency; // 货币代码
	/**
	 * Defaults to "01" until setProtocolVersion replaces it; no getter reads it back.
	 */
	private String protocolVersion = "01";
	private String keyInfo;
	private byte[] mac;
	private String icCardSn;
	/**
	 * Null means absent, which is what hasDataBlock tests for.
	 */
	private byte[] dataBlock;
	private byte[] extraBlock;

	public void setRawResponse(final byte[] rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getCardNo() {
		// Only non-empty numbers of at least 10 characters are masked, keeping the first six and
		// last four characters: "6222021234567890123" becomes "622202******0123", and a
		// 10-character "1234567890" grows to "123456******7890". Shorter and empty values come
		// back unchanged.
		if(StringUtils.isNotEmpty(cardNo) && cardNo.length() >= 10) {
			// Assigning to the field makes the masking permanent; a second call masks the already
			// masked text and gives the same result, since its first six and last four characters
			// stay the same.
			cardNo = cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4);
		}
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setDealCode(String dealCode) {
		this.dealCode = dealCode;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public void setClearDate(String clearDate) {
		this.clearDate = clearDate;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setAcceptorLabel(String acceptorLabel) {
		this.acceptorLabel = acceptorLabel;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getCardOrg() {
		return cardOrg;
	}

	public void setCardOrg(String cardOrg) {
		this.cardOrg = cardOrg;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setSecInfo(String secInfo) {
		this.secInfo = secInfo;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public byte[] getPayload() {
		return payload;
	}

	/**
	 * Stores the caller's array itself, not a copy, so later changes to that array show up here;
	 * the mac, dataBlock and extraBlock setters work the same way.
	 */
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public String getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(String keyInfo) {
		this.keyInfo = keyInfo;
	}

	public byte[] getMac() {
		return mac;
	}

	public void setMac(byte[] mac) {
		this.mac = mac;
	}

	public void setIcCardSn(String icCardSn) {
		this.icCardSn = icCardSn;
	}

	public byte[] getDataBlock() {
		return dataBlock;
	}

	public void setDataBlock(byte[] dataBlock) {
		this.dataBlock = dataBlock;
	}

	public byte[] getExtraBlock() {
		return extraBlock;
	}

	public void setExtraBlock(byte[] extraBlock) {
		this.extraBlock = extraBlock;
	}

	/**
	 * Tests only for null, so an empty array set through setDataBlock still counts as present.
	 */
	public boolean hasDataBlock() {
		return this.dataBlock != null;
	}

	@Override
	public String toString() {
		return "Response [cardNo=" + cardNo
				+ ", dealCode=" + dealCode + ", transAmount=" + transAmount
				+ ", traceNo=" + traceNo + ", transTime=" + transTime
				+ ", transDate=" + transDate + ", validDate=" + validDate
				+ ", clearDate=" + clearDate + ", serviceCode=" + serviceCode
				+ ", acceptorLabel=" + acceptorLabel + ", referenceNo="
				+ referenceNo + ", responseCode=" + responseCode + ", terminalNo="
				+ terminalNo + ", merchantId=" + merchantId + ", cardOrg="
				+ cardOrg + ", authCode=" + authCode + ", attachment="
				+ attachment + ", currency=" + currency + ", secInfo=" + secInfo
				+ ", transType=" + transType + ", batchNo=" + batchNo
				+ ", orgCode=" + orgCode + ", ext1=" + ext1 + ", ext2=" + ext2
				+ ", ext3=" + ext3+ ", ICCardSN="+ icCardSn +"]";
	}

}
