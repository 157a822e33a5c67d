/*
 * Receives progress and end events from the reader's firmware download on behalf of
 * FirmwareUpdateCommand. Progress goes straight to the caller's callback as (now, total), while
 * the end is recorded in the shared doneFlags array, where index 0 marks finished and index 1
 * marks success.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

class FirmwareDownloadCallback implements DownloadCallback {
    final FirmwareUpdateCommand owner;
    final Callback callback;
    /**
     * Shared with FirmwareUpdateCommand's polling loop, which watches index 0; must hold at least
     * two elements.
     */
    final boolean[] doneFlags;

    FirmwareDownloadCallback(FirmwareUpdateCommand owner, Callback callback, boolean[] doneFlags) {
        this.owner = owner;
        this.callback = callback;
        this.doneFlags = doneFlags;
    }

    @Override
    public void onDownloadProgress(int now, int total) {
        AppLogger.debugFormatted(owner.logTag, "写入进度：{0}/{1}", now, total);
        try {
            callback.onComplete(Integer.valueOf(now),Integer.valueOf(total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadError(int error) {
        AppLogger.debug(owner.logTag, "固件写入失败: " + error);
        try {
            // Setting index 0 ends the caller's polling loop; index 1 false makes it report 1.
            this.doneFlags[0] = true;
            this.doneFlags[1] = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadComplete() {
        AppLogger.debug(owner.logTag, "固件写入完成");
        try {
            // Both flags true make the caller report 0.
            this.doneFlags[0] = true;
            this.doneFlags[1] = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
