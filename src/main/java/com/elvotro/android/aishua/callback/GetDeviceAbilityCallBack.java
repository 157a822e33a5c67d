/*
 * Logs every reply the device sends and passes it as hex text to a UI Handler, while timeouts and
 * errors are written to the log only and progress is dropped.
 */
package com.elvotro.android.aishua.callback;

import android.os.Handler;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;

public class GetDeviceAbilityCallBack implements ReceiveCallback {
	Logger logger = Logger.getInstance(GetDeviceAbilityCallBack.class);
	Handler updateUI;
	public GetDeviceAbilityCallBack(Handler handler) {
		this.updateUI = handler;
	}
	
	public void onProgress(byte[] data) {}

	public void onSendOK() {
		logger.debug("--------------onSendOK");
	}

	/**
	 * The whole array is converted, and the Handler receives what 1 with that string as obj, one
	 * message per reply.
	 */
	@Override
	public void onReceive(byte[] data) {
		logger.error("--------获取设备能力接受到数据:" + Util.BinToHex(data, 0, data.length));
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
