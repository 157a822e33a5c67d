/*
 * Starts transaction state machines and holds process-wide connections. A command factory and the
 * primary and secondary POSP clients are kept in static fields that other classes read through
 * static getters. Each startTxn call builds a new MPosTxnContext around the given transaction and
 * the current state handler, then enters its start state. Call setStateHandler before startTxn,
 * because the handler is captured when the context is built.
 */
package com.zaltedex.mpos.sdk.core.java;

import android.content.Context;

import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.posp.encoding.PospClient;
import com.zaltedex.mpos.sdk.core.java.processor.main.MPosMainTxn;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.core.java.smc.TxnCallback;
import com.zaltedex.mpos.sdk.core.java.smc.main.MPosTxnContext;

/**
 * 业务管理器
 */
public class TxnManager
{
	//******************************* 字段 *******************************//
 	
	protected static TxnManager instance = null;
  
	/**
	 * UI上下文
	 */
    protected Context context;
	
    /**
     * 交易状态机，实际运行的交易流程入口
     */
    protected MPosTxnContext txnContext;
    
	/**
	 * 交易状态处理器
	 */
	protected TxnCallback stateHandler;

	/*
	 * POSP连接
	 */
	private static PospClient primaryPosp;
	private static PospClient secondaryPosp;
	
	private static CommandFactory listener;
  
	//******************************* 构造函数  ****************************//

	public TxnManager(Context context, 
			CommandFactory listener) 
	{
		super();
		
		this.context = context;
		// The factory is static, so constructing another TxnManager replaces it for every caller
		// of getListener.
		TxnManager.listener = listener;
	}

	
	//******************************* 成员方法 *****************************//
	public boolean startTxn(MPosTxn txn, boolean isFake) 
	{
		boolean result = true;
		
		if(txn == null) {
			result = false;
		} else {
			// Throws ClassCastException if the transaction is not an MPosMainTxn.
			MPosMainTxn mainTxn = (MPosMainTxn)txn;
			
			// Replaces any previous context. This overload passes the fake flag and no explicit
			// start state, unlike the overload below.
			txnContext = new MPosTxnContext(mainTxn, stateHandler, isFake);
			txnContext.enterStartState();	
		}

		return result;
	}
	
	public boolean startTxn(MPosTxn txn) 
	{
		boolean result = true;
		
		if(txn == null) {
			result = false;
		} else {
			MPosMainTxn mainTxn = (MPosMainTxn)txn;
			
			// Starts explicitly from tradingState and passes no fake flag.
			txnContext = new MPosTxnContext(mainTxn, 
					MPosTxnContext.MPosStates.tradingState, 
					stateHandler);
			txnContext.enterStartState();	
		}

		return result;
	}
	
	public void setStateHandler(TxnCallback handler) 
	{
		this.stateHandler = handler;
	}

	public static PospClient getPrimaryPosp() {
		return primaryPosp;
	}

	public static PospClient getSecondaryPosp() {
		return secondaryPosp;
	}

	public void setPospClients(PospClient primary, PospClient secondary) {
		assignPospClients(primary, secondary);
	}
	
	private static void assignPospClients(PospClient primary, PospClient secondary) {
		primaryPosp = primary;
		secondaryPosp = secondary;
	}
	
	public static CommandFactory getListener() {
		return listener;
	}
}
