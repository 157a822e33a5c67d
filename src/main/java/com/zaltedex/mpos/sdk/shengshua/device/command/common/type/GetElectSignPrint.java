/*
 * Holds the record ID bytes for an electronic signature print.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class GetElectSignPrint {
	public byte[] recordID;// 电子签名记录ID
}
