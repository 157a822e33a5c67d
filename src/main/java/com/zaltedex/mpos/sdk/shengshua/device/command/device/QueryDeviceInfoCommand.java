/*
 * Relinks the reader and gathers its serial numbers, status flags and capabilities. These are
 * copied into the DeviceModel held by DeviceManager, which PrintDataCommand later reads, and are
 * also reported to the caller. Each part is null when its query fails, and the shared model is
 * overwritten even with those nulls.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceAttribute;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceStatus;

public class QueryDeviceInfoCommand extends BaseDeviceCommand {

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		AppLogger.debug("debugtag", "QUERY_DEVICE_INFO 中~~~~~~");
		AppLogger.debug(logTag, "device queryDeviceInfo");
		// 获取设备信息前先重连
		boolean linkOk = autoLinkDevice();
		if (!linkOk) {
			callback.onComplete(null);
		} else {
			// 先发送查询命令
			String version = posManager.getLibVersion();
			AppLogger.debug(logTag, "device queryDeviceInfo version:" + version);
			MPosManagerResult result = posManager.getDeviceInfo();
			DeviceModel model = null;
			DeviceStatus status = null;
			if (result != null && result.result == 0) {
				model = new DeviceModel();
				
				// deviceSN becomes the device ID and pinpadSN the PSAM number.
				model.setDeviceID(result.deviceSN);
				model.setPsamNo(result.pinpadSN);
				status = new DeviceStatus();
				status.isElecSignFileFull = result.isElecSignFileFull;
				status.isKeyDownload = result.isKeyDownload;
			}
			// Capabilities are queried even when the info query failed, so attributes can be set
			// while the ID and status are null.
			result = posManager.getDeviceCapability(60);
			DeviceAttribute attribute = null;
			if (result != null && result.result == 0)
				attribute = toDeviceAttribute(result);
			if (DeviceManager.getInstance() != null && DeviceManager.getInstance().getDeviceModel() != null) {
				DeviceModel local = DeviceManager.getInstance().getDeviceModel();
				local.setPsamNo(model != null ? model.getPsamNo() : null);
				local.setDeviceID(model != null ? model.getDeviceID() : null);
				local.setDeviceAttributes(attribute);
				local.setDeviceStatus(status);
			}
			// The flags default to false when the info query failed; a failed link instead
			// completes with a single null.
			callback.onComplete(model == null ? null : model.getDeviceID(), model == null ? null : model.getPsamNo(),
					status == null ? false : status.isElecSignFileFull, status == null ? false : status.isKeyDownload);
		}
	}

	/**
	 * Copies the eight support flags from result.capability into a new DeviceAttribute; returns
	 * null when the result or its capability is null.
	 */
	private DeviceAttribute toDeviceAttribute(MPosManagerResult result) {
		DeviceAttribute data = null;
		if (result != null) {
			MPosCapability capability = result.capability;
			if (capability != null) {
				data = new DeviceAttribute();
				data.supportAudio = capability.isSupportAudio;
				data.supportBlueTooth = capability.isSupportBlueTooth;
				data.supportUSB = capability.isSupportUSB;
				data.supportMagCard = capability.isSupportMagCard;
				data.supportICCard = capability.isSupportICCard;
				data.supportRFCard = capability.isSupportRFCard;
				data.supportPrint = capability.isSupportPrint;
				data.supportElecSign = capability.isSupportElecSign;
			}
		}
		return data;
	}
}
