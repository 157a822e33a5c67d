/*
 * Stores a non-null completion from the clear-keys command in the one-slot array that
 * ClearKeysTask reads after execute returns. A null completion leaves the slot null, and the task
 * reports that as failure.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

class ClearKeysListener implements Callback {
    final ClearKeysTask task;
    final Object[][] result;

    ClearKeysListener(ClearKeysTask tsk, Object[][] res) {
        task = tsk;
        result = res;
    }

    @Override
    public void onComplete(Object... results) {
        if (results != null) {
            result[0] = results;
        }
    }
}
