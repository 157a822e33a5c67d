/*
 * Shows the amount and runs a scan-payment query flow on top of PosWorkActivity, supplying
 * QueryCallback as the transaction result handler. Success returns result code 1 with a
 * TxnResponse built from the POSP response. Failures return result 2, with an errMessage extra
 * only for insufficient funds. When the handler's onWaitPwd fires, a PayThirdPollTask waits ten
 * seconds on a background thread and calls retryQuery, which switches the transaction type to
 * SCAN_QUERY and starts a new MPosTxnTask. pollCount stops this after five started queries.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.pay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.core.java.enums.POSErrorType;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.shengshua.activity.task.MPosTxnTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.TxnResultHandler;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.PosWorkActivity;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;

/**
 * 三方扫码支付交易，结果未定时轮询查询交易结果
 */
public class PayThirdActivity extends PosWorkActivity {
    /**
     * Created lazily and then reused, so every task started by retryQuery reports to the same
     * handler.
     */
    private QueryCallback queryCallback;
    /**
     * Counts the query tasks started. It is incremented only after start() returns without
     * throwing.
     */
    private int pollCount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLocator.getLayoutId(this,"sdk_act_pay_third"));
        initTxnView();
    }

    protected void initTxnView() {
        ((TextView) findViewById(ResourceLocator.getId(this,"priceText"))).setText("￥ " + txnRequest.amount);
    }

    @Override
    protected TxnResultHandler getTxnCallback() {
        if (queryCallback == null) {
            queryCallback = new QueryCallback(this);
        }
        return queryCallback;
    }

    /**
     * Static, with the activity passed in explicitly, because PayThirdPollTask calls it from its
     * own thread after the wait.
     */
    static void retryQuery(PayThirdActivity context, Request request) {
        // Calls one through five each start a query and raise the count to 5. The sixth call ends
        // the activity with result 2 instead.
        if (context.pollCount >= 5) {
            AppLogger.debug("jdoe", "轮询超过次数,终止...");
            context.checkDeviceAndStart();
            return;
        }
        AppLogger.debug("jdoe", "开始轮询,更改交易类型");
        // The type is switched before createTxn is called for the next transaction.
        context.txnType = TransactionType.SCAN_QUERY.getCode();
        MPosTxn txn = context.createTxn();
        MPosTxnTask task = new MPosTxnTask(context, txn, context.getTxnCallback());
        try {
            task.start();
            context.pollCount++;
        } catch (Exception e) {
            ToastUtil.showLong(context, context.getStringRes("trans_failed"));
            context.finish();
        }
    }

    private void returnSuccess(PospResponse response) {
        Intent intent = new Intent();
        intent.putExtra("txnResponse", new TxnResponse(response));
        // Result code 1 with a txnResponse extra marks success for the caller.
        setResult(1, intent);
        finish();
    }

    /**
     * Sets result 2 with no data and finishes.
     */
    private void checkDeviceAndStart() {
        setResult(2);
        finish();
    }

    static class QueryCallback extends TxnResultHandler<PayThirdActivity> {

        public QueryCallback(PayThirdActivity context) {
            super(context);
        }

        @Override
        public void onSuccess(PayThirdActivity context,
                                  PospResponse response) {
            AppLogger.debug("PosWorkActivity","交易成功");
            context.returnSuccess(response);
        }

        @Override
        public void onFail(PayThirdActivity context, PospResponse response, TxnBizCode code) {
            AppLogger.debug("PosWorkActivity","交易失败");
            // A null response, an unknown code or a SUCCESS code all end with result 2.
            // NO_SUFFICIENT_FUND ends with result 2 plus its message as errMessage. Any other
            // error code ends with plain result 2.
            if (response != null ){
                POSErrorType posErrorType  = POSErrorType.getByCode(response.getResponseCode());
                //如果不成功，验证错误码，如果是余额不足
                if(posErrorType != null && !posErrorType.equals(POSErrorType.SUCCESS)){
                    if(posErrorType.equals(POSErrorType.NO_SUFFICIENT_FUND)){
                        String message = posErrorType.getMessage();
                        Intent intent = new Intent();
                        intent.putExtra("errMessage", message);
                        context.setResult(2, intent);
                        context.finish();
                    } else {
                        context.checkDeviceAndStart();
                    }

                }else {
                    //终止交易
                    context.checkDeviceAndStart();
                }
            }else{
                //终止交易
                context.checkDeviceAndStart();
            }
        }

        @Override
        public void onNotice(PayThirdActivity context, TxnBizCode code) {
            AppLogger.debug("PosWorkActivity","onProgress");
        }

        /**
         * Each wait gets a new thread, so the ten-second sleep never blocks the thread that
         * delivered this callback.
         */
        @Override
        public void onWaitPwd(PayThirdActivity context, Request request) {

            // 10秒后重新查询订单状态
            new  Thread(new PayThirdPollTask(this, context, request)).start();
        }
    }

}
