/*
 * Runs the device's encrypt command on a background thread and posts the bytes to a
 * CommandMessageHandler. The command writes its output into result through EncryptDataCallback,
 * and encrypt copies that field once execute returns. onPostExecute wraps it in a message whose
 * what is the ENCRYPT_DATA code and whose arg1 marks success or failure.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;

/**
 * 加密工作线程
 *
 */
public class EncryptDataTask extends AsyncTask<Void, Void, byte[]> {

    private String TAG = "EncryptDataTask";

    private CommandMessageHandler callback;

    private Bundle params;
    /**
     * Written by EncryptDataCallback on the worker thread. A callback delivered after
     * command.execute returns would not be seen by encrypt.
     */
    byte[] result;


    public EncryptDataTask(Bundle params, CommandMessageHandler callback) {
        this.params = params;
        this.callback = callback;
    }

    public void execute() {
        // From Honeycomb on, the thread pool lets this run alongside other tasks rather than on
        // AsyncTask's serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppLogger.debug(TAG, "execute, >11");
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppLogger.debug(TAG, "execute");
            super.execute();
        }
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        AppLogger.debug(TAG, "doInBackground");
        return encrypt(this.params);
    }

    protected byte[] encrypt(Bundle params) {
        byte[] result = null;

        CommandFactory factory = DeviceManager.getInstance().getCommandFactory();
        // Without a command factory no command runs, and the caller receives a failure message
        // with a null result.
        if (factory != null) {
            Command command = factory.createCommand(CommandType.ENCRYPT_DATA);

            try {
                command.execute(params, new EncryptDataCallback(this));
            } catch (Exception e) {
                AppLogger.errorWithCause(TAG, "error", e);
            }

            result = this.result;
        }
        return result;
    }

    @Override
    protected void onPostExecute(byte[] result) {
        AppLogger.debug(TAG, "onPostExecute");

        if (callback != null) {
            Message msg = callback.obtainMessage(CommandType.ENCRYPT_DATA.getCode());
            msg.what = CommandType.ENCRYPT_DATA.getCode();
            msg.obj = result;
            // arg1 of 2 marks failure (null result) and 0 marks success.
            if (result == null) {
                msg.arg1 = 2;
            } else {
                msg.arg1 = 0;
            }
            msg.sendToTarget();
        }
    }
}
