/*
 * Logs each reply received from the device and forwards it as hex text to the UI Handler given at
 * construction; progress events are ignored, and send, timeout and error events only reach the
 * log.
 */
package com.elvotro.android.aishua.callback;

import android.os.Handler;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;

public class ChackMACCallBack implements ReceiveCallback {
	Logger logger = Logger.getInstance(ChackMACCallBack.class);
	Handler updateUI;
	public ChackMACCallBack(Handler handler) {
		this.updateUI = handler;
	}
	
	public void onProgress(byte[] data) {}

	public void onSendOK() {
		logger.debug("--------------onSendOK");
	}

	/**
	 * Posts message what 1 with the hex string as obj, so the update runs on the Handler's own
	 * thread; a null array would throw at data.length.
	 */
	@Override
	public void onReceive(byte[] data) {
		logger.error("--------校验MAC接受到数据:" + Util.BinToHex(data, 0, data.length));
		String str = "接受到数据:" + Util.BinToHex(data, 0, data.length);
		//回调UI
		updateUI.sendMessage(updateUI.obtainMessage(1, str));
	}

	@Override
	public void onTimeout() {
		logger.debug("--------------超时");
	}

	@Override
	public void onError(int code, String message) {
		logger.debug("---------------onError:" + code + "message:" + message);
	}

}
