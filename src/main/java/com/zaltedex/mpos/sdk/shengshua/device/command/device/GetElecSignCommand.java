/*
 * Relinks the reader, fetches one electronic-signature record by the id stored under
 * UploadSignatureManager.elecSignIdKey, and returns it in a one-element Object array.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.zaltedex.mpos.sdk.core.java.UploadSignatureManager;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class GetElecSignCommand extends BaseDeviceCommand {

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		autoLinkDevice();
		byte[] elecSignId = bundle.getByteArray(UploadSignatureManager.elecSignIdKey);
		// 根据id获取电子签名
		callback.onComplete(new Object[] { posManager.getElecSign(elecSignId, 60).elecSignRecord });
	}

}
