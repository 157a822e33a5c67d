package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

/**
 * Each flag is 0x00 for no and 0x01 for yes. For electSignIsFull, 0x01 means full.
 */
public class GetCapabilityResult {
	public byte supportMagnetic;// 00：不支持磁条输入 01：支持磁条输入
	public byte supportIC;// 00：不支持IC卡输入 01：支持IC卡输入
	public byte supportContactness;// 00：不支持符合EMV标准的非接输入 01：支持符合EMV标准的非接输入
	public byte supportBluetooth;// 00：不支持蓝牙 01：支持蓝牙
	public byte supportAudio;// 00：不支持音频 01：支持音频
	public byte supportPrinter;// 00：不支持打印机 01：支持打印机
	public byte electSignIsFull;// 00：电子签名未满，01：电子签名已满（适用于支持电子签名的设备）
	public byte supportElectronicSign;// 电子签名支持 00：不支持电子签名 01：支持电子签名
}
