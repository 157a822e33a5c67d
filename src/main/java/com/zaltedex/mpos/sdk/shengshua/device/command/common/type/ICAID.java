package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

import java.io.Serializable;

public class ICAID implements Serializable {
	/**
	 * aidType, randomPer, randomPerMax and asi are boxed Byte values, so they are null when unset
	 * rather than 0.
	 */
	public Byte aidType; // 01：终端应用些ID列表 02：回收应用主密钥 03：回收公钥 04：回收卡号黑名单（待扩展） 05：回收应用AID参数 06：AID列表类型
	public byte[] aid;
	public byte[] floorLmt; // 应用的终端最小限额，仅适用于AID参数
	public byte[] randomLmt; // 随机选择阈值，仅适用于AID参数
	public Byte randomPer; // 随机选择目标百分比，仅适用于AID参数
	public Byte randomPerMax; // 随机选择最大目标百分比，仅适用于AID参数
	public byte[] appVer; // 应用版本号
	public byte[] aidVersion; // AID版本号
	public Byte asi; // 终端参数，脱机设备赋值0x00，联机设备赋值0x01
	public byte[] DDOL; // 终端参数，默认赋值：0x9F37040000000000000085
	// Tag 9F49:9F37 04-->0x9F49
	public byte[] TACDefault; // 终端参数，默认赋值：000000 0000000080000000
	public byte[] TACOnline; // 终端参数，默认赋值：000000 0000000080000000
	public byte[] TACDenial; // 终端参数，默认赋值：000000 0000000080000000
}
