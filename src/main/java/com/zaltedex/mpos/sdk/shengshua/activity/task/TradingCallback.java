/*
 * Turns transaction events from TxnManager into messages for the owning TradingTask's
 * TxnResultHandler. Code 1 carries a business-code notice in obj, 2 a response, and 3 a response
 * with the business code in arg1. Each method sends nothing when the task has no listener.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.os.Message;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.smc.TxnCallback;

class TradingCallback extends TxnCallback{
	final TradingTask owner;

	TradingCallback(TradingTask owner){
		this.owner=owner;
	}
	
	@Override
	public void onResponse(PospResponse response) {
        AppLogger.debug(owner.tag, "MPosTxnCallback onSuccess");
        if(owner.listener!=null){
	        Message message = owner.listener.obtainMessage(2);
	        message.obj = response;
	        message.sendToTarget();
        }
	}

	@Override
	public void onResponseBizCode(PospResponse response, TxnBizCode bizCode) {
        AppLogger.debug(owner.tag, "MPosTxnCallback onFail");
        if(owner.listener!=null){
	        Message message = owner.listener.obtainMessage(3);
	        message.obj = response;
	        // With a null bizCode, arg1 keeps the default 0 that obtainMessage gives.
	        if(bizCode!=null){
	        	message.arg1 = bizCode.getCode();
	        }
	        message.sendToTarget();       
        }
	}

	@Override
	public void onBizCode(TxnBizCode bizCode) {
        AppLogger.debug(owner.tag, "MPosTxnCallback notice");
        if(owner.listener!=null){
	        // The business code travels as obj here, not in arg1 as with code 3.
	        Message message = owner.listener.obtainMessage(1, bizCode);
	        message.sendToTarget();
        }
	}

}
