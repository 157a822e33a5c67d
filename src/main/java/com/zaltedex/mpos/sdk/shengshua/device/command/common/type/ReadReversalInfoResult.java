/*
 * Holds the raw reversal information bytes read from the device.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class ReadReversalInfoResult {
	public byte[] reversalInfo;
}
