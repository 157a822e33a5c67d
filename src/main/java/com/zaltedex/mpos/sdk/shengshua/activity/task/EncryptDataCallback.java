/*
 * Stores the first value a device command hands back as the encryption task's byte result; encrypt
 * reads it right after the command's execute returns.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

class EncryptDataCallback implements Callback {

    final EncryptDataTask task;

    public EncryptDataCallback(EncryptDataTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Object... data) {
        if (data != null) {
            task.result = (byte[]) data[0];
        }
    }
}
