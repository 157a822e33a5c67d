/*
 * Searches for Bluetooth devices on an AsyncTask for at most 90 seconds. onPreExecute opens and
 * enables a BluetoothSearcher wired to a BluetoothSearchListener. doInBackground waits until the
 * searcher is ready, starts discovery and publishes 0, which starts the SearchCountDown on the UI
 * thread, and then waits for the listener, the countdown or a cancel. The cleanup is done by
 * onPostExecute or by onCancelled.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.activity.device.bluetooth.BluetoothSearchCallback;
import com.zaltedex.mpos.sdk.shengshua.activity.device.bluetooth.BluetoothSearcher;

/**
 * 搜索蓝牙设备任务
 */
public class BluetoothSearchTask extends AsyncTask<Void, Integer, Void> {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 异步交易调用回调
     */
    Handler handler;

    /**
     * 日志标记
     */
    private String tag = "DeviceBluetoothSearchTask";

    /**
     * 蓝牙搜索器
     */
    private BluetoothSearcher searcher;

    /**
     * 蓝牙搜索回调
     */
    private BluetoothSearchCallback searchListener;

    /**
     * 搜索超时毫秒
     */
    private int timeoutMs = 90000;

    /**
     * 搜索超时计时器
     */
    private SearchCountDown countDownTimer;

    /**
     * 搜索结束标志
     */
    volatile boolean finished;

    /**
     * The context is cast to Activity in onPreExecute, so it must be one. The handler receives the
     * listener's search messages.
     */
    public BluetoothSearchTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * On API 11 and above it uses the thread pool instead of the serial default executor, so it
     * does not queue behind other AsyncTasks.
     */
    public void execute() {
        //当在HoneyComb以上版本运行时,使用线程池执行
        if (Build.VERSION.SDK_INT >= 11) {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            super.execute();
        }
    }

    @Override
    protected void onPreExecute() {
        searchListener = new BluetoothSearchListener(this);
        searcher = new BluetoothSearcher((Activity) context, searchListener);
        searcher.open();
        searcher.enable();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Polls readiness once a second, until ready or cancelled, before discovery starts.
        boolean ready = false;
        while (!ready && !isCancelled()) {
            //直到搜索器准备就绪,执行搜索动作
            if (searcher.isReady()) {
                ready = true;
            } else {
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    AppLogger.errorWithException(tag, ex);
                }
            }
        }
        // A cancel before the searcher becomes ready returns here, without starting discovery or
        // the countdown.
        if (!ready) {
            return null;
        }
        //搜索蓝牙设备
        searcher.startDiscovery();
        //扫描进度为0
        publishProgress(0);
        //扫描未结束
        while (!isCancelled() && !finished) {
            try {
                // Polls every 200 ms. finished is volatile so that writes from the listener and
                // the countdown, made on other threads, are seen here.
                Thread.sleep(200);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // 0 arrives once after discovery starts and creates a countdown of 90000 ms that ticks
        // every second. 100 arrives from onPostExecute and cancels and drops the countdown. Any
        // other value does nothing.
        AppLogger.debug(tag, "onProgressUpdate:" + values[0]);
        //搜索开始, 开启计时器
        if (values[0] == 0) {
            this.countDownTimer = new SearchCountDown(this.timeoutMs, 1000);
            this.countDownTimer.start();
        } else if (values[0] == 100) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        AppLogger.debug(tag, "onPostExecute");
        // Publishing 100 goes through onProgressUpdate to stop the countdown; discovery is then
        // stopped and the searcher closed.
        publishProgress(100);
        if (this.searcher != null) {
            this.searcher.stopDiscovery();
            this.searcher.close();
        }
    }

    @Override
    protected void onCancelled() {
        AppLogger.debug(tag, "onCancelled");
        // A cancelled AsyncTask skips onPostExecute, so the countdown and the searcher are
        // released here instead.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        if (this.searcher != null) {
            this.searcher.stopDiscovery();
            this.searcher.close();
        }
        super.onCancelled();
    }

    /**
     * 搜索超时计时器
     */
    class SearchCountDown extends CountDownTimer {

        public SearchCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            AppLogger.debug(tag, "SearchCountDown onFinish");
            BluetoothSearchTask.this.finished = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division: with 45500 ms left it logs time: 45/90.
            AppLogger.debug(tag, String.format("time: %d/%d", (millisUntilFinished / 1000), timeoutMs / 1000));
        }
    }
}
