/*
 * Sends trade-confirm requests off the main thread. Each intent carries a psamNo, an authId and
 * reference numbers, which are merged with the confirmations still cached for that psamNo and
 * posted as one request per number. TxnConfirmCallback then deletes the entries that were
 * delivered and caches the new ones that failed.
 */
package com.zaltedex.mpos.sdk.shengshua.service;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.ConfirmFileStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易结果确认 IntentService
 */
public class TxnConfirmIntentService extends BaseIntentService {
	
	public TxnConfirmIntentService() {
		super("TxnConfirmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService handles intents one at a time on its worker thread; a null intent or
		// missing extras ends the call with nothing sent.
		if (intent == null) {
			return;
		}
		Bundle data = intent.getExtras();
		if (data == null) {
			return;
		}
		
		String psamNo = data.getString("psamNo");
		String authId = data.getString("authId");
		String[] refNoArr = data.getStringArray("refNo");
		
		sendTxnConfirm(psamNo, authId, refNoArr);
	}

	/**
	 * 发送交易确认信息
	 */
	private void sendTxnConfirm(String psamNo, String authId, String...refNoArr) {
		/*
			收集需要发送的交易确认信息，存放在 allRefNoData 中
				_tf_new_ 开头的 key 表示此次新传入的，如果无法送达，需要保存到缓存中
				非 _tf_new_ 开头的 key 表示此前保存在缓存中没有送达的
		
			发送请求
		 */
		Map<String, String> allRefNoData = new HashMap<>();
		
		// 收集缓存中的数据，这些是此前保存起来的，需要再发送
		Map<String, String> oldData = ConfirmFileStore.loadAll(psamNo);
		if (oldData != null) {
			AppLogger.debugFormatted(logTag, "sendTxnConfirm, old size={}", oldData.size());
			
			allRefNoData.putAll(oldData);
		}

		// refNo 是传入此次的新数据，也需要发送
		if (refNoArr != null) {    // refNo 可能为 null
			for (String refNo : refNoArr) {
				// Example: refNo " 123 " becomes key "_tf_new_123" with value "123"; a number
				// repeated in the array collapses to one request.
				String refNoKey = "_tf_new_" + refNo.trim();
				allRefNoData.put(refNoKey, refNo.trim());
			}
		}
		
		AppLogger.debugFormatted(logTag, "sendTxnConfirm, all size={}", allRefNoData.size());
		
		// 发送请求
		String url = sdkContext.getHostUrl() + "/command/transaction/tradeConfirm";
		AppLogger.debugFormatted(logTag, "sendTxnConfirm, url={}", url);
		for (String key : allRefNoData.keySet()) {
			String refNo = allRefNoData.get(key);
			
			AppLogger.debugFormatted(logTag, "sendTxnConfirm, refNo={}", refNo);
			
			// Blank values are dropped from the store and not sent.
			if (StringUtils.isBlank(refNo)) {
				ConfirmFileStore.remove(key);
				continue;
			}
			
			Map<String, String> data = new HashMap<>();
			data.put("authId", authId);
			data.put("refNo", refNo);
			
			// Volley's DefaultRetryPolicy adds the current timeout times the multiplier on each
			// retry. With 30000 ms, 3 retries and a multiplier of 1.0, up to four attempts wait 30
			// s, 60 s, 120 s and 240 s.
			VolleyRequester.getInstance().send("TxnConfirm", url, data, new ConfirmResponseType(this).getType(),
					new TxnConfirmCallback(this, refNo, key, psamNo), Request.Priority.IMMEDIATE,
					new DefaultRetryPolicy(30000, 3, 1.0F), false);
		}
	}

}
