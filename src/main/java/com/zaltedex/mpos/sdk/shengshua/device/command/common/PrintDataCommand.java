/*
 * Sends a receipt print job to the current device and reports a result code through the callback.
 * execute checks the print bytes and the trade identifiers, looks up the device model, links it,
 * and then encodes one of two requests. Bluetooth devices that support electronic signing get a
 * sign-and-print request; all others get a plain print request. The request is exchanged with the
 * device together with a receive callback that gets this command as its owner. PrintPacketCallback
 * writes resultCode, and finish maps that status to the code passed to onComplete.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

/**
 * PrintData command.
 */
public class PrintDataCommand extends DeviceCommand {
	/**
	 * Starts at the success status 0x9000. PrintPacketCallback overwrites it with the device
	 * status, or 36505 when no answer came.
	 */
	int resultCode = 0x9000;
	boolean useElectSign = false;
	DeviceModel device;
	byte[] signData;

	private ReceiveCallback plainCallback = new PrintPacketCallback(this,
			getClass().getSimpleName());

	private ReceiveCallback electSignCallback = new ElectSignPrintCallback(
			this, getClass().getSimpleName());

	@Override
	public void execute(Bundle param, Callback callback) throws Exception {
		AppLogger.debug(logTag, "execute");
		setCallback(callback);

		int printNumber = param.getInt("printNumber");
		byte[] data = param.getByteArray("printData");
		String traceNo = param.getString("trace_no");
		String batchNo = param.getString("batch_no");
		String mId = param.getString("merchantId");
		String refNo = param.getString("referNum");
		String tId = param.getString("terminalId");

		// Null or empty print data, or any blank trade field, throws before the device is touched,
		// so no onComplete call is made on these paths.
		if (data == null || data.length == 0) {
			AppLogger.error(logTag, "print data null");
			throw new Exception("print data null");
		}
		if (StringUtils.isBlank(batchNo) || StringUtils.isBlank(mId)
				|| StringUtils.isBlank(refNo) || StringUtils.isBlank(tId)
				|| StringUtils.isBlank(traceNo)) {
			AppLogger.error(logTag, "trade data null");
			throw new Exception("trade data null");
		}
		AppLogger.debugFormatted(logTag, "data={}",
				DesUtils.bytesToHexString(data));

		device = DeviceManager.getInstance().getDeviceModel();
		// With no device model, code 104 is reported with no payload and the method stops before
		// linking.
		if (device == null) {
			callback.onComplete(104, null);
			return;
		}

		boolean linkOK = autoLink();
		// A failed link is reported through the one-argument onComplete(null), unlike the coded
		// results on the other paths.
		if (!linkOK) {
			this.callback.onComplete(null);
			return;
		}

		if (DeviceLinkModeEnum.BLUETOOTH.equals(device.getLinkMode())
				&& device.deviceAttributes.supportElecSign) {
			// Records which path was taken, so that finish passes signData only for sign-and-print
			// requests.
			useElectSign = true;

			exchangeData(CoderFactory.getEncoder()
					.makeRequestElectSignAndPrintData(printNumber,
							traceNo.getBytes(), batchNo.getBytes(),
							mId.getBytes(), refNo.getBytes(), tId.getBytes(),
							data, 60), electSignCallback, getTimeoutMillis());
		} else {
			exchangeData(CoderFactory.getEncoder().makeRequestPrinterData(
					printNumber, data, 60 * 1000), plainCallback, getTimeoutMillis());
		}

		finish();
	}

	private void finish() throws Exception {
		AppLogger.debug(logTag, "finished");
		// 100 is reported for success and for any status other than 0x8E31 (mapped to 107) or
		// 0x8E30 and 36505, no answer (mapped to 108).
		int code = 100;

		// Any status other than these two keeps the default code
		if (resultCode != 0x9000) {
			if (resultCode == 0x8E31) {
				code = 107;
			} else if (resultCode == 0x8E30 || resultCode == 36505) {
				code = 108;
			}
		}
		if (useElectSign) {
			callback.onComplete(code, this.signData);
		} else {
			callback.onComplete(code, null);
		}
	}
}
