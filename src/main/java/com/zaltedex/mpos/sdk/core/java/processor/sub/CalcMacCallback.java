/*
 * Receives the result of the device's MAC calculation command and hands it back to the
 * CalcMacProcessor that issued it by writing that processor's macData field. It accepts exactly
 * one result value, which must be an 8-byte array. Any other shape ends in an exception, which the
 * owner treats as failure if it propagates out of the command's execute call.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

class CalcMacCallback implements Callback {
    final CalcMacProcessor owner;
    final MPosSubTxn txn;

    CalcMacCallback(CalcMacProcessor owner, MPosSubTxn txn) {
        this.owner = owner;
        this.txn = txn;
    }

    @Override
    public void onComplete(Object... result) throws Exception {
        AppLogger.debug("CalcMacProcessor", "requestCalcMac callback");
        // A null array or a count other than one, such as zero or two values, is rejected before
        // any cast.
        if (result == null || result.length != 1) {
            AppLogger.debug("CalcMacProcessor", "requestCalcMac failed.");
            throw new Exception("Mac is incorrect.");
        }
        // The value is assigned before the checks below, so a null or wrong-length array is still
        // left in macData when the exception is thrown; a value that is not a byte[] fails the
        // cast instead.
        owner.macData = (byte[]) result[0];
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.CALC_MAC, "CalcMacProcessor", "requestCalcMac", "macData valid:" + (owner.macData != null), new KeyVal("bizCode", txn.getRequest().getBizCode()).add("batchNo", txn.getRequest().getBatchNo()));
        if (owner.macData == null || owner.macData.length != 8) {
            AppLogger.debug("CalcMacProcessor", "Mac is incorrect.");
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.CALC_MAC, "CalcMacProcessor", "requestCalcMac", "Mac is incorrect", new KeyVal("bizCode", txn.getRequest().getBizCode()).add("batchNo", txn.getRequest().getBatchNo()));
            throw new Exception("Mac is incorrect.");
        }
    }
}
