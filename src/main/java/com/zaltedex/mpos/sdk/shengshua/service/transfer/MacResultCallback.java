/*
 * Receives the device's MAC result and copies it into a caller-owned buffer when the first result
 * is an 8-byte array; any other result leaves the buffer untouched.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

/**
 * 获取 MAC 结果回调
 *
 */
final class MacResultCallback implements Callback {

	final byte[] macBuffer;

	MacResultCallback(byte[] destination) {
		this.macBuffer = destination;
	}

	@Override
	public void onComplete(Object... results) {
		if (results != null && results[0] != null) {
			byte[] mac = (byte[]) results[0];
			if (mac != null && mac.length == 8) {
				System.arraycopy(mac, 0, macBuffer, 0, 8);
			}
		}
	}
}
