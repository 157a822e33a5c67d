/*
 * Turns firmware-download replies into calls on its FirmwareUpgradeConnection: code 202 forwards
 * progress arg1 and arg2, and code 209 reports the result.
 */
package com.zaltedex.mpos.sdk.shengshua.service.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UpgradeHandler extends Handler {

    final FirmwareUpgradeConnection owner;

    UpgradeHandler(FirmwareUpgradeConnection owner) {
        // Handler() binds to the calling thread's Looper, so the connection must be constructed on
        // a thread that has one.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 202: // 进度通知
                owner.onResult(msg.arg1, msg.arg2);
                break;
            case 209: // 固件下载结果
                String upgradeFirmwarePath = null;
                // When obj is present it must be a Bundle; otherwise the path stays null.
                if (msg.obj != null) {
                    Bundle data = (Bundle) msg.obj;
                    upgradeFirmwarePath = data.getString("upgradeFirmwarePath");
                }
                boolean result = false;
                // Only arg1 == 1 counts as success. For example, arg1 = 1 with a path gives
                // onFirmwareUpgrade(true, path), and any other arg1 gives false.
                if (msg.arg1 == 1) {
                    result = true;
                }
                owner.onFirmwareUpgrade(result, upgradeFirmwarePath);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
