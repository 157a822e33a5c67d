/*
 * Runs a device command on the AsyncTask background thread and blocks until the command reports a
 * final result. It creates the command from DeviceManager's command factory and hands it a
 * FirmwareUpdateListener that shares a one-slot finished flag and a one-slot result holder with
 * this method. It then polls the flag once per second. The result it collects goes back through
 * DeviceCommandTask's onPostExecute and deliverResult to the ResultHandler, where null marks
 * failure.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.os.Bundle;

import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.common.utils.AppLogger;

/**
 * 设备固件升级任务
 */
class FirmwareUpdateTask extends DeviceCommandTask {
    final RomUpgradeActivity activity;

    FirmwareUpdateTask(RomUpgradeActivity act, Bundle params, CommandType commandType, ResultHandler handler) {
        super(params, commandType, handler);
        activity = act;
    }

    /**
     * 运行命令
     */
    @Override
    protected Object[] runCommand(CommandType commandType, Bundle params) {
        AppLogger.debug(RomUpgradeActivity.TAG, "doInBackground");
        Object[] result = null;

        CommandFactory commandFactory = DeviceManager.getInstance().getCommandFactory();
        // With no command factory the wait is skipped and null is returned, which deliverResult
        // sends with arg1 set to 1.
        if (commandFactory != null) {
            // These one-element arrays are writable holders shared with the listener, which fills
            // them in after this method has handed them over.
            final Object[][] retResults = {null};
            final boolean[] finished = {false};
            int index = 0;
            Command command = commandFactory.createCommand(commandType);
            try {
                // If execute throws, the listener may never be called, so the catch below ends
                // the wait itself.
                command.execute(params, new FirmwareUpdateListener(this, finished, retResults));
            } catch (Exception e1) {
                AppLogger.errorWithCause(RomUpgradeActivity.TAG, "updateFirmware, err", e1);
                finished[0] = true;
            }
            // Loops until the listener stores a final result. Each pass sleeps one second and logs
            // a counter that goes 0, 1, 2 and so on; an interrupted sleep is printed and the loop
            // keeps going.
            while (!finished[0]) {
                try {
                    Thread.sleep(1000);
                    AppLogger.debugFormatted(RomUpgradeActivity.TAG, "while: {}", index++);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result = retResults[0];
        }
        return result;
    }
}
