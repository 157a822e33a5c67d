/*
 * Cordova plugin that starts a scan-sale payment from the web page. execute checks for four
 * non-empty string arguments (token, signature, payment, amount), then hands off to
 * BasePlugin.checkToken. After the token passes, onCheckToken builds a TxnRequest, and route
 * stores the callback in mCallbackContext before launching RequestActivity with request code 3.
 * onActivityResult later reads that stored callback, so route must have set it before a result
 * arrives. It maps the activity's result code and extras to the JSON reply.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import android.app.Activity;
import android.content.Intent;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.activity.RequestActivity;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class PayPlugin extends BasePlugin {
    /**
     * Set by route for each routed call and read by onActivityResult; being a single field, only
     * the latest call's callback gets the result.
     */
    public CallbackContext mCallbackContext;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        if (!checkParams(args)) {
            callbackContext.error(genResJSON(40001, "缺少参数/参数有误", null));
        } else {
            // Returns whatever checkToken returns: true once the token check request is sent.
            ret = checkToken(args.getString(0), action, args, callbackContext);
        }
        return ret;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110: POS已被占用
        if (resultCode == 110) {
            // Code 110 is answered with code 1000 before the general non-OK handling below.
            mCallbackContext.error(genResJSON(1000, "已连接POS", null));
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            int errCode = 4000;
            String errMsg = "请求处理失败";
            if (data != null) {
                // Without a result Intent the defaults 4000 and its message stay; with one, a
                // missing err_code falls back to 4000 and a blank err_msg becomes an empty string.
                errCode = data.getIntExtra("err_code", 4000);
                errMsg = data.getStringExtra("err_msg");
                errMsg = StringUtils.isBlank(errMsg) ? "" : errMsg;
            }
            mCallbackContext.error(genResJSON(errCode, errMsg, null));
            return;
        }
        // An OK result still fails with 4000 unless the Intent carries txn_res and it converts to
        // a non-null TxnResponse.
        if (data != null && data.hasExtra("txn_res")) {
            TxnResponse txnRes = TxnResponse.fromSerializable(data.getSerializableExtra("txn_res"));
            if (txnRes != null) {
                AppLogger.debug("pay_debug", genResJSON(9000, "成功", txnRes));
                mCallbackContext.success(genResJSON(9000, "成功", txnRes));
                return;
            }
        }


        mCallbackContext.error(genResJSON(4000, "交易失败", null));
    }

    @Override
    protected void onCheckToken(String action, JSONArray args, CallbackContext callbackContext) {

        // A null request means genTxnRequest has already sent the error reply.
        TxnRequest txnRequest = genTxnRequest(args, callbackContext);

        if (txnRequest != null) {
            AppLogger.debug("pay_debug", "txnRequest的内容:" + txnRequest.toString());
            route(action, txnRequest, callbackContext);
        }
    }

    private void route(String action, TxnRequest txnRequest, CallbackContext callbackContext) {
        this.mCallbackContext = callbackContext;
        // Only the pay action starts a transaction; any other action stores the callback and sends
        // nothing.
        if ("pay".equals(action)) {
            pay(txnRequest);
        }
    }

    private void pay(TxnRequest txnRequest) {

        Intent i = new Intent();
        i.setClass(cordova.getActivity(), RequestActivity.class);
        i.putExtra("what", 6);
        i.putExtra("txn_request", txnRequest);
        i.putExtra("PLUGIN_NAME", "PayPlugin");
        cordova.startActivityForResult(PayPlugin.this, i, 3);
    }


    /**
     * 生成txnRequest
     */
    private TxnRequest genTxnRequest(JSONArray args, CallbackContext callbackContext) {
        TxnRequest txnRequest = null;
        // Arguments are checked again here because this runs later, on the thread pool, via
        // onCheckToken.
        if (!checkParams(args)) {
            callbackContext.error(genResJSON(40001, "缺少参数", null));
        } else {
            txnRequest = new TxnRequest();
            try {
                txnRequest.from = 2;
                txnRequest.txnType = TransactionType.SCAN_SALE;
                // Argument order matches checkParams: 0 token, 1 signature, 2 payment, 3 amount.
                txnRequest.token = args.getString(0);

                // appCode is set only when the host implements PosCordovaInterface and returns app
                // info; an empty appCode is rejected below with 4000.
                if (cordova instanceof PosCordovaInterface) {
                    PosCordovaInterface cordovaInterface = (PosCordovaInterface) cordova;
                    ServerAppInfo appInfo = cordovaInterface.getAppInfo();
                    if (appInfo != null) {
                        txnRequest.appCode = appInfo.appCode;
                    }
                }
                txnRequest.signature = args.getString(1);
                txnRequest.payment = args.getString(2);
                txnRequest.amount = args.getString(3);
                txnRequest.merOrderId = "";
                txnRequest.printInfo = "";
            } catch (JSONException e) {
                txnRequest = null;
            }
            if (txnRequest == null) {
                callbackContext.error(genResJSON(40001, "参数有误", null));
                txnRequest = null;
            } else if (StringUtils.isEmpty(txnRequest.appCode)) {
                callbackContext.error(genResJSON(4000, "系统内部错误", null));
                txnRequest = null;
            }
        }
        return txnRequest;
    }

    /**
     * 验证参数
     */
    private boolean checkParams(JSONArray args) {
        boolean isPass = true;
        try {
            // The check fails on fewer than four arguments, on an empty value among the first
            // four, or on any exception while reading them.
            if (args == null || args.length() < 4) {
                isPass = false;
            } else if (StringUtils.isEmpty(args.getString(0)) || StringUtils.isEmpty(args.getString(1)) ||
                    StringUtils.isEmpty(args.getString(2)) || StringUtils.isEmpty(args.getString(3))) {
                isPass = false;
            }
        } catch (Exception e) {
            isPass = false;
        }
        return isPass;
    }

}
