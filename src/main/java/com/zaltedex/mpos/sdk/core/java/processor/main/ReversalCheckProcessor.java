/*
 * Decides whether a reversal must run first by looking for a transaction stored under the terminal
 * number. It answers REVERSAL while a stored request exists, and SUCC when none is found; a null
 * or non-main transaction gives FAIL.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

/* 
* @Description: checks whether a stored transaction of the terminal needs reversal
*/
public class ReversalCheckProcessor implements TxnProcessor {

	private final String processName = "ReversalCheckProcessor";
	
	@Override
	public ProcessCode process(MPosTxn mTxn) {
		AppLogger.debug(processName, "process start");

		if (mTxn == null) {
			AppLogger.debug(processName, "process FAIL: mTxn==null");
			return ProcessCode.FAIL;
		}
		if (!(mTxn instanceof MPosMainTxn)) {
			AppLogger.debug(processName, "process FAIL: mTxn not instanceof MPosMainTxn");
			return ProcessCode.FAIL;
		}
		
		String registerTerminalID = ((MPosMainTxn) mTxn).getTerminalNo();
		// The same terminal-keyed lookup supplies the request that ReversalProcessor later
		// reverses.
		Request request = TransactionDataManager.getInstance().loadTransaction(registerTerminalID);
		// SUCC here means only that nothing is pending; no field of the request is checked.
		if(request==null) {
			AppLogger.debug(processName, "process OK");
			return ProcessCode.SUCC;
		}else{
			AppLogger.debug(processName, "process REVERSAL");
			return ProcessCode.REVERSAL;
		}
	}
}
