/*
 * Reopens the reader link. It closes any current device and waits two seconds, then opens over
 * audio, or over Bluetooth when a non-empty MAC address is given. In both cases it uses the
 * pattern code plus the parameter and callback that PosParamCommand supplies for that mode and
 * pattern. It reports 0 when openDevice returns result 0, and 1 otherwise, including for an
 * unmatched link mode or a missing MAC.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;

public class OpenDeviceCommand extends PosParamCommand {

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		MPosManagerResult result = null;
		DeviceLinkModeEnum linkMode = DeviceLinkModeEnum.find(bundle.getInt("device_link_mode_code"));
		DevicePatternEnum pattern = DevicePatternEnum.find(bundle.getInt("device_pattern"));
		// 重新链接时先关闭device
		posManager.closeDevice(false);
		Thread.sleep(2000);
		if (DeviceLinkModeEnum.AUDIO.equals(linkMode)) {// 音频
			result = posManager.openDevice(0, null, pattern.getCode(), paramForPattern(linkMode, pattern),
					callbackForPattern(linkMode, pattern));
		} else if (DeviceLinkModeEnum.BLUETOOTH.equals(linkMode)) {// 蓝牙
			String mac = bundle.getString("device_mac");
			if (mac != null && mac.length() > 0) {
				result = posManager.openDevice(1, mac, pattern.getCode(), paramForPattern(linkMode, pattern),
						callbackForPattern(linkMode, pattern));
			}
		}
		if (result != null && result.result == 0) {
			callback.onComplete( 0);
		} else {
			callback.onComplete(1);
		}
	}

}
