/*
 * Relinks the reader and reports the electronic-signature id list that getElecSignIdList returns.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class GetElecSignIdListCommand extends BaseDeviceCommand {

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		autoLinkDevice();
		callback.onComplete(posManager.getElecSignIdList(60).elecSignIdList);
	}

}
