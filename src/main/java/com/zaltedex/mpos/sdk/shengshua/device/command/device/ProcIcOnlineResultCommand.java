/*
 * Passes the host's online outcome for an IC card back to the reader. The bundle's online flag
 * becomes 1 for true or 2 for false, and it is sent with fields 55, 39 and 38 to
 * procICOnlineResult. The callback gets the reader's emvResult and printData when the call returns
 * result 0, and otherwise 0 and null. A null bundle completes with 1 alone.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class ProcIcOnlineResultCommand extends BaseDeviceCommand {

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		// 通知读卡器联机处理结果及各域的值
		AppLogger.debug(logTag, "execute");
		
		if(bundle == null){
			callback.onComplete(1);
		}else {
			boolean emvResult;
			MPosManagerResult result = null;
			byte[] printData = null;
			byte icResult = 0;

			emvResult = bundle.getBoolean("ic_proced_online");
			String field38Str = bundle.getString("ic_field_38");
			String field39Str = bundle.getString("ic_field_39");
			byte[] field55 = bundle.getByteArray("ic_field_55"); // emv数据
			result = posManager.procICOnlineResult((byte) (emvResult ? 1 : 2), field55, field39Str, field38Str);
			if (result != null) {
				AppLogger.debugFormatted(logTag, "res: {0}, desc: {1}", result.result, result.resultDescription);
				if (result.result == 0) {
					icResult = result.emvResult;
					printData = result.printData;
				}
			}
			callback.onComplete(icResult, printData);
		}
	}
}
