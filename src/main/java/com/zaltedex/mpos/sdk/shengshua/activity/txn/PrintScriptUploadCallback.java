/*
 * Receives the outcome of a task for the print screen. On success it binds the SDK's MPosService
 * through a BindTerminalConnection that carries the IC script and its MAC for the given auth ID
 * and terminal number. The connection is stored in the print activity's icScriptCallback field. On
 * failure, or when the script or MAC is missing, it only writes a debug log.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.Intent;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.service.MPosService;
import com.zaltedex.mpos.sdk.shengshua.service.connection.BindTerminalConnection;

class PrintScriptUploadCallback extends ResultHandler {
    final PrintActivity printActivity;
    final String authId;
    final String terminalNo;

    /**
     * outerActivity provides the log tag and the field that receives the connection; activity goes
     * to the ResultHandler base.
     */
    PrintScriptUploadCallback(PrintActivity outerActivity, PrintActivity activity, String authId, String terminalNo) {
        super(activity);
        this.printActivity = outerActivity;
        this.authId = authId;
        this.terminalNo = terminalNo;
    }

    @Override
    public void onSuccess(Object target, int code, Object results) {
        // The results are cast to Object[], so a non-array value throws ClassCastException here; a
        // null value passes and is handled below.
        this.bindUploadScriptService((PrintActivity) target, code, (Object[]) results);
    }

    @Override
    public void onFailure(Object target, int code, Object results) {
        this.logBindFailure((PrintActivity) target, code, (Object[]) results);
    }

    public void bindUploadScriptService(PrintActivity activity, int code, Object[] results) {
        byte[] mac = null;
        byte[] scriptData = null;
        // results[0] holds the IC script, results[1] its MAC
        if (results != null && results.length > 0 && results[0] != null) {
            scriptData = (byte[]) results[0];
            // A one-element array leaves mac null, and the check below then logs instead of
            // binding.
            if (results.length > 1) {
                mac = (byte[]) results[1];
            }
        }

        // Both arrays must be present before binding. For example, results holding only the script
        // logs the MAC message, and no service is started.
        if (scriptData == null) {
            AppLogger.debug(this.printActivity.tag, "没有脚本信息");
        } else if (mac == null) {
            AppLogger.debug(this.printActivity.tag, "获取mac出错");
        } else {
            Intent intent = new Intent(activity.getApplication(), MPosService.class);
            // Builds the connection from the device type code, the SDK config's token and message,
            // and the script and MAC read above, then keeps it on the activity.
            this.printActivity.icScriptCallback = new BindTerminalConnection(this.authId, this.terminalNo, DeviceManager.getInstance().getDeviceModel().getDeviceType().getCode(), scriptData, MPosSdk.getInstance().getConfig().token, MPosSdk.getInstance().getConfig().message, mac);
            // Binds through the SDK's context rather than the activity. Flag 1 is
            // Context.BIND_AUTO_CREATE, which creates the service if it is not already running.
            MPosSdk.getInstance().getContext().bindService(intent, this.printActivity.icScriptCallback, 1);
            AppLogger.debugFormatted(this.printActivity.tag, "startUploadICScriptService, bind OK, authId={0}, terminalNo={1}", this.authId, this.terminalNo);
        }

    }

    /**
     * Only logs the auth ID and terminal number; the code and results are not inspected.
     */
    public void logBindFailure(PrintActivity activity, int code, Object[] results) {
        AppLogger.debugFormatted(this.printActivity.tag, "startUploadICScriptService fail, authId={0}, terminalNo={1}", this.authId, this.terminalNo);
    }
}
