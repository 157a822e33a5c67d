/*
 * Plain holder for the card data and the cardholder verification method produced by EMV
 * processing. No field is checked or derived: each getter returns whatever its setter last stored,
 * or null if never set. MPosCardHolderValidResult reuses the nested CardHolderAuthentication enum
 * for its verification way.
 */
package com.landicorp.mpos.reader.model;

public class MPosEMVProcessResult {
	public CardHolderAuthentication getAuthentication() {
		return authentication;
	}

	public void setAuthentication(CardHolderAuthentication authentication) {
		this.authentication = authentication;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getCredentialType() {
		return credentialType;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public String getCredentialNo() {
		return credentialNo;
	}

	public void setCredentialNo(String credentialNo) {
		this.credentialNo = credentialNo;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getExpireData() {
		return expireData;
	}

	public void setExpireData(String expireData) {
		this.expireData = expireData;
	}

	public String getPanSerial() {
		return panSerial;
	}

	public void setPanSerial(String panSerial) {
		this.panSerial = panSerial;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	/**
	 * Fields are declared after the accessors and all start null.
	 */
	private CardHolderAuthentication authentication;
	private String pan;
	private String credentialType;
	private String credentialNo;
	private String track2;
	private String expireData;
	private String panSerial;
	private String cardHolderName;
	private String randomCode;

	/**
	 * Each verification method carries an explicit one-byte code, 0x00 to 0x04 in declaration
	 * order. value() returns that byte. The codes currently equal the ordinals, but they are set
	 * explicitly, so value() is the byte to rely on.
	 */
	public static enum CardHolderAuthentication {
		/**
		 * 无密码联机
		 */
		WITHOUT_ONLINE_PIN((byte) 0x00),
		/**
		 * 联机PIN验证
		 */
		ONLINE_PIN_AUTH((byte) 0x01),
		/**
		 * 脱机PIN验证（脱机密文或者明文）
		 */
		OFFLINE_PIN_AUTH((byte) 0x02),
		/**
		 * 用户证件验证
		 */
		CREDENTIAL_AUTH((byte) 0x03),
		/**
		 * 降级为磁条卡交易
		 */
		IC_FALL_BACK((byte) 0x04);

		private byte value;

		CardHolderAuthentication(byte value) {
			this.value = value;
		}

		public byte value() {
			return value;
		}

	}
}
