package com.landicorp.mpos.reader.zaltedex;

/**
 * The sale an electronic signature belongs to.
 */
public class ZalteDexElecSignParam {
	public String batchNum;
	public String custId;
	public String referenceNum;
	public String terminalId;
	public String transSN;
}
