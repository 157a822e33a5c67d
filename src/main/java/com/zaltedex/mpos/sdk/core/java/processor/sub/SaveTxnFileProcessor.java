/*
 * Saves the request of a consume sub-transaction through TransactionDataManager. Other transaction
 * codes pass with SUCC and nothing is written. It returns FAIL for a null transaction, a null
 * request or a failed save, and logs each outcome with bizCode and batchNo.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

public class SaveTxnFileProcessor implements TxnProcessor {
    @Override
    public ProcessCode process(MPosTxn mposTxn) {
        AppLogger.debug("SaveTxnFileProcessor", "process start");
        if (mposTxn == null) {
            AppLogger.debug("SaveTxnFileProcessor", "process FAIL: mposTxn==null");
            return ProcessCode.FAIL;
        }
        MPosSubTxn subTxn = (MPosSubTxn) mposTxn;
        Request request = subTxn.getRequest();
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "SaveTxnFileProcessor", "process", "Start to save txn file",
                new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
        if (request == null) {
            AppLogger.debug("SaveTxnFileProcessor", "process FAIL, request is null.");
            AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "SaveTxnFileProcessor", "process", "Request is null.",
                    new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
            return ProcessCode.FAIL;
        }
        // Only CONSUME is saved; for example a REVERSAL request goes straight to the else branch
        // and returns SUCC with no file written.
        if (request.getTransCode() == TransCode.CONSUME) {
            // The boolean from saveTransaction decides the result, so a false return makes the
            // whole step FAIL.
            if (TransactionDataManager.getInstance().saveTransaction(request)) {
                AppLogger.debug("SaveTxnFileProcessor", " save txn file success.");

                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "SaveTxnFileProcessor", "process",
                        "save txn file success", new KeyVal("bizCode", subTxn.getRequest().getBizCode())
                                .add("batchNo", subTxn.getRequest().getBatchNo()));
                AppLogger.debug("SaveTxnFileProcessor", "process OK");
                return ProcessCode.SUCC;
            } else {
                AppLogger.debug("SaveTxnFileProcessor", "process FAIL, save txn file failed");
                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "SaveTxnFileProcessor", "process",
                        "save txn file failed", new KeyVal("bizCode", subTxn.getRequest().getBizCode())
                                .add("batchNo", subTxn.getRequest().getBatchNo()));
                return ProcessCode.FAIL;
            }
        } else {
            // Non-consume codes count as success so the state flow can continue without a saved
            // record.
            AppLogger.debug("SaveTxnFileProcessor", "process OK");
            return ProcessCode.SUCC;
        }
    }

}
