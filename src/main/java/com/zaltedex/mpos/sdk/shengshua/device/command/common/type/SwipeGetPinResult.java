/*
 * Holds the track, PAN and PIN bytes from a swipe with PIN entry.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class SwipeGetPinResult {
	public byte[] trackData;
	public byte[] panData;
	public byte[] pinData;
}
