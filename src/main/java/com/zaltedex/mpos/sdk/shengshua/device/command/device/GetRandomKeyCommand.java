/*
 * Relinks the reader, starts key download with initDownloadKey, and returns its R1 value in a
 * one-element Object array.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class GetRandomKeyCommand extends BaseDeviceCommand {

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		autoLinkDevice();
		callback.onComplete(new Object[] { posManager.initDownloadKey(60).R1 });
	}
}
