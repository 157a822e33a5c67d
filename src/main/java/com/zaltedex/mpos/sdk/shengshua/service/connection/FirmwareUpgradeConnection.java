package com.zaltedex.mpos.sdk.shengshua.service.connection;

import android.os.Bundle;
import android.os.Handler;

import com.zaltedex.mpos.sdk.shengshua.service.BaseServiceConnection;

/**
 * 固件升级
 */
public class FirmwareUpgradeConnection extends BaseServiceConnection {

	/**
	 * The field initializer runs before the constructor body, so handler exists when setRequest
	 * receives it.
	 */
	private Handler handler = new UpgradeHandler(this);

	/**
	 * 通知升级进度
	 * @param arg1 message.arg1
	 * @param arg2 message.arg2
	 */
	public void onResult(int arg1, int arg2) {

	}

	/**
	 * 通知固件下载完成
	 * @param result true 固件下载成功,false 固件下载失败
	 * @param upgradeFirmwarePath 固件下载完的文件路径
	 */
	public void onFirmwareUpgrade(boolean result, String upgradeFirmwarePath) {

	}
	
	/**
	 * 固件下载构造函数
	 * @param fileUrl 下载固件地址
	 */
	public FirmwareUpgradeConnection(String fileUrl) {
		Bundle data = new Bundle();
		data.putString("file_url", fileUrl);
		// Replies 202 and 209 reach onResult and onFirmwareUpgrade through UpgradeHandler; both
		// methods are empty here.
		setRequest(201, data, handler);
	}
}
