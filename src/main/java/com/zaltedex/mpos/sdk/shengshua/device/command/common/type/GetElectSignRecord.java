/*
 * Holds the raw content bytes of one electronic signature record.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class GetElectSignRecord {
	public byte[] recordContent;// 电子签名记录内容
}
