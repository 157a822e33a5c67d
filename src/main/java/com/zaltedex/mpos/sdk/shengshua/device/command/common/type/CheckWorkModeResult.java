package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

/**
 * The signing mode byte is interpreted by the value list below.
 */
public class CheckWorkModeResult {
	public byte workMode;//签名模式类型
	// 00：没有签名  -- Device: R
	// 01：自动签名 -- Device: R
	// 02：手动签名 -- Device: M
	// 03:带额度自动签名 -- Device: R
}
