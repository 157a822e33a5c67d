package com.landicorp.mpos.reader.zaltedex;

/**
 * Merchant, terminal and print settings the reader takes before it works as a POS.
 */
public class ZalteDexPosParam {
	public String tpdu;
	public String batchNum;
	public String dateTime;
	public String merchantID;
	public String merchantPersonalName;
	public String additionalData;
	public String sourceID;
	public String terminalID;
	public String merchantName;
	public String printRemark;
	public String printMerchantID;
}
