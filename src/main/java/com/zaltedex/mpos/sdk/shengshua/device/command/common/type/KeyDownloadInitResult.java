/*
 * Holds the random bytes returned when key download is initialized.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class KeyDownloadInitResult {
	public byte[] randomData;
}
