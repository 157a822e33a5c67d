/*
 * Interprets the device's answer to a MAC validation command for CheckMacProcessor. Exactly one
 * result is expected, and it is cast to a String. Only the exact value "YES" counts as a match.
 * Every other outcome, including a missing or extra result, ends in an exception so that the
 * caller's execute can report failure.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

class CheckMacCallback implements Callback {
    final CheckMacProcessor owner;
    final MPosSubTxn txn;

    CheckMacCallback(CheckMacProcessor owner, MPosSubTxn txn) {
        this.owner = owner;
        this.txn = txn;
    }

    @Override
    public void onComplete(Object... result) throws Exception {
        if (result == null || result.length != 1) {
            AppLogger.debug("CheckMacProcessor", "requestCalcMac failed.");
            throw new IllegalArgumentException();
        }
        String res = (String) result[0];
        // The comparison is case-sensitive, so "yes" or " YES" fails just as an empty or null
        // answer does.
        if (!StringUtils.isBlank(res) && "YES".equals(res)) {
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.VALIDATE_MAC, "CheckMacProcessor", "requestCheckMac", "check mac success", new KeyVal("bizCode", txn.getRequest().getBizCode()).add("batchNo", txn.getRequest().getBatchNo()));
        } else {
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.VALIDATE_MAC, "CheckMacProcessor", "requestCheckMac", "check mac failed", new KeyVal("bizCode", txn.getRequest().getBizCode()).add("batchNo", txn.getRequest().getBatchNo()));
            throw new Exception("Check mac failed.");
        }
    }
}
