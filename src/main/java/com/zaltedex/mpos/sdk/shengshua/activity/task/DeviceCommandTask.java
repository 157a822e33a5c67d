/*
 * Runs one device command, chosen by CommandType, on an AsyncTask and posts the outcome to a
 * ResultHandler. doInBackground goes through runInBackground to runCommand, which subclasses such
 * as FirmwareUpdateTask override. The default runCommand creates the command from DeviceManager's
 * command factory and reads the DeviceCommandListener's slot right after execute returns.
 * onPostExecute passes the result to deliverResult, which sends a message tagged with the
 * command's code.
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
 * 设备交易任务
 */
public class DeviceCommandTask extends AsyncTask<Void, Void, Object[]> {
    /**
     * 日志标记
     */
    private String tag = "DeviceCommandTask";

    /**
     * 命令参数
     */
    private Bundle params;

    /**
     * 命令类型
     */
    private CommandType commandType;

    /**
     * 异步交易调用回调
     */
    private ResultHandler callback;

    /**
     * callback may be null, in which case no result is delivered. params are passed to the command
     * as they are.
     */
    public DeviceCommandTask(Bundle params, CommandType commandType, ResultHandler callback) {
        this.params = params;
        this.commandType = commandType;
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
        return runInBackground(params);
    }

    protected Object[] runInBackground(Void... params) {
        AppLogger.debug(tag, "doInBackground");
        return runCommand(commandType, this.params);
    }

    /**
     * Returns null when there is no command factory, when execute throws, or when the listener
     * never stored a non-null completion.
     */
    protected Object[] runCommand(CommandType commandType, Bundle params) {
        Object[] result = null;
        CommandFactory commandFactory = DeviceManager.getInstance().getCommandFactory();
        if (commandFactory != null) {
            final Object[][] retResults = { null };
            Command command = commandFactory.createCommand(commandType);
            try {
                command.execute(params, new DeviceCommandListener(this, retResults));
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
        if (this.callback != null) {
            // what carries the command's code so that one handler can tell commands apart;
            // dispatch passes it to onSuccess or onFailure as the int argument.
            Message msg = this.callback.obtainMessage(this.commandType.getCode());
            msg.what = this.commandType.getCode();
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
