/*
 * Serializable holder for one POSP transaction request, filled through setters and read by
 * PospRequestEncoder to build the header and ISO fields. Several fields have defaults the encoder
 * relies on: traceNo "000000", serviceCode "00", originalBatchNo "000000", originalTransDate
 * "0000", deviceType "02", bizCode from BizCode.POS and pinConfuseFlag 0. Two methods derive state
 * from other fields: isICTxn from the IC serial number and IC data, and needSwipeCard from the
 * input type.
 */
package com.zaltedex.mpos.sdk.core.java.posp;

import com.zaltedex.mpos.sdk.core.java.enums.BizCode;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;

import java.io.Serializable;

public class Request implements Serializable{

    private static final long serialVersionUID = -108337290354502972L;

    private String deviceId;

    /**
     * Raw card number bytes, hex-encoded twice by the encoder for field 2.
     */
    private byte[] cardNo;
    private String clearCardNo;

    /**
     * Chooses which ISO fields the encoder sets; it must be non-null when encoding, since the
     * encoder switches on it.
     */
    private TransCode transCode;

    /**
     * Amount string that the encoder left-pads to 12 characters and writes back here.
     */
    private String transAmount;

    private String gathringType;

    /**
     * Written into field 48 after the device type.
     */
    private String traceNo = "000000";// 流水号

    /**
     * Sent as field 22 and checked by needSwipeCard.
     */
    private String inputType;

    /**
     * Sent as field 25 except for IC script uploads.
     */
    private String serviceCode = "00";

    /**
     * payType and payCode are added to field 47 only when not blank.
     */
    private String payType; //交易方式

    private String payCode; //微信支付码

    private String couponId;

    private String originalTransAmount;

    /**
     * Track bytes are encoded for fields 35 and 36 the same way as the card number.
     */
    private byte[] track2;

    private byte[] track3;

    private String terminalNo;

    private String merchantId;

    /**
     * Field 49, omitted for scan queries.
     */
    private String currency;

    /**
     * PIN block for field 52; left out when null, empty or its hex form is FFFFFFFFFFFFFFFF.
     */
    private byte[] pinData;

    /**
     * Sent as field 53 when not blank, except for IC script uploads.
     */
    private String secInfo;

    /**
     * Appended after the transaction type in field 60.
     */
    private String batchNo;

    /**
     * This default keeps the value non-blank, so field 61 is sent unless the caller sets a blank
     * value.
     */
    private String originalBatchNo = "000000";

    /**
     * When blank, field 48 gets sixteen zeros in its place.
     */
    private String originalTraceNo;

    /**
     * Appended to field 61 only for script upload, reversal, scan query and refund.
     */
    private String originalTransDate = "0000";

    /**
     * Copied into field 64 when non-null.
     */
    private byte[] mac;

    /**
     * Becomes the message header's sequence number.
     */
    private int keyGroup;

    private String attachment;

    //交易时间
    private String transDate;

    // 设备类型，与流水号一起组成48域
    private String deviceType = "02";

    /**
     * Required for REVERSAL: it supplies field 3 and the field 60 transaction type.
     */
    private TransCode originalTransCode;
    
    private String originalReferNo;

    /**
     * Appended to field 47 under the ML key even when null, as the text "null".
     */
    private String cityId;

    /**
     * Stored as a decimal string so field 47 can compare it with String.valueOf of BizCode codes.
     */
    private String bizCode = String.valueOf(BizCode.POS.getCode());

    /**
     * Added to field 47 only when bizCode equals the TRANSFER code.
     */
    private String targetAccount;
    private String targetBankCode;
    private String targetHolderName;

    private int uploadSignatureFileNumber;

    private Object obj;

    /**
     * Added to field 47 only when not blank.
     */
    private String outsideOrderId;
    
    //IC卡相关
    private String ICCardSN;
    /**
     * IC chip data for field 55; together with ICCardSN it marks an IC transaction.
     */
    private byte[] ICCardDataFiled;
    private String ICExpireDate;
    private String originalICCardSN;

    //混淆标志
    private byte pinConfuseFlag = 0;

    ////////getters and setters////////


    public void setPinConfuseFlag(byte pinConfuseFlag) {
        this.pinConfuseFlag = pinConfuseFlag;
    }

    public byte getPinConfuse() {
        return this.pinConfuseFlag;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public byte[] getCardNo() {
        return cardNo;
    }

    public void setCardNo(byte[] cardNo) {
        this.cardNo = cardNo;
    }

    public String getClearCardNo() {
        return clearCardNo;
    }

    public void setClearCardNo(String clearCardNo) {
        this.clearCardNo = clearCardNo;
    }

    public TransCode getTransCode() {
        return transCode;
    }

    public void setTransCode(TransCode transCode) {
        this.transCode = transCode;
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

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setOriginalTransAmount(String originalTransAmount) {
        this.originalTransAmount = originalTransAmount;
    }

    public String getOriginalTransAmount() {
        return originalTransAmount;
    }

    public byte[] getTrack2() {
        return track2;
    }

    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public byte[] getTrack3() {
        return track3;
    }

    public void setTrack3(byte[] track3) {
        this.track3 = track3;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public byte[] getPinData() {
        return pinData;
    }

    public void setPinData(byte[] pinData) {
        this.pinData = pinData;
    }

    public String getSecInfo() {
        return secInfo;
    }

    public void setSecInfo(String secInfo) {
        this.secInfo = secInfo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getOriginalBatchNo() {
        return originalBatchNo;
    }

    public void setOriginalBatchNo(String originalBatchNo) {
        this.originalBatchNo = originalBatchNo;
    }

    public String getOriginalTraceNo() {
        return originalTraceNo;
    }

    public void setOriginalTraceNo(String originalTraceNo) {
        this.originalTraceNo = originalTraceNo;
    }

    public String getOriginalTransDate() {
        return originalTransDate;
    }

    public void setOriginalTransDate(String originalTransDate) {
        this.originalTransDate = originalTransDate;
    }

    public byte[] getMac() {
        return mac;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }

    public int getKeyGroup() {
        return keyGroup;
    }

    public void setKeyGroup(int keyGroup) {
        this.keyGroup = keyGroup;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public TransCode getOriginalTransCode() {
        return originalTransCode;
    }

    public void setOriginalTransCode(TransCode originalTransCode) {
        this.originalTransCode = originalTransCode;
    }

    public String getOriginalReferNo() {
        return originalReferNo;
    }

    public void setOriginalReferNo(String originalReferNo) {
        this.originalReferNo = originalReferNo;
    }

    public String getBizCode() {
        return bizCode;
    }

    /**
     * Both overloads store a String; this one converts the numeric code, e.g. 3 becomes "3".
     */
    public void setBizCode(int bizCode) {
        this.bizCode = String.valueOf(bizCode);
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public void setTargetBankCode(String targetBankCode) {
        this.targetBankCode = targetBankCode;
    }

    public String getTargetBankCode() {
        return targetBankCode;
    }

    public void setTargetHolderName(String targetHolderName) {
        this.targetHolderName = targetHolderName;
    }

    public String getTargetHolderName() {
        return targetHolderName;
    }

    public int getUploadSignatureFileNumber() {
        return uploadSignatureFileNumber;
    }

    public void setUploadSignatureFileNumber(int uploadSignatureFileNumber) {
        this.uploadSignatureFileNumber = uploadSignatureFileNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getOutsideOrderId() {
        return outsideOrderId;
    }

    public void setOutsideOrderId(String outsideOrderId) {
        this.outsideOrderId = outsideOrderId;
    }
    
    
    public String getICCardSN() {
		return ICCardSN;
	}

	public void setICCardSN(String iCCardSN) {
		ICCardSN = iCCardSN;
	}

	public byte[] getICCardDataFiled() {
		return ICCardDataFiled;
	}

	public void setICCardDataFiled(byte[] iCCardDataFiled) {
		ICCardDataFiled = iCCardDataFiled;
	}

	public String getICExpireDate() {
		return ICExpireDate;
	}

	public void setICExpireDate(String iCExpireDate) {
		ICExpireDate = iCExpireDate;
	}

	public String getOriginalICCardSN() {
		return originalICCardSN;
	}

	public void setOriginalICCardSN(String originalICCardSN) {
		this.originalICCardSN = originalICCardSN;
	}

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public boolean isICTxn() {
        // True only when both the IC serial number and IC data are set; the encoder then appends
        // the IC suffix to field 60.
        return this.ICCardSN != null && this.ICCardDataFiled != null;
    }

    public boolean needSwipeCard() {
        // Any input type other than "032", including null, reports that a card swipe is needed.
        boolean needSwipeCard = !"032".equals(this.inputType);
        return needSwipeCard;
    }

}
