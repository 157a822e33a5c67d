/*
 * Relinks, reads track 2 with getTrack and reports the text before the first '='; a failed read,
 * an empty track, or '=' that is missing or first yields null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class PlainSwipingCommand extends BaseDeviceCommand {
	
	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		autoLinkDevice();
		MPosManagerResult result = posManager.getTrack((byte)50, 60);
		String data = null;
		// 取明文二磁道中'='之前的数据
		if(result != null && result.result == 0 && result.track2 != null && result.track2.length() > 0){
			int index = result.track2.indexOf("=");
			// Example: "12345=6789" gives "12345"; "=6789" gives index 0 and so null.
			if (index > 0) {
				data = result.track2.substring(0, index);
			}
		}
		AppLogger.debug(logTag, data != null ? "track2 data read" : "no track2 data");
		callback.onComplete( data);
	}

}
