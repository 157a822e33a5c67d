/*
 * Runs one transaction on a background thread. start turns timing on, and doInBackground builds a
 * TxnManager from the device's command factory and the primary and secondary hosts. Transaction
 * events flow through MPosTxnCallbackImpl into the TxnResultHandler. Whether the task finishes or
 * is cancelled, TxnHelper.openSmc is called and timing is switched off. A static lock keeps
 * transactions from different instances from running at the same time.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.TxnManager;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.core.java.smc.TxnCallback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.txn.TxnHelper;

/**
 *
 * 交易工作线程
 *
 */
public class MPosTxnTask extends AsyncTask<Void, Void, Void> {

    String TAG = "MPosTxnTask";

    /**
     * Static, so it serializes doInBackground across every MPosTxnTask. A second task on the
     * thread pool waits here until the first startTxn returns.
     */
    private final static Object LOCK = new Object();

    private Context context;
    TxnResultHandler callback;

    private MPosTxn txn;

    /**
     * Read in doInBackground, so set it before start.
     */
    private boolean pinRequired = false;

    /**
     * Reads task.callback when events arrive, so messages reach the handler given to this task.
     */
    TxnCallback txnCallback = new MPosTxnCallbackImpl(this);


    public MPosTxnTask(Context context, MPosTxn txn, TxnResultHandler callback) {
        this.txn = txn;
        this.context = context;

        this.callback = callback;
    }

    public void setPinRequired(boolean pinRequired) {
        this.pinRequired = pinRequired;
    }

    /**
     * Each task can be started once, as AsyncTask allows a single execution.
     */
    synchronized public void start() {
        TxnHelper.setTiming(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppLogger.debug(TAG, "execute, >11");
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppLogger.debug(TAG, "execute");
            super.execute();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // 同一时间只执行一笔交易
        synchronized (LOCK) {
            AppLogger.debugFormatted(TAG, "doInBackground:{} begin", this.hashCode());
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "doInBackground", "begin"
                    , new KeyVal("hashCode", this.hashCode()));

            // A new TxnManager is built for each run, wired to this task's callback before
            // startTxn.
            TxnManager tm = new TxnManager(context, DeviceManager.getInstance().getCommandFactory());
            tm.setPospClients(TxnHelper.getInstance().getPrimaryHost()
                    , TxnHelper.getInstance().getSecondaryHost());

            tm.setStateHandler(txnCallback);
            tm.startTxn(txn, pinRequired);

            AppLogger.debugFormatted(TAG, "doInBackground:{} end", this.hashCode());
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "doInBackground", "end"
                    , new KeyVal("hashCode", this.hashCode()));

            return null;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        AppLogger.debug(TAG, "onPostExecute");
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "onPostExecute", "onPostExecute");
        TxnHelper.openSmc();

        TxnHelper.setTiming(false);

        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        // Repeats onPostExecute's cleanup, because AsyncTask calls only one of the two.
        AppLogger.debug(TAG, "onCancelled");
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "onCancelled", "onCancelled");
        TxnHelper.openSmc();
        TxnHelper.setTiming(false);

        super.onCancelled();
    }
}
