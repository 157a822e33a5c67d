/*
 * Deletes an electronic signature stored on the reader, by the id found under
 * UploadSignatureManager.elecSignIdKey, completing with 0 on result code 0 and with 1 otherwise.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.sdk.core.java.UploadSignatureManager;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

/**
 * @see UploadSignatureManager
 */
public class DelElecSignCommand extends  BaseDeviceCommand {
	@Override
	public void execute(Bundle params, Callback callback) throws Exception {
		// The link result is not checked; the delete is attempted either way.
		autoLinkDevice();
		byte[] eleSignId = params.getByteArray(UploadSignatureManager.elecSignIdKey);
		MPosManagerResult result = posManager.delElecSign(eleSignId,30);
		if (result.result == 0) {
			callback.onComplete(0);
			return;
		}
		callback.onComplete(1);
	}
}
