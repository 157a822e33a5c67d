/*
 * Clears the incomplete-transaction record held by TransactionDataManager for a terminal. It
 * returns SUCC when the clear reports true, and FAIL when it reports false or when the transaction
 * is null. Both outcomes are logged with the request's bizCode and batchNo.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

public class RemoveTxnFileProcessor implements TxnProcessor {
    @Override
    public ProcessCode process(MPosTxn mposTxn) {
        AppLogger.debug("RemoveTxnFileProcessor", "process start");
        if (mposTxn == null) {
            AppLogger.debug("RemoveTxnFileProcessor", "process FAIL: mposTxn==null");
            return ProcessCode.FAIL;
        }
        MPosSubTxn subTxn = (MPosSubTxn) mposTxn;
        // The terminal number comes from the response, not the request, so this step needs a
        // response already attached, as TradeProcessor does after a successful send.
        String terminalNo = subTxn.getResponse().getTerminalNo();
        AppLogger.debug("RemoveTxnFileProcessor", "to clearIncompleteTransData");
        // The boolean from clearIncompleteTransaction alone decides the return code; a false
        // result is not retried here.
        if (TransactionDataManager.getInstance().clearIncompleteTransaction(terminalNo)) {

            AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "RemoveTxnFileProcessor", "process",
                    "Remove txn file successful.", new KeyVal("bizCode", subTxn.getRequest().getBizCode())
                            .add("batchNo", subTxn.getRequest().getBatchNo()));
            AppLogger.debug("RemoveTxnFileProcessor", "clearIncompleteTransData OK");
            return ProcessCode.SUCC;
        } else {
            AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "RemoveTxnFileProcessor", "process",
                    "Remove txn file failed.", new KeyVal("bizCode", subTxn.getRequest().getBizCode())
                            .add("batchNo", subTxn.getRequest().getBatchNo()));
            AppLogger.debug("RemoveTxnFileProcessor", "clearIncompleteTransData FAIL");
            return ProcessCode.FAIL;
        }
    }
}
