/*
 * Prints a receipt from coded text lines and, on capable devices, captures an electronic signature
 * in the same pass. The input lines become MPosPrintLine objects, two feed lines are appended, and
 * the reader is relinked. Then elecSignAndPrint runs when the shared DeviceModel links over
 * Bluetooth and supports signing; otherwise plain print runs. The device outcome is mapped to 100,
 * 107 or 108.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.model.MPosPrintElecSignCache;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosPrintTextLine;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.zaltedex.ZalteDexElecSignParam;
import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

import java.util.ArrayList;

public class PrintDataCommand extends BaseDeviceCommand {

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		AppLogger.debug(logTag, "device print");
		// printNumber is passed to print or elecSignAndPrint and is also the size of the last feed
		// line.
		int number = bundle.getInt("printNumber");
		String[] contentToPrint = bundle.getStringArray("contentToPrint");
		String batchNo = bundle.getString("batch_no");
		String custId = bundle.getString("merchantId");
		String referNum = bundle.getString("referNum");
		String terminalId = bundle.getString("terminalId");
		String traceNo = bundle.getString("trace_no");
		ArrayList<MPosPrintLine> printLines = new ArrayList<MPosPrintLine>();
		// Each line starts with a type digit and a size digit; type 3 adds a right-aligned
		// signature placeholder of that size, and any other type prints the remaining text
		// left-aligned. Example: "01Total" is type 0, size 1, text "Total". A line shorter than
		// two characters, or one with non-digits there, throws.
		for (String line : contentToPrint) {
			int size = Integer.parseInt(line.substring(1, 2));
			int type = Integer.parseInt(line.substring(0, 1));
			if (type == 3) {
				printLines.add(new MPosPrintElecSignCache(MPosPrintLine.AlignPosition.RIGHT, (byte) size, new byte[0]));
			} else {
				String content = line.substring(2);
				printLines.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL,
						(byte) size, content));
			}
		}
		printLines.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,
				"\n\n\n"));
		printLines.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL,
				(byte) number, "\n\n\n"));
		// 打印前先重连
		long s = System.currentTimeMillis();
		// Linking happens after the lines are built, so a malformed line fails before any device
		// traffic.
		boolean linkOk = autoLinkDevice();
		if (!linkOk) {
			// A failed link completes with a single null and no status code, unlike the 104 and
			// 108 paths below.
			callback.onComplete(null);
		} else {
			DeviceModel model = DeviceManager.getInstance().getDeviceModel();
			if (model == null) {
				// 104 is reported when DeviceManager holds no model.
				callback.onComplete( 104, null);
				return;
			}
			MPosManagerResult result = null;
			if (DeviceLinkModeEnum.BLUETOOTH.equals(model.getLinkMode())
					&& model.deviceAttributes != null && model.deviceAttributes.supportElecSign) {// 蓝牙模式
				ZalteDexElecSignParam elecSignPara = new ZalteDexElecSignParam();
				elecSignPara.batchNum = batchNo;// 批次号
				elecSignPara.custId = custId;// 客户号
				elecSignPara.referenceNum = referNum;// 参考号
				elecSignPara.terminalId = terminalId;// 终端号
				elecSignPara.transSN = traceNo;// 交易流水
				result = posManager.elecSignAndPrint(elecSignPara, number, printLines, 60);
			} else {
				result = posManager.print((byte) number, printLines, 60);
			}
			long e = System.currentTimeMillis();
			AppLogger.debug(logTag, "device print interval:" + ((e - s) / 1000));
			int res;
			// 100 is success, 107 means no paper (device code 36401), 108 any other device error
			// or a null result.
			if (result != null) {
				if (result.result == 0)
					res = 100;
				else if (result.result == MPosResultCode.PRINT_PAPER_OUT)// 设备未插入打印纸问题
					res = 107;
				else {
					// 打印异常的问题
					res = 108;
				}
				// This test uses only the capability flag, not the link mode, to decide whether
				// result.elecSignId is passed back.
				if (model.deviceAttributes == null || !model.deviceAttributes.supportElecSign) // 设备不支持电子签名
					callback.onComplete( res, null);
				else
					callback.onComplete(res, result.elecSignId);
			} else {
				callback.onComplete( 108, null);
			}
		}

	}

}
