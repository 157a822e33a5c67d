/*
 * Runs one transaction off the UI thread. start turns TxnHelper timing on and executes the task.
 * runTrade builds a TxnManager from the device command factory and the primary and secondary
 * hosts, installs the TradingCallback that forwards events to the listener, and calls startTxn
 * while holding the static lock, so concurrent tasks run their trades one after another. Both
 * normal completion and cancellation end by calling TxnHelper.openSmc and switching timing off.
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

@SuppressWarnings("rawtypes")
public class TradingTask extends AsyncTask {
	// shared by all instances so that only one trade runs at a time
	private static final Object LOCK = new Object();
	String tag = "MposTxnTradingTask";	
	private Context context;
	TxnResultHandler listener;
	TxnCallback callback = new TradingCallback(this);
	private MPosTxn txn;
	
	public TradingTask(Context context, MPosTxn txn, TxnResultHandler pListener) {
		this.txn = txn; 
		this.context = context;
		this.listener = pListener;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return runTrade((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onTradeFinished((Void) result);
	}
	
	/**
	 * AsyncTask rejects a second execution, so start may succeed only once per instance.
	 */
	public synchronized void start(){
		TxnHelper.setTiming(true);
		// On API 11 and later, plain execute shares one serial background thread with all other
		// AsyncTasks; the thread pool lets a trade run alongside them, and LOCK still keeps trades
		// one at a time.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			AppLogger.debug(tag, "execute, >"+Build.VERSION_CODES.HONEYCOMB);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);			
		}else{
			AppLogger.debug(tag, "execute");
			execute(new Void[0]);			
		}		
	}
	
	protected Void runTrade(Void... params) {
		synchronized (LOCK) {
			AppLogger.debugFormatted(tag, "doInBackground:{} begin", hashCode());
			AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE , tag, "doInBackground", "begin", 
					new KeyVal("hashCode", hashCode()));

			// A fresh TxnManager is built for each trade, so hosts and the state handler are set
			// again every time.
			TxnManager txnMng = new TxnManager(context, DeviceManager.getInstance().getCommandFactory());
			txnMng.setPospClients(TxnHelper.getInstance().getPrimaryHost(),TxnHelper.getInstance().getSecondaryHost());
			
			txnMng.setStateHandler(callback);
			txnMng.startTxn(txn);
			
			
			AppLogger.debugFormatted(tag, "doInBackground:{} end", hashCode());
			AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE , tag, "doInBackground", "end", 
					new KeyVal("hashCode", hashCode()));
		}
		// Always null; onPostExecute casts it to Void.
		return null;
	}
	
	protected void onTradeFinished(Void param) {
		AppLogger.debug(tag, "onPostExecute");
		AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE , tag, "onPostExecute", "onPostExecute");
		
		// The same cleanup appears in onCancelled, because a cancelled AsyncTask calls onCancelled
		// instead of onPostExecute.
		TxnHelper.openSmc();
		TxnHelper.setTiming(false);
		super.onPostExecute(param);
	}
	
	@Override
	protected void onCancelled() {
		AppLogger.debug(tag, "onCancelled");
		AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE , tag, "onCancelled", "onCancelled");

		TxnHelper.openSmc();
		TxnHelper.setTiming(false);
		super.onCancelled();
	}
	
}
