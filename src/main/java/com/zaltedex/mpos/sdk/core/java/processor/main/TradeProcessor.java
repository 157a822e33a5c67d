/*
 * Template for processors that run a sub-transaction. Subclasses build the sub-transaction in
 * createSubTxn; process runs it through a sub state machine from its start state. It then maps the
 * final sub state to a ProcessCode: SUCCESS to SUCC, UNKNOWN to REVERSAL, ROUND_ROBIN to
 * ROUND_ROBIN, anything else to FAIL.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.processor.sub.MPosSubTxn;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.core.java.smc.sub.MPosTxnSubContext;
import com.zaltedex.mpos.sdk.core.java.smc.sub.MPosTxnSubState;

/* 
* @Description: 交易
*/
public abstract class TradeProcessor implements TxnProcessor {

	@Override
	public ProcessCode process(MPosTxn mTxn) {
		AppLogger.debug("TradeProcessor", "process start");

		if (mTxn == null) {
			AppLogger.debug("TradeProcessor", "process FAIL: mTxn==null");
			return ProcessCode.FAIL;
		}
		if (!(mTxn instanceof MPosMainTxn)) {
			AppLogger.debug("TradeProcessor", "process FAIL: mTxn not instanceof MPosMainTxn");
			return ProcessCode.FAIL;
		}

		// 创建子交易
		MPosSubTxn tmpMPosSubTxn = createSubTxn(mTxn);
		// A null sub-transaction ends processing with FAIL; no state machine is created.
		if (tmpMPosSubTxn == null) {
			AppLogger.debug("TradeProcessor", "process FAIL: mPosSubTxn==null");
			return ProcessCode.FAIL;
		}

		AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "TradeProcessor", "process", "start",
				new KeyVal("bizCode", tmpMPosSubTxn.getRequest().getBizCode()).add("batchNo",
						tmpMPosSubTxn.getRequest().getBatchNo()));

		MPosTxnSubContext mposTxnSubContext = new MPosTxnSubContext(tmpMPosSubTxn);
		// enterStartState runs the sub state machine; its final status is read just after it
		// returns.
		mposTxnSubContext.enterStartState();
		// The sub-transaction's response is copied to the main transaction before the status
		// check, so it is set whatever the outcome.
		mTxn.setResponse(mposTxnSubContext.getMposTxn().getResponse());
		MPosTxnSubState mposTxnSubState = mposTxnSubContext.getState().getStatus();

		if (MPosTxnSubState.SUCCESS == mposTxnSubState) {
			AppLogger.debug("TradeProcessor", "process OK");
			return ProcessCode.SUCC;
		}
		// An UNKNOWN outcome asks the caller to reverse the transaction, not to treat it as
		// failed.
		if (MPosTxnSubState.UNKNOWN == mposTxnSubState) {
			AppLogger.debug("TradeProcessor", "process REVERSAL");
			return ProcessCode.REVERSAL;
		}
		if (MPosTxnSubState.ROUND_ROBIN == mposTxnSubState) {
			AppLogger.debug("TradeProcessor", "process ROUND_ROBIN");
			return ProcessCode.ROUND_ROBIN;
		}

		AppLogger.debug("TradeProcessor", "process FAIL");
		return ProcessCode.FAIL;
	}

	/**
	 * Returns the sub-transaction to run, or null to make process fail; it gets the main
	 * transaction unchanged after the null and type checks.
	 */
	protected abstract MPosSubTxn createSubTxn(MPosTxn mposTxn);
}
