/*
 * Sends the 8583 data stored in a static field, set beforehand through setExchangeData, to the
 * reader and reports 0 when send8583 returns result 0, else 1.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class ExchangeDataCommand extends BaseDeviceCommand {
	private static byte[] exchangeData;

	public static void setExchangeData(byte[] exchangeData) {
		ExchangeDataCommand.exchangeData = exchangeData;
	}

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		// 将8583数据发送给设备
		MPosManagerResult result = posManager.send8583(exchangeData);
		if (result != null && result.result == 0) {
			callback.onComplete(0);
		} else {
			callback.onComplete(1);
			// On failure the stored data is cleared, so a later exchange needs setExchangeData
			// again; on success it is kept.
			setExchangeData(null);
		}
	}

}
