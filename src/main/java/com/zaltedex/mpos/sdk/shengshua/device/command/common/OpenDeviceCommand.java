/*
 * Opens the connection to a card reader in master-slave mode and reports 0 on success or 1 on
 * failure through the callback's onComplete. The "device_link_mode_code" int in the bundle picks
 * the audio jack or Bluetooth; Bluetooth also needs the "device_mac" string. The callback is
 * stored with setCallback before any work starts.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.communication.base.enums.DeviceCommunicationChannel;
import com.zaltedex.mpos.communication.base.enums.DeviceCommunicationMode;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;

public class OpenDeviceCommand extends DeviceCommandBase {

	@Override
	public synchronized void execute(Bundle bundle, Callback callback)
			throws Exception {
		AppLogger.debug(logTag, "execute");
		setCallback(callback);
		// Stays -1 unless an open call actually runs, so an unknown link mode or a null or empty
		// MAC falls into the failure branch.
		int result = -1;

		DeviceLinkModeEnum deviceLinkMode = DeviceLinkModeEnum.find(bundle
				.getInt("device_link_mode_code"));
		DevicePatternEnum devicePattern = DevicePatternEnum.find(bundle
				.getInt("device_pattern"));

		if (DeviceLinkModeEnum.AUDIO.equals(deviceLinkMode)) {
			result = communicator.openDevice(DeviceCommunicationMode.MASTERSLAVE,
					DeviceCommunicationChannel.AUDIOJACK, null);

		} else if (DeviceLinkModeEnum.BLUETOOTH.equals(deviceLinkMode)) {

			String deviceMac = bundle.getString("device_mac");
			if (deviceMac != null && deviceMac.length() > 0) {
				result = communicator.openDevice(DeviceCommunicationMode.MASTERSLAVE,
						DeviceCommunicationChannel.BLUETOOTH, deviceMac);
			}
		}

		// Only a return of 0 from openDevice counts as success, and the device tips are shown
		// before the callback fires.
		if (result == 0) {
			AppLogger.debug(logTag, "openDevice OK");
            showDeviceTips();
			callback.onComplete(0);
		} else {
			AppLogger.debug(logTag, "openDevice FAIL");
			callback.onComplete(1);
		}
	}
	
}
