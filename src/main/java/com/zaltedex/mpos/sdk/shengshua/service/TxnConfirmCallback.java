/*
 * Completion handler for one trade-confirm request: it logs the outcome for the reference number
 * and updates ConfirmFileStore so that undelivered confirmations can be resent by
 * TxnConfirmIntentService.
 */
package com.zaltedex.mpos.sdk.shengshua.service;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.shengshua.storage.ConfirmFileStore;

/** 交易确认请求完成后的回调类 */
class TxnConfirmCallback implements ResponseCallback<Object> {

    final TxnConfirmIntentService service;

    final String refNo;

    /**
     * The map key from TxnConfirmIntentService: a "_tf_new_" prefix marks a number passed in with
     * the current intent, and any other key is one loaded from the store.
     */
    final String key;

    final String psamNo;

    TxnConfirmCallback(TxnConfirmIntentService service, String refNo, String key, String psamNo) {
        this.service = service;
        this.refNo = refNo;
        this.key = key;
        this.psamNo = psamNo;
    }

    @Override
    public void onSuccess(ResponseResult<Object> result) {
        AppLogger.debugFormatted(service.logTag, "sendTxnConfirm OK, refNo={}", refNo);
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, service.logTag, "sendTxnConfirm", "OK",
                new KeyVal("refNo", refNo));

        // 发送成功，删除此前的缓存
        ConfirmFileStore.remove(key);
    }

    @Override
    public void onFailed(ResponseResult<Object> result) {
        AppLogger.debugFormatted(service.logTag, "sendTxnConfirm failed, refNo={}", refNo);
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, service.logTag, "sendTxnConfirm", "Failed",
                new KeyVal("refNo", refNo));

        // 新传入的交易确认发送失败，保存到缓存中以便再次发送
        if (key.startsWith("_tf_new_")) {
            ConfirmFileStore.saveAll(psamNo, refNo);
        }
    }
}
