/*
 * Holds the MAC information bytes returned by a MAC query.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class MacQueryInfo {
	public byte[] macInfo;
}
