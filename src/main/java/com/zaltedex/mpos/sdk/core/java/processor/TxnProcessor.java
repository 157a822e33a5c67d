/*
 * One step of the transaction state machine: it works on a transaction and reports the outcome as
 * a ProcessCode.
 */
package com.zaltedex.mpos.sdk.core.java.processor;

import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

public interface TxnProcessor {
	ProcessCode process(MPosTxn mposTxn);
}
