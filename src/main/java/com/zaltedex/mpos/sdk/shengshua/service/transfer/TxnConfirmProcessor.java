/*
 * Sends a trade confirmation to the host for each pending reference number of a PSAM. Reference
 * numbers saved in ConfirmFileStore after earlier failed attempts are merged with new ones from
 * the bundle. Each non-blank reference becomes an immediate-priority Volley request carrying
 * authId and refNo, answered by a TxnConfirmCallback that removes the entry on success or saves a
 * new one on failure.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.service.BaseProcessor;
import com.zaltedex.mpos.sdk.shengshua.storage.ConfirmFileStore;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送交易确认信息处理器
 *
 */
public class TxnConfirmProcessor extends BaseProcessor {

    public TxnConfirmProcessor(Context context, Bundle b) {
        super(context, b);
    }

    public void startTxnConfirm() {
        String psamNo = bundle.getString("psamNo");
        String authId = bundle.getString("authId");
        // The refNo array may be absent, which sendTxnConfirms treats as no new references.
        String[] refNos = bundle.getStringArray("refNo");

        sendTxnConfirms(psamNo, authId, refNos);
    }

    private void sendTxnConfirms(String psamNo, String authId, String... newRefNos) {
        Map<String, String> total = new HashMap<>();
        // Stored entries keep their own keys, while new ones are keyed _tf_new_ plus the trimmed
        // number; e.g. refNo " 123 " becomes key _tf_new_123 with value 123, and duplicate new
        // numbers collapse to one entry.
        Map<String, String> x = ConfirmFileStore.loadAll(psamNo);
        if (x != null) {
            AppLogger.debugFormatted(logTag, "sendTxnConfirm, old size={}", x.size());
            total.putAll(x);
        }

        if (newRefNos != null) {
            for (String r : newRefNos) {
                total.put("_tf_new_" + r.trim(), r.trim());
            }
        }

        AppLogger.debugFormatted(logTag, "sendTxnConfirm, all size={}", total.size());

        String url = sdkContext.getHostUrl() + "/command/transaction/tradeConfirm";
        AppLogger.debugFormatted(logTag, "sendTxnConfirm, url={}", url);

        for (String key : total.keySet()) {
            final String refNo = total.get(key);
            AppLogger.debugFormatted(logTag, "sendTxnConfirm, refNo={}", refNo);
            // A blank reference number is dropped from the store without sending any request.
            if (StringUtils.isBlank(refNo)) {
                ConfirmFileStore.remove(key);

            } else {
                HashMap<String, String> post = new HashMap<>();
                post.put("authId", authId);
                post.put("refNo", refNo);

                Type type = new TxnConfirmResponseType(this).getType();
                // The callback receives the map key so it can remove exactly this entry from the
                // store on success.
                ResponseCallback<Object> callback = new TxnConfirmCallback(this, refNo, key, psamNo);

                // 权重为 IMMEDIATE 超时 30s, 重试 3 次
                VolleyRequester.getInstance().sendRequest("TxnConfirm", url, post, type, callback,
                        Request.Priority.IMMEDIATE, new DefaultRetryPolicy(30000, 3, 1.0f), false);
            }
        }
    }
}
