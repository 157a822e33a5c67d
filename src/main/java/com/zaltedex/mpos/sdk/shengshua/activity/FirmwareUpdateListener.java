/*
 * Receives completions for FirmwareUpdateTask through arrays it shares with that task's polling
 * loop. A two-element completion is forwarded to the activity's flashCallback and keeps the loop
 * waiting, while any other completion is stored and ends the loop.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.os.Message;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

class FirmwareUpdateListener implements Callback {
    final FirmwareUpdateTask task;
    final boolean[] finished;
    final Object[][] result;

    FirmwareUpdateListener(FirmwareUpdateTask tsk, boolean[] fin, Object[][] res) {
        task = tsk;
        finished = fin;
        result = res;
    }

    @Override
    public void onComplete(Object... results) {
        // Exactly two results mean an intermediate report; null, or an array of any other length
        // including zero, is taken as the final result.
        if ((results != null) && (results.length == 2)) {
            finished[0] = false;
            Message msg = task.activity.flashCallback.obtainMessage(500201);
            msg.arg1 = 1;
            msg.obj = results;
            msg.sendToTarget();
        } else {
            result[0] = results;
            finished[0] = true;
        }
    }
}
