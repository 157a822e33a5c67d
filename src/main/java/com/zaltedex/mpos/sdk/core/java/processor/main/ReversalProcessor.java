/*
 * Builds the sub-transaction that reverses the transaction stored for the terminal, and relies on
 * TradeProcessor to run it and map the outcome. The stored request is copied and given "original"
 * fields naming the transaction it cancels, then retyped as a reversal.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import android.text.TextUtils;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.data.transaction.RequestFactory;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.processor.sub.MPosSubTxn;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

/* 
* @Description: 冲正
*/
public class ReversalProcessor extends TradeProcessor implements TxnProcessor {

	/**
	 * Returning null makes TradeProcessor.process report FAIL without starting a sub state
	 * machine.
	 */
	@Override
	protected MPosSubTxn createSubTxn(MPosTxn mposTxn) {
		AppLogger.debug("ReversalProcessor", "createMPosSubTxn");
		if (mposTxn == null) {
			AppLogger.debug("ReversalProcessor", "createMPosSubTxn FAIL: mposTxn==null");
			return null;
		}
		if (!(mposTxn instanceof MPosMainTxn)) {
			AppLogger.debug("ReversalProcessor", "createMPosSubTxn FAIL: mposTxn not instanceof MPosMainTxn");
			return null;
		}

		MPosMainTxn mposMainTxn = (MPosMainTxn) mposTxn;
		
		// The pending file is cleared by the sub machine's TxnFileRemoving once the reversal is
		// answered.
		Request request = TransactionDataManager.getInstance().loadTransaction(mposMainTxn.getTerminalNo());
		
		// Nothing is stored for this terminal, so there is nothing to reverse, and the result is
		// FAIL.
		if (request == null) {
			return null;
		}

		// The copy keeps the stored request's other data; the fields below then turn it into a
		// reversal of that request.
		Request reversalRequest = RequestFactory.copyRequest(request);
		reversalRequest.setOriginalBatchNo(request.getBatchNo());
		reversalRequest.setOriginalTraceNo(request.getTraceNo());
		// The original code is read from the stored request, so the REVERSAL code set below does
		// not overwrite it.
		reversalRequest.setOriginalTransCode(request.getTransCode());
		reversalRequest.setOriginalTransDate(request.getTransDate());
		// The original IC card sequence number is set only when the stored request has a non-empty
		// one.
		if (!TextUtils.isEmpty(request.getICCardSN())) {
			reversalRequest.setOriginalICCardSN(request.getICCardSN());
		}
		reversalRequest.setTransCode(TransCode.REVERSAL);

		MPosSubTxn mposSubTxn = new MPosSubTxn();
		mposSubTxn.setRequest(reversalRequest);

		return mposSubTxn;
	}
}
