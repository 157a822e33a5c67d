/*
 * Reacts to each outcome of a DeviceRomTask firmware check for GatheringActivity, and every
 * callback is gated by the activity's pendingTxn flag. The two confirm methods return that flag,
 * so the check and the upgrade go ahead only while a transaction is waiting. The no-device and
 * error paths show a toast only in that state. When no upgrade is needed, the pending transaction
 * continues through gotoTxn.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.widget.Toast;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceRomTask;
import com.zaltedex.mpos.sdk.shengshua.model.RomUpgradeModel;

/**
 * 检查升级后续操作
 */
class RomUpgradeCallback implements DeviceRomTask.RomUpgradeListener {
	
	final GatheringActivity activity;
	
	RomUpgradeCallback(GatheringActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNoDevice() {
		AppLogger.debug("dev_user", "~~~checkRom  disconnect~~~");
		if (activity.pendingTxn) {
			Toast.makeText(activity, "未连接设备", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean confirmCheck(String versionCheckUrl, String deviceType) {
		AppLogger.debug("dev_user", "~~~checkRom  onGetVersion~~~");
		// Returning false here stops the version check when no transaction is pending.
		return activity.pendingTxn;
	}

	@Override
	public void onNoUpgrade(String version) {
		AppLogger.debug("dev_user", "~~~checkRom  noupgrade~~~");
		if (activity.pendingTxn) {
			// This is the only path in this listener that moves on to the transaction.
			activity.gotoTxn();
		}
	}

	@Override
	public boolean confirmUpgrade(String version, String deviceType,
			RomUpgradeModel model) {
		AppLogger.debug("dev_user", "~~~checkRom  upgrade~~~");
		return activity.pendingTxn;
	}

	@Override
	public void onError(String error) {
		AppLogger.debug("dev_user", "~~~checkRom  error~~~");
		if (activity.pendingTxn) {
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
		}
	}
	
}
