/*
 * Answers each step of the firmware check for PosWorkNoPinGatheringActivity, and every branch
 * depends on activity.autoStart. When autoStart is true, a missing device or an error shows a
 * toast and both confirm questions return true. A result that needs no upgrade then continues into
 * continueAfterRom. When autoStart is false, the confirms return false and nothing is shown or
 * continued.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.widget.Toast;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceRomTask;
import com.zaltedex.mpos.sdk.shengshua.model.RomUpgradeModel;

class PosWorkNoPinRomCheckCallback implements DeviceRomTask.RomUpgradeListener {

    // 外部类
    final PosWorkNoPinGatheringActivity activity;

    PosWorkNoPinRomCheckCallback(PosWorkNoPinGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoDevice() {
        AppLogger.debug("devtrace", "~~~checkRom  disconnect~~~");

        //只有手工当用户点击到刷卡的时候才显示错误
        if (activity.autoStart) {
            Toast.makeText(activity.context, "未连接设备", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean confirmCheck(String version, String deviceName) {
        AppLogger.debug("devtrace", "~~~checkRom  onGetVersion~~~");
        // Returning autoStart lets the version check go ahead only in automatic mode.
        return activity.autoStart;
    }

    @Override
    public void onNoUpgrade(String version) {
        AppLogger.debug("devtrace", "~~~checkRom  noupgrade~~~");
        if (activity.autoStart) {
            // Firmware needs no upgrade, so the amount is checked and the trade starts.
            activity.continueAfterRom();
        }
    }

    @Override
    public boolean confirmUpgrade(String version, String deviceName, RomUpgradeModel romModel) {
        AppLogger.debug("devtrace", "~~~checkRom  upgrade~~~");
        // The answer to an offered upgrade mirrors autoStart, just as confirmCheck does.
        return activity.autoStart;
    }

    @Override
    public void onError(String errMessage) {
        AppLogger.debug("devtrace", "~~~checkRom  error~~~");
        //只有手工当用户点击到刷卡的时候才显示错误
        if (activity.autoStart) {
            Toast.makeText(activity.context, errMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
