/*
 * Holds the track, PAN and PIN byte arrays from a PIN entry.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class GetPinResult {
	public byte[] trackData;
	public byte[] panData;
	public byte[] pinData;
}
