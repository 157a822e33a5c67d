/*
 * Encodes the sub-transaction's request into a datagram with PospRequestEncoder and stores that
 * datagram on the transaction. It returns SUCC on success. It returns FAIL when the transaction is
 * null or when encoding throws PospException, and logs the request's bizCode and batchNo in that
 * case.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.posp.PospException;
import com.zaltedex.mpos.sdk.core.java.posp.PospRequestEncoder;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

public class PackageProcessor implements TxnProcessor {
    @Override
    public ProcessCode process(MPosTxn mposTxn) {
        AppLogger.debug("PackageProcessor", "process start");
        if (mposTxn == null) {
            AppLogger.debug("PackageProcessor", "process FAIL: mposTxn==null");
            return ProcessCode.FAIL;
        }
        // The cast assumes every transaction given to this step is an MPosSubTxn; any other type
        // throws ClassCastException instead of returning FAIL.
        MPosSubTxn subTxn = (MPosSubTxn) mposTxn;
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "PackageProcessor", "process", "start",
                new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
        PospRequestEncoder transformer = new PospRequestEncoder();
        try {
            AppLogger.debug("PackageProcessor", "to transform");
            // setDatagram is called only after encode returns, so a PospException leaves the
            // transaction's datagram untouched. The datagram stored here is the one TradeProcessor
            // later sends.
            subTxn.setDatagram(transformer.encode(subTxn.getRequest()));
            AppLogger.debug("PackageProcessor", "transform OK");
            return ProcessCode.SUCC;

        } catch (PospException e) {
            AppLogger.error("PackageProcessor", "打包报文失败");
            AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "PackageProcessor", "process", "打包报文失败", e,
                    new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
            return ProcessCode.FAIL;
        }
    }
}
