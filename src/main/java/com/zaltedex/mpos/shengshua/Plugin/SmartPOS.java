/*
 * Bridges Cordova plugin calls from a web page to POS features: card reading, sale/void/refund
 * transactions, printing, location, merchant data, custom printing and timeout handling. execute
 * sends every action except "quit" through an asynchronous server token check. route then runs on
 * the Cordova thread pool and either answers at once or launches RequestActivity with a request
 * code. onActivityResult maps that code back through callbackRoute to a per-feature callback.
 * Every reply goes through mCallbackContext, which route overwrites on each call, and is built by
 * genResJSON as a code/msg/result JSON string. Transactions must also pass a length check, field
 * parsing and a server signature check before the activity starts.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.CardInfoUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.activity.RequestActivity;
import com.zaltedex.mpos.sdk.shengshua.device.model.print.PrintLine;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.model.MyLocation;
import com.zaltedex.mpos.shengshua.model.User;
import com.zaltedex.mpos.shengshua.model.remote.AppTokenCheck;
import com.zaltedex.mpos.shengshua.model.remote.ParamsSignCheck;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;
import com.zaltedex.mpos.shengshua.token.TokenRequest;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class SmartPOS extends BasePlugin {
    private static final String TAG = "SmartPOS";
    //不需要检查token的ACTION
    private static final String NO_NEED_TOKEN_CHECK_ACTION = "|quit|";

    /**
     * Message what values for uiHandler; UiHandler switches on the literals 1 and 2, so these must
     * keep those values.
     */
    private static final int MSG_TIMEOUT_SMART_POS = 0x01;
    private static final int MSG_TIMEOUT_WEB_APP   = 0x02;

    /**
     * Set by route on every call and read by all later callbacks, including onActivityResult and
     * network callbacks; when calls overlap, replies go to whichever context was stored last.
     */
    public CallbackContext mCallbackContext;

    /**
     * Timeout handling posts here so the toast, the login launch or finish run on this handler's
     * Looper rather than on the thread-pool worker that route runs on.
     */
    Handler uiHandler = new UiHandler(this);

    @Override
    public boolean execute(final String action, final JSONArray array, final CallbackContext callbackContext) throws JSONException {
        // The action is lowercased and looked up, between bars, in NO_NEED_TOKEN_CHECK_ACTION. A
        // match skips the server token check and routes with a null AppTokenCheck.
        if (NO_NEED_TOKEN_CHECK_ACTION.contains("|" + action.toLowerCase() + "|")) {
            return ActionHandler(action, array, callbackContext);
        }

        return NeedCheckTokenActionHandler(action, array, callbackContext);
    }

    /**
     * Used only for the no-token actions; returns true at once and calls the three-argument route,
     * which passes a null AppTokenCheck.
     */
    private boolean ActionHandler(final String action, final JSONArray array, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                route(action, array, callbackContext);
            }
        });
        return true;
    }

    /**
     * Index 0 of the arguments must be the token. Returns false only for an empty array; a blank
     * token or any server failure is reported through the callback while the method still returns
     * true. Routing waits for the server's answer, so it happens later on a thread-pool worker.
     */
    private boolean NeedCheckTokenActionHandler(final String action, final JSONArray array, final CallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        final String html5Action = action;
        if (0 == array.length()) {
            String message = "缺少参数/参数有误";
            callbackContext.error(genResJSON(40001, message, null));
            ret = false;
        } else {
            String token = array.getString(0);
            final String tokenCheckUrl = ClientApp.instance.resolveHtmlUrl("/app/auth/checkAppToken");
            // A null or empty token skips the server call and is answered with 40001.
            if (token != null && token.length() > 0)
                TokenRequest.requestToken(tokenCheckUrl, token, new ResponseCallback<AppTokenCheck>() {

                    @Override
                    public void onSuccess(ResponseResult<AppTokenCheck> result) {
                        // A reply with isResult false is answered like a transport failure, with
                        // code 4000.
                        if (result.isResult()) {
                            final AppTokenCheck appTokenCheck = result.getData();
                            cordova.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    route(html5Action, array, appTokenCheck, callbackContext);
                                }
                            });
                        } else {
                            callbackContext.error(genResJSON(4000, "请求处理失败", null));
                        }
                    }

                    @Override
                    public void onFailed(ResponseResult<AppTokenCheck> result) {
                        callbackContext.error(genResJSON(4000, "请求处理失败", null));
                    }
                });
            else {
                String message = "缺少参数/参数有误";
                callbackContext.error(genResJSON(40001, message, null));
            }
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Any result other than RESULT_OK ends here, before callbackRoute, so the feature
        // callbacks only see successful results. The launched activity may supply err_code and
        // err_msg extras; without an Intent the reply is 4000 with the default message, and a
        // blank err_msg becomes an empty string.
        if (resultCode != Activity.RESULT_OK) {
            int errCode = 4000;
            String errMsg = "请求处理失败";
            if (null != intent) {
                errCode = intent.getIntExtra("err_code", 4000);
                errMsg = intent.getStringExtra("err_msg");
                if (StringUtils.isBlank(errMsg))
                    errMsg = "";
            }
            mCallbackContext.error(genResJSON(errCode, errMsg, null));
            return;
        }

        callbackRoute(requestCode, intent);
    }

    protected void route(final String action, final JSONArray array,
                         final CallbackContext callbackContext) {
        route(action, array, null, callbackContext);
    }

    protected void route(final String action, final JSONArray array, final AppTokenCheck appTokenCheck,
                         final CallbackContext callbackContext) {
        // Stored first so the branches below, and any activity result or network reply that
        // follows, answer this call.
        mCallbackContext = callbackContext;

        // "quit" and "onTimeout" are tested before the token validity check, so they run even when
        // the web app token is reported invalid; onTimeout does its own validity handling. Every
        // other action gets 20001 in that case. Action names match case-insensitively.
        if ("quit".equalsIgnoreCase(action)) {
            quit();
        } else if ("onTimeout".equalsIgnoreCase(action)) {
            onTimeout(appTokenCheck);
        } else if (appTokenCheck.isWebAppInvalid()) {
            callbackContext.error(genResJSON(20001, "令牌token失效", null));
        } else if ("readCard".equalsIgnoreCase(action)) {
            readCard();
        } else if ("consume".equalsIgnoreCase(action)) {
            transaction(TransactionType.SALE, array);
        } else if ("cancel".equalsIgnoreCase(action)) {
            transaction(TransactionType.VOIDSALE, array);
        } else if ("refund".equalsIgnoreCase(action)) {
            transaction(TransactionType.REFUND, array);
        } else if ("print".equalsIgnoreCase(action)) {
            print(array);
        } else if ("location".equalsIgnoreCase(action)) {
            location();
        } else if ("getMerchant".equalsIgnoreCase(action)) {
            getMerchant();
        } else if ("sptCustomPrint".equalsIgnoreCase(action)) {
            sptCustomPrint();
        } else {
            String message = "不支持该接口";
            callbackContext.error(genResJSON(30001, message, null));
        }
    }

    // request codes: 2 read card, 3 transaction, 4 print, 5 custom print
    private void callbackRoute(int requestCode, Intent intent) {
        if (2 == requestCode) {
            readCardCallback(intent);
        } else if (3 == requestCode) {
            transactionCallback(intent);
        } else if (4 == requestCode) {
            printCallback(intent);
        } else if (5 == requestCode) {
            sptCustomPrintCallback(intent);
        } else {
            String message = "不支持该接口";
            mCallbackContext.error(genResJSON(30001, message, null));
        }
    }

    /**
     * The "what" extra and the request code are both 2; the result returns through
     * onActivityResult to readCardCallback.
     */
    private void readCard() {
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), RequestActivity.class);
        intent.putExtra("what", 2);
        cordova.startActivityForResult(this, intent, 2);
    }

    private void readCardCallback(Intent intent) {
        if (intent != null && intent.hasExtra("cardInfo")) {
            String cardInfo = intent.getStringExtra("cardInfo");
            if (StringUtils.isNotBlank(cardInfo)) {
                // If either conversion throws, the exception is logged and the map, possibly
                // missing a key, is still returned as success 9000.
                Map<String, Object> info = new HashMap<String, Object>();
                try {
                    info.put("abstract", CardInfoUtils.getAbstract(cardInfo));
                    info.put("thumbnail", StringUtils.maskCardNumber(cardInfo));
                } catch (Exception e) {
                    AppLogger.errorWithException(TAG, e);
                }
                mCallbackContext.success(genResJSON(9000, "成功", info));
                return;
            }
        }
        mCallbackContext.error(genResJSON(4000, "获取卡号失败", null));
    }

    /**
     * Returns without waiting; genTxnRequest reports any validation error itself and launches the
     * activity only after the signature check succeeds.
     */
    private void transaction(final TransactionType txnType, final JSONArray array) {
        genTxnRequest(txnType, array);
    }

    final void transaction(final TxnRequest txnRequest) {

        if (null == txnRequest)
            return;

        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), RequestActivity.class);
        // Request code 3; txn_from 1 matches the from value set in wrapTxnRequest, and the result
        // comes back as the txn_res extra.
        intent.putExtra("what", 3);
        intent.putExtra("txn_from", 1);
        intent.putExtra("txn_request", txnRequest);
        cordova.startActivityForResult(this, intent, 3);
    }

    private void transactionCallback(Intent intent) {
        if (intent != null && intent.hasExtra("txn_res")) {
            Serializable extra = intent.getSerializableExtra("txn_res");
            // Only a non-null TxnResponse counts as success; a missing extra or one that
            // fromSerializable cannot convert gives 4000.
            TxnResponse res = TxnResponse.fromSerializable(extra);
            if (res != null) {
                mCallbackContext.success(genResJSON(9000, "成功", res));
                return;
            }
        }
        mCallbackContext.error(genResJSON(4000, "交易失败", null));
    }

    private void print(final JSONArray array) {
        //print(token, type:[text|image], data)
        String printType = "text";
        String printData = null;

        // If index 1 or 2 is missing or not a String, the exception is logged and printData stays
        // null, so the check below rejects the call with 40001.
        try {
            printType = (String) array.get(1);
            printData = (String) array.get(2);
        } catch (JSONException e) {
            AppLogger.errorWithException(TAG, e);
        } catch (ClassCastException e) {
            AppLogger.errorWithException(TAG, e);
        }

        // Only "text" and "image", in any case, are accepted, and the type is lowercased before
        // being passed on; for example "IMAGE" becomes "image".
        if (("text".equalsIgnoreCase(printType) || "image".equalsIgnoreCase(printType))
                && !StringUtils.isBlank(printData)) {

            print(printType.toLowerCase(), printData);
        } else {
            String message = "打印参数错误";
            mCallbackContext.error(genResJSON(40001, message, null));
        }
    }

    private void print(final String printType, final String printData) {
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), RequestActivity.class);
        intent.putExtra("what", 4);
        intent.putExtra("print_type", printType);

        PrintLine printLine = new PrintLine();
        // An "image" request is printed as a QR code built from printData; any other type is
        // printed as text, on page P1.
        if ("image".equalsIgnoreCase(printType))
            printLine.init(PrintLine.PageIndex.P1, PrintLine.PrintDataType.QRCODE, "", printData);
        else
            printLine.init(PrintLine.PageIndex.P1, PrintLine.PrintDataType.TEXT, "", printData);

        intent.putExtra("print_data", printLine);
        cordova.startActivityForResult(this, intent, 4);
    }

    private void printCallback(Intent intent) {
        if (intent == null) {
            mCallbackContext.success(genResJSON(9000, "成功", null));
        } else {
            mCallbackContext.error(genResJSON(4000, "打印失败", null));
        }
    }

    private void location() {
        // Read synchronously from AppInfoManager, so no activity result is involved.
        MyLocation myLocation = AppInfoManager.getInstance().getLocation();
        locationCallback(myLocation);
    }

    private void locationCallback(MyLocation myLocation) {
        if (myLocation == null) {
            mCallbackContext.success(genResJSON(4000, "位置获取失败"));
        } else {
            Map<String, Object> info = new HashMap<String, Object>();
            // These keys are the field names the web page receives under result.
            info.put("longitude", myLocation.longitude);
            info.put("latitude", myLocation.latitude);
            info.put("province", myLocation.provinceName);
            info.put("city", myLocation.cityName);
            info.put("district", myLocation.districtName);
            info.put("address", myLocation.address);

            mCallbackContext.success(genResJSON(9000, "成功", info));
        }
    }

    private void getMerchant() {
        User user = AppInfoManager.getInstance().getUser();
        getMerchantCallback(user);
    }

    private void getMerchantCallback(User user) {
        if (user == null) {
            mCallbackContext.success(genResJSON(4000, "商户信息获取失败"));
        } else {
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("merchantId", user.merchantId);
            info.put("merchantName", user.merchantName);
            info.put("storeName", user.storeName);
            info.put("account", user.loginName);

            // The address comes from the current location, or is an empty string when none is
            // known, so the key is always present.
            MyLocation myLocation = AppInfoManager.getInstance().getLocation();
            info.put("address", myLocation != null ? myLocation.address : "");

            mCallbackContext.success(genResJSON(9000, "成功", info));
        }
    }

    /**
     * Request code 5; the result is read back from the sptCustomPrint extra.
     */
    private void sptCustomPrint()
    {
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), RequestActivity.class);
        intent.putExtra("what", 5);
        cordova.startActivityForResult(this, intent, 5);
    }

    private void sptCustomPrintCallback(Intent intent) {
        mCallbackContext.success(genResJSON(9000, "成功", intent.getSerializableExtra("sptCustomPrint")));
    }

    private void onTimeout(final AppTokenCheck appTokenCheck) {
        // The token check's data can be null here, giving 4000. Smart POS timeout is tested first,
        // so when both flags are set only the login timeout is handled. In the two timeout
        // branches uiHandler acts and this callback gets no reply.
        if (appTokenCheck == null) {
            mCallbackContext.success(genResJSON(4000, "系统内部错误"));
        } else {
            if (appTokenCheck.isSmartPosTimeout()) {
                uiHandler.obtainMessage(MSG_TIMEOUT_SMART_POS).sendToTarget();
            } else if (appTokenCheck.isWebAppInvalid()) {
                uiHandler.obtainMessage(MSG_TIMEOUT_WEB_APP).sendToTarget();
            } else {
                mCallbackContext.success(genResJSON(9000, "应用未超时"));
            }
        }
    }

    /**
     * Finishes the hosting Cordova activity; no reply is sent to the callback.
     */
    private void quit() {
        Activity act = cordova.getActivity();
        act.finish();
    }

    /**
     * Steps run in order: argument count, field parsing, presence of appCode, then the server
     * signature check; each failure answers with its own code and stops the chain.
     */
    private void genTxnRequest(final TransactionType txnType, final JSONArray array) {
        boolean lenFlag = checkTxtParamsLen(txnType, array);
        if (!lenFlag) {
            String message = "缺少参数";
            mCallbackContext.error(genResJSON(40001, message, null));
        } else {
            final TxnRequest request = wrapTxnRequest(txnType, array);
            if (request == null) {
                mCallbackContext.error(genResJSON(40001, "参数有误", null));
                return;
            } else if (StringUtils.isEmpty(request.appCode)) {
                mCallbackContext.error(genResJSON(4000, "系统内部错误", null));
                return;
            }

            // The signature check is asynchronous; transaction runs from its success callback only
            // when the server reports a match.
            checkTxtParamsSign(request.genRequestMap(), request.signature, new PluginCallBack() {
                @Override
                public void call() {
                    transaction(request);
                }
            });
        }
    }

    private void checkTxtParamsSign(HashMap<String, String> params, String sign, final PluginCallBack callBack) {
        if (params == null || StringUtils.isBlank(sign)) {
            mCallbackContext.error(genResJSON(40001, "缺少参数/参数有误", null));
            return;
        }

        // The signature is added to the map from genRequestMap under "sign", so the server checks
        // it against the same fields the request carries.
        params.put("sign", sign);

        String url = ClientApp.instance.resolveHtmlUrl("/app/auth/checkParamsSign");
        Type type = (new TypeToken<ParamsSignCheck>() {
        }).getType();

        VolleyRequester.getInstance().request(url, params, type, new ResponseCallback<ParamsSignCheck>() {
            @Override
            public void onSuccess(ResponseResult<ParamsSignCheck> result) {
                if (result.isResult()) {
                    // A successful reply with no data, or with match false, counts as an invalid
                    // signature and gets 40002.
                    if (result.getData() == null || !result.getData().match) {
                        mCallbackContext.error(genResJSON(40002, "无效签名", null));
                    } else if (callBack != null) {
                        callBack.call();
                    }
                } else if ("11".equals(result.getErrorCode())) {
                    mCallbackContext.error(genResJSON(40001, "缺少参数/参数有误", null));
                } else if ("21".equals(result.getErrorCode())) {
                    mCallbackContext.error(genResJSON(20001, "令牌token失效", null));
                } else {
                    mCallbackContext.error(genResJSON(4000, "请求处理失败"));
                }
            }

            @Override
            public void onFailed(ResponseResult<ParamsSignCheck> result) {
                mCallbackContext.error(genResJSON(4000, "签名验证失败", null));
            }
        });
    }

    private boolean checkTxtParamsLen(TransactionType txnType, JSONArray array) {
        boolean flag = true;

        if (null == array || 0 == array.length()) {
            flag = false;
        } else {
            // Each known code needs at least four elements, and any other code fails. The exact
            // count per type is enforced in wrapTxnRequest: for example a refund with five
            // elements passes here, then getString(5) throws there, the request becomes null and
            // the call gets 40001 "参数有误".
            switch (txnType.getCode()) {
                case 1:
                    if (array.length() < 4)
                        flag = false;
                    break;
                case 2:
                    if (array.length() < 4)
                        flag = false;
                    break;
                case 3:
                    if (array.length() < 4)
                        flag = false;
                    break;
                default:
                    flag = false;
                    break;
            }
        }

        return flag;
    }

    private TxnRequest wrapTxnRequest(TransactionType txnType, JSONArray array) {
        TxnRequest txnRequest = new TxnRequest();
        try {
            // from 1 matches the txn_from extra that transaction passes to the activity.
            txnRequest.from = 1;
            txnRequest.txnType = txnType;
            txnRequest.token = array.getString(0);

            // appCode is set only when the Cordova interface is a PosCordovaInterface with
            // non-null app info; otherwise it stays unset and genTxnRequest stops with 4000.
            if (cordova instanceof PosCordovaInterface) {
                ServerAppInfo appInfo = ((PosCordovaInterface) cordova).getAppInfo();
                if (appInfo != null)
                    txnRequest.appCode = appInfo.appCode;
            }

            // Each type reads fixed positions after the token at index 0: a sale needs 5 elements,
            // a void 6 and a refund 7. A missing index raises JSONException, which turns the whole
            // request into null.
            if (TransactionType.SALE.equals(txnType)) {
//                toke    amount    iMerchantOrderNo   printInfo  sign
                txnRequest.amount = array.getString(1);
                txnRequest.merOrderId = array.getString(2);
                txnRequest.printInfo = array.getString(3);
                txnRequest.signature = array.getString(4);
            } else if (TransactionType.VOIDSALE.equals(txnType)) {
//                toke    traceNo   amount    iMerchantOrderNo  printInfo  sign
                txnRequest.traceNo = array.getString(1);
                txnRequest.amount = array.getString(2);
                txnRequest.merOrderId = array.getString(3);
                txnRequest.printInfo = array.getString(4);
                txnRequest.signature = array.getString(5);
            } else if (TransactionType.REFUND.equals(txnType)) {
//                toke   refNo  iDate   amount   iMerchantOrderNo     printInfo  sign
                txnRequest.refNo = array.getString(1);
                txnRequest.txnDate = array.getString(2);
                txnRequest.amount = array.getString(3);
                txnRequest.merOrderId = array.getString(4);
                txnRequest.printInfo = array.getString(5);
                txnRequest.signature = array.getString(6);
            }
        } catch (JSONException e) {
            txnRequest = null;
            AppLogger.errorWithException(TAG, e);
        }

        return txnRequest;
    }

    //--------------------------------------
    //                  Json转化
    //--------------------------------------

    final String genResJSON(final int stateCode, final String err_msg) {
        // The two-argument form always sends a null result.
        return genResJSON(stateCode, err_msg, null);
    }

    @Override
    protected String genResJSON(final int stateCode, final String errMessage, final Object result) {
        // Gson writes null as the literal null, so result is JSON null when nothing is passed. The
        // code goes in as a String so MessageFormat applies no number grouping (9000 would
        // otherwise become 9,000 in many locales), and the quoted braces come out as literal
        // braces. For example genResJSON(9000, "成功", null) yields
        // {"code":9000,"msg":"成功","result":null}.
        String resultJson = new Gson().toJson(result);
        String json = MessageFormat.format("'{'\"code\":{0},\"msg\":\"{1}\",\"result\":{2}'}'",
                String.valueOf(stateCode), errMessage, resultJson);

        return json;
    }
}
