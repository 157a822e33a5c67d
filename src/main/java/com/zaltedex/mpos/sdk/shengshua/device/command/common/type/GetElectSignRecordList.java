/*
 * Holds an electronic signature record ID list and its length byte.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class GetElectSignRecordList {
	public byte[] IDList;// 电子签名记录ID列表
	public byte IDListLen;// ID列表长度
}
