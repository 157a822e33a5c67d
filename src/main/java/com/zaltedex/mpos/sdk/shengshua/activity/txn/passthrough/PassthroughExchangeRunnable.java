/*
 * Hands the host reply stored in the activity to ExchangeDataCommand, then runs an EXCHANGE_DATA
 * device command whose result goes to the activity's resultHandler.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.device.command.device.ExchangeDataCommand;

/**
 * Sends the payment host's reply (responseData) back to the reader.
 */
class PassthroughExchangeRunnable implements Runnable {
    final PassthroughRunningActivity activity;

    PassthroughExchangeRunnable(PassthroughRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exchanging = true;
        // This is a static setter: the command reads the reply from this shared state, not from
        // the task's parameters, which are null here.
        ExchangeDataCommand.setExchangeData(activity.responseData);
        new DeviceCommandTask(null, CommandType.EXCHANGE_DATA, activity.resultHandler).execute();
    }
}
