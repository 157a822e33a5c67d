/*
 * Handles the reply to one transaction confirm request from TxnConfirmProcessor. Success removes
 * the entry's key from ConfirmFileStore. Failure logs and, for a reference number added in this
 * run (key prefix _tf_new_), saves it under the PSAM number so the next run loads and resends it.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.shengshua.storage.ConfirmFileStore;

class TxnConfirmCallback implements ResponseCallback<Object> {

    // 给内部类使用
    final TxnConfirmProcessor out;

    final String refNo;

    /**
     * Key of the reference in the merged map: _tf_new_ plus refNo for new entries, or the stored
     * key for loaded ones.
     */
    final String mapKey;

    final String psamNo;

    TxnConfirmCallback(TxnConfirmProcessor txnConfirmProcessor, String _refNo, String mapKey, String psamNo) {
        this.out = txnConfirmProcessor;
        this.refNo = _refNo;
        this.mapKey = mapKey;
        this.psamNo = psamNo;
    }

    @Override
    public void onSuccess(ResponseResult<Object> rsst) {
        AppLogger.debugFormatted(out.logTag, "sendTxnConfirm OK, refNo={}", refNo);
        // 交易确认成功
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, out.logTag, "sendTxnConfirm", "OK",
                new KeyVal("refNo", refNo));
        // 去掉此项
        ConfirmFileStore.remove(mapKey);
    }

    @Override
    public void onFailed(ResponseResult<Object> result) {
        // 交易确认失败
        AppLogger.debugFormatted(out.logTag, "sendTxnConfirm failed, refNo={}", refNo);
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, out.logTag, "sendTxnConfirm", "Failed",
                new KeyVal("refNo", refNo));

        // Entries loaded from the store are already held there, so only new ones are saved on
        // failure.
        if (mapKey.startsWith("_tf_new_")) {
            ConfirmFileStore.saveAll(psamNo, refNo);
        }
    }
}
