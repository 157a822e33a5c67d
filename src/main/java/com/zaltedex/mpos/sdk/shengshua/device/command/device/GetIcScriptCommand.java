/*
 * Reads the IC script result from the reader. On result 0 with a field 55, it drops the first byte
 * of field 55 and passes the rest, the terminal number from the bundle and an 8-byte buffer to
 * IcScriptUploadProcessor.calculateMac, then deletes the script result on the reader. The callback
 * always receives the script bytes and the buffer.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.service.transfer.IcScriptUploadProcessor;

import java.util.Arrays;

public class GetIcScriptCommand extends BaseDeviceCommand {
	public static  String terminalNoKey = "TERMINALNO";
	private   byte[] scriptResult;

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		// 读IC卡脚本结果
		AppLogger.debug(logTag, "execute");

		MPosManagerResult result = posManager.readScriptResult();
		AppLogger.debug(logTag, "readScriptResult MPosManagerResult:" + (result != null));
		byte[] dataMac = new byte[8];
		if (result != null) {
			AppLogger.debug(logTag, "readScriptResult res:" + result.result + "  data:" + result.resultDescription);
			if (result.result == 0 && result.field55 != null) {
				// Example: a 10-byte field55 yields the 9 bytes at indexes 1 to 9; a one-byte
				// field55 yields an empty array.
				scriptResult = Arrays.copyOfRange(result.field55, 1, result.field55.length);
				IcScriptUploadProcessor.calculateMac(bundle.getString(terminalNoKey), scriptResult,
						dataMac);
				// 删除ic脚本数据
				posManager.delScriptResult();
			}
		}
		callback.onComplete( scriptResult, dataMac);
	}
}
