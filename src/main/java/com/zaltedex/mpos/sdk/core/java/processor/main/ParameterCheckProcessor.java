/*
 * Validates a main transaction's request fields before it proceeds, returning SUCC or FAIL.
 * Reversals pass without checks. Every other code needs a non-blank, non-negative amount and a
 * terminal number. Cancellations and refunds must also carry the original-transaction references
 * they point back to. Only the listed transaction codes can succeed.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

/**
 * Name: ParameterCheckProcessor
 */
public class ParameterCheckProcessor implements TxnProcessor {

	private final String processName = "ParameterCheckProcessor";
	
	public ParameterCheckProcessor() {
	}

	/**
	 * Works on MPosMainTxn only; a null or other MPosTxn type fails before any field is read.
	 */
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
		MPosMainTxn mposMainTxn = (MPosMainTxn) mTxn;
		TransCode transCode = mposMainTxn.getTransCode();
		String registerTerminalID = mposMainTxn.getTerminalNo();

		// A reversal is checked before the amount test, so it succeeds even when its amount or
		// terminal number is blank.
		if (TransCode.REVERSAL == transCode) {
			AppLogger.debug(processName, "process OK");
			return ProcessCode.SUCC;
		}

		// The code comes from the main transaction, but the amount and original references are
		// read from its request.
		String priceAmount = mposMainTxn.getRequest().getTransAmount();

		AppLogger.debugFormatted("dev_user", "priceAmount:{0},registerTerminalID:{1}", priceAmount, registerTerminalID);
		// A minus sign anywhere in the amount fails it: "-1.00" gives FAIL, "1.00" continues to
		// the per-code checks.
		if (StringUtils.isBlank(priceAmount) || priceAmount.contains("-")
				|| StringUtils.isBlank(registerTerminalID)) {
			AppLogger.debug(processName, "process FAIL");
			return ProcessCode.FAIL;
		}

		// Both kinds of cancellation need only the original trace number; a blank one falls
		// through to the final FAIL.
		if (TransCode.CONSUME_CANCEL == transCode || TransCode.SCAN_CONSUME_CANCEL == transCode) {
			if (StringUtils.isNotBlank(mposMainTxn.getRequest().getOriginalTraceNo())) {
				AppLogger.debug(processName, "process OK");
				return ProcessCode.SUCC;
			}
		} else if (TransCode.REFUND == transCode) {
			// A refund needs both the original transaction date and the original reference number;
			// if either is blank, it fails.
			if (StringUtils.isNotBlank(mposMainTxn.getRequest().getOriginalTransDate())
					&& StringUtils.isNotBlank(mposMainTxn.getRequest().getOriginalReferNo())) {
				AppLogger.debug(processName, "process OK");
				return ProcessCode.SUCC;
			}
		} else if (TransCode.CONSUME == transCode || TransCode.TRANSFER == transCode 
				|| TransCode.SCAN_CONSUME == transCode || TransCode.SCAN_QUERY == transCode) {
			// Consume, transfer, scan-consume and scan-query need nothing beyond the common amount
			// and terminal checks.
			AppLogger.debug(processName, "process OK");
			return ProcessCode.SUCC;
		}

		// Reached by any unlisted code, and by a cancellation or refund that lacks its original
		// references.
		AppLogger.debug(processName, "process FAIL");
		return ProcessCode.FAIL;
	}
}
