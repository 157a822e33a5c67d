/*
 * Forwards each received reply to a UI Handler as hex text after logging it; onReceive is the only
 * method that uses the Handler, so no other event reaches the UI.
 */
package com.elvotro.android.aishua.callback;

import android.os.Handler;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;

public class GetDeviceInfoCallBack implements ReceiveCallback {
	Logger logger = Logger.getInstance(GetDeviceInfoCallBack.class);
	Handler updateUI;
	public GetDeviceInfoCallBack(Handler handler) {
		this.updateUI = handler;
	}
	
	public void onProgress(byte[] data) {}

	public void onSendOK() {
		logger.debug("--------------onSendOK");
	}

	/**
	 * Converts all of data to hex and posts it as what 1, so every reply gets its own Handler
	 * message.
	 */
	@Override
	public void onReceive(byte[] data) {
		logger.error("--------获取设备信息接受到数据:" + Util.BinToHex(data, 0, data.length));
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
