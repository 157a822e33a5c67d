package com.landicorp.mpos.reader.zaltedex.sync;

/**
 * Receives the ISO 8583 messages the reader sends while it works as a POS.
 */
public interface ZalteDexPosCallBack {
	void onReceive8583(byte[] data);
}
