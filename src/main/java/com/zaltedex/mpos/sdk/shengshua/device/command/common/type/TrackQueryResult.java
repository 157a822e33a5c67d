/*
 * Holds the track cipher bytes and three separate track arrays.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class TrackQueryResult {
	public byte[] trackCipher;
	public byte[] track1;
	public byte[] track2;
	public byte[] track3;
}
