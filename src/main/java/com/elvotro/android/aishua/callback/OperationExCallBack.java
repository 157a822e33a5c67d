/*
 * Receives device replies, logs them and hands them to a UI Handler as hex strings; progress is
 * ignored, and send, timeout and error events are only logged.
 */
package com.elvotro.android.aishua.callback;

import android.os.Handler;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;

public class OperationExCallBack implements ReceiveCallback {
	Logger logger = Logger.getInstance(OperationExCallBack.class);
	Handler updateUI;
	public OperationExCallBack(Handler handler) {
		this.updateUI = handler;
	}
	
	public void onProgress(byte[] data) {}

	public void onSendOK() {
		logger.debug("--------------onSendOK");
	}

	/**
	 * Each call produces exactly one Handler message, what 1, whose obj is the hex dump of the
	 * full array.
	 */
	@Override
	public void onReceive(byte[] data) {
		logger.error("--------连续操作接受到数据:" + Util.BinToHex(data, 0, data.length));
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
