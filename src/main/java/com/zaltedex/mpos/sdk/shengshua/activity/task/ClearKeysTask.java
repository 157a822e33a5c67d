/*
 * Runs the device's clear-keys command on an AsyncTask and posts the outcome to a ResultHandler.
 * doInBackground creates the command from DeviceManager's command factory and runs it with a
 * ClearKeysListener that fills a one-slot array. The slot is read as soon as execute returns.
 * onPostExecute then sends a message whose what is the CLEAR_KEYS code and whose arg1 marks
 * success or failure.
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
 * 清除设备密钥任务
 */
public class ClearKeysTask extends AsyncTask<Void, Void, Object[]> {
    /**
     * 日志标记
     */
    private String tag = "ClearKeysTask";

    /**
     * 命令参数
     */
    private Bundle params;

    /**
     * 异步交易调用回调
     */
    private ResultHandler callback;

    public ClearKeysTask(Bundle params, ResultHandler callback) {
        this.params = params;
        this.callback = callback;
    }

    /**
     * On API 11 and above it uses the thread pool instead of the serial default executor, so it
     * does not queue behind other AsyncTasks.
     */
    public void execute() {
        //当在HoneyComb以上版本运行时,使用线程池执行
        if (Build.VERSION.SDK_INT >= 11) {
            AppLogger.debug(tag, "execute, >11");
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppLogger.debug(tag, "execute");
            super.execute();
        }
    }

    @Override
    protected Object[] doInBackground(Void... params) {
        return executeClearKeys(this.params);
    }

    private Object[] executeClearKeys(Bundle params) {
        Object[] result = null;
        CommandFactory commandFactory = DeviceManager.getInstance().getCommandFactory();
        // A missing command factory, an exception from execute and a null completion all leave the
        // result null, which deliverResult sends with arg1 set to 1.
        if (commandFactory != null) {
            final Object[][] retResults = { null };
            Command command = commandFactory.createCommand(CommandType.CLEAR_KEYS);
            try {
                command.execute(params, new ClearKeysListener(this, retResults));
            } catch (Exception ex) {
                AppLogger.errorWithCause(tag, "error", ex);
            }
            result = retResults[0];
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object[] result) {
        deliverResult(result);
    }

    /**
     * arg1 is 1 for a null result and 0 otherwise; ResultHandler.dispatch routes 0 to onSuccess
     * and 1 to onFailure.
     */
    protected void deliverResult(Object[] result) {
        AppLogger.debug(tag, "onPostExecute");
        // With a null callback the result is dropped without any message.
        if (callback != null) {
            Message msg = callback.obtainMessage(CommandType.CLEAR_KEYS.getCode());
            msg.what = CommandType.CLEAR_KEYS.getCode();
            msg.obj = result;
            if (result == null) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }
            msg.sendToTarget();
        }
    }
}
