/*
 * Relinks the reader, logs a start and an end line, and completes with the string "NO" whatever
 * the link outcome.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class ReadFileCommand extends BaseDeviceCommand {

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		AppLogger.debug(logTag, "readCommand start");
		bundle.getByteArray(fileKey);
		autoLinkDevice();
		long btime1 = System.currentTimeMillis();
		long btime2 = System.currentTimeMillis();
		AppLogger.debugFormatted(logTag, "readCommand end: {}", btime2 - btime1);
		callback.onComplete( "NO");
		
	}

}
