/*
 * Submits a scanned-code payment to an HTTP endpoint and reports the outcome to the activity that
 * started it. onReady copies terminal and merchant identifiers from customModel, reads the
 * TxnRequest fields through parseIntent and shows the amount. submitScanPay then builds a local
 * scan-consume transaction to get trace and batch numbers, adds device information as JSON, signs
 * the parameters and posts them with Volley. ResultCallback handles both that call and the
 * follow-up record queries. Error code A7 schedules a RetryQueryTask, which waits ten seconds and
 * calls queryRecord, for up to five queries. Data carrying a txnNo returns result 1, and anything
 * else returns result 2.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.processor.main.MPosMainTxn;
import com.zaltedex.mpos.sdk.core.java.processor.main.TransactionFactory;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;
import com.zaltedex.mpos.sdk.shengshua.storage.SecurityChecker;
import com.zaltedex.mpos.sdk.shengshua.storage.Signer;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 三方扫码支付交易，结果未定时轮询查询交易结果
 */
public class PayThirdProActivity extends BaseMPosInitedActivity {
    private String deviceId;
    private String posMerchantId;
    private String terminalNo;
    private String inputType;
    private String payType;
    private String payCode;
    protected TxnRequest txnRequest;
    protected int txnTypeCode;
    private MPosTxn txn;
    protected String amount;
    private String appCode;
    private String merOrderId;
    private String extraParam;
    private String sequence;
    protected String baseUrl;
    /**
     * The trace and batch numbers of the submitted payment, set in submitScanPay. queryRecord
     * sends them as the original trace and batch.
     */
    private String batchNo;
    private String traceNo;
    private String refNo;
    private String txnDate;

    @Override
    public void onReady(Bundle savedInstanceState) {
        setContentView(ResourceLocator.getLayoutId(this,"sdk_act_pay_third"));
        // Identifiers are copied first because createTxn passes them to buildScanConsume.
        // submitScanPay runs last because it also needs the fields set by parseIntent.
        deviceId= customModel.deviceId;
        terminalNo = customModel.terminalNo;
        posMerchantId = customModel.posMerchantID;
        baseUrl  = MPosSdk.getTerminalInfo();
        parseIntent(getIntent());
        showPrice();
        submitScanPay();

    }

    @Override
    protected boolean onDeviceNotFound() {
        // If the request's appCode followed by a comma appears in AppConstants.AppConfig, this
        // returns false and skips the superclass handling. The comma stops a code that is only a
        // prefix of an entry from matching. For example, with the list "1001,2002," the code "100"
        // checks "100," and fails.
        txnRequest = TxnRequest.fromSerializable(getIntent().getSerializableExtra("txnRequest"));
        if(txnRequest!=null&&AppConstants.AppConfig.contains(txnRequest.appCode+",")){
            return false;
        }
        return super.onDeviceNotFound();
    }

    /**
     * Returns height*width in pixels in float form, e.g. "1920.0*1080.0". Any exception gives an
     * empty string.
     */
    private String getScreenSize(){
        String screenSize = "";
        try{
            Display display = this.getWindowManager().getDefaultDisplay();
            //获取分辨率
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            float density = dm.density;
            float width_f = dm.widthPixels;
            float height_f = dm.heightPixels;
            screenSize = Float.toString(height_f) + "*"
                    + Float.toString(width_f) ;
        }catch(Exception e){

        }
        return screenSize;
    }

    public String getMacAddress(){
        String macSerial = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try{
            // Reads the first line of the wlan0 address file through a shell process, then trims
            // and uppercases it.
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // The loop ends at the first non-null line or at end of stream.
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim().toUpperCase();// 去空格
                    break;
                }
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            if (input != null) {
                try { input.close(); } catch (Exception ignored) { }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        // Falls back to WifiManager only when nothing was read. This value is not uppercased and
        // can still be null.
        if(macSerial == null){
            try{
                WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                macSerial = info.getMacAddress();
            }catch(Exception e){

            }
        }

        return macSerial;
    }

    private String getPhoneTypeName(TelephonyManager tm){
        String phoneType = "";
        // Values 0, 1 and 2 are TelephonyManager's NONE, GSM and CDMA phone types. Any other
        // value, such as 3 for SIP, gives an empty string.
        switch (tm.getPhoneType()) {
            case 0:
                phoneType = "NONE";
                break;
            case 1:
                phoneType = "GSM";
                break;
            case 2:
                phoneType = "CDMA";
                break;
            default:
                break;
        }
        return phoneType;
    }

    /**
     * 设备信息，经 Gson 序列化后作为 exts 上送，字段名即 JSON 键名
     */
    public class DeviceInfo {
        String a; // MAC 地址
        String b; // 屏幕分辨率
        String c; // 机型
        String d; // 品牌
        String e; // 系统类型
        String f; // 系统版本
        String g; // IMEI
        String h; // SIM 用户标识
        String i; // 预留
        String j; // 安全标识
        String k; // 网络制式
    }
    public String getSecurityFlag() {
        // Goes into DeviceInfo field j.
        return SecurityChecker.check() ? "Y" : "N";
    }
    /**
     * Shared by submitScanPay and queryRecord, so the first response and every poll response
     * follow the same rules.
     */
    class ResultCallback implements ResponseCallback<TxnBackData> {
        /**
         * Holds the outer activity so RetryQueryTask can reach pollCount and queryRecord.
         */
        final PayThirdProActivity activity = PayThirdProActivity.this;

        @Override
        public void onSuccess(ResponseResult<TxnBackData> result) {
            if("A7".equals(result.getErrorCode())){
                // pollCount is 0 on the first A7, so RetryQueryTask runs five times and the sixth
                // A7 cancels.
                if (pollCount >= 5) {
                    AppLogger.debug("jdoe", "轮询超过次数,终止,轮询次数："+ pollCount);
                    returnCancel();
                    return;
                }
                new  Thread(new RetryQueryTask(this)).start();
            }else {
                // For any other error code, data present returns result 1 with its txnNo, and
                // absent data returns result 2.
                TxnBackData value = result.getData();
                if (value != null) {
                    AppLogger.debug("jdoe", "交易参考号：" + value.txnNo);
                    onDeviceSetupSuccess(value.txnNo);
                } else {
                    returnCancel();
                }
            }
        }

        @Override
        public void onFailed(ResponseResult<TxnBackData> result) {
            AppLogger.debug("jdoe","交易失败 result:" + result);
            returnCancel();
        }

    }
    /**
     * The number of queryRecord calls since the last submit. It is package-private so
     * RetryQueryTask can increment it before each query.
     */
    int pollCount = 0;
    private void submitScanPay() {
        TelephonyManager tm =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        DeviceInfo device = new DeviceInfo();
        device.a = getMacAddress()==null?"":getMacAddress();
        device.b = getScreenSize();
        device.c = Build.MODEL;
        device.d = Build.BRAND;
        device.e = "Android";
        device.f = Build.VERSION.RELEASE;
        // The device ID and subscriber ID come from TelephonyManager. A null subscriber ID becomes
        // an empty string.
        device.g = tm.getDeviceId();
        device.h = tm.getSubscriberId()==null?"":tm.getSubscriberId();
        device.i = "";
        device.j = getSecurityFlag();
        device.k = getPhoneTypeName(tm);
        Gson gson = new Gson();
        // Gson writes the fields under their own names, a through k.
        String exts = gson.toJson(device);
        AppLogger.debug(tag, "start to trade.");
        // Reset before the first request, so each payment gets its own five polls.
        pollCount = 0;
        showProgress("正在交易");
        // The transaction is built here only for its Request, which supplies merchant, terminal,
        // trace, batch, pay type and pay code.
        txn = createTxn();
        request = ((MPosMainTxn) txn).getRequest();
        String timeStamp = DateUtils.formatTimestamp(System.currentTimeMillis(),"yyyyMMddHHmmss");
        AppLogger.debug("jdoe", "打印接口需要数据....");
        AppLogger.debugFormatted("jdoe", "merchantNo:{0},terminalId:{1},termTraceNo:{2},termBatchNo:{3}"
                        + "channel:{4},appId:{5},authCode:{6},totalFee:{7},authId:{8},timeStamp:{9}",
                request.getMerchantId(),
                request.getTerminalNo(),
                request.getTraceNo(),
                request.getBatchNo(),
                request.getPayType(),
                "mpos",
                request.getPayCode(),
                txnRequest.amount,
                customModel.authId,
                timeStamp
        );
        // Saved for queryRecord's origTermTraceNo and origTermBatchNo.
        traceNo = request.getTraceNo();
        batchNo = request.getBatchNo();

        String url = baseUrl + "/command/pureAppPay/scanCodePay";
        Type type = new TxnBackDataTypeToken(this).getType();
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantNo",request.getMerchantId());//商户号 所有
        params.put("terminalId",request.getTerminalNo());//POS
        params.put("termTraceNo",request.getTraceNo());//凭证号
        params.put("termBatchNo",request.getBatchNo());//批次号
        params.put("channel",request.getPayType());//渠道
		/*公共参数*/
        params.put("appId",  "mpos");//移动终端
        params.put("authCode",request.getPayCode());//授权码
        params.put("totalFee",txnRequest.amount);//金额
        params.put("authId",customModel.authId);
        params.put("timeStamp",timeStamp);
        params.put("exts",exts);
        // Signing happens before signType and signMsg are added, so those two keys are not part of
        // the signed map.
        String signMsg = Signer.sign(params);
        params.put("signType","MD5");
        params.put("signMsg",signMsg);
        AppLogger.debug("jdoe","signMsg:" + signMsg);
        // The request is asynchronous. Its outcome arrives in ResultCallback.
        VolleyRequester.getInstance().request(url, params, type, new ResultCallback());
    }
    private Request request;
    /**
     * Uses the fields set by onReady and parseIntent, and also records the new transaction's trace
     * number.
     */
    protected MPosTxn createTxn() {
        AppLogger.debug("jdoe","创建扫码支付订单信息");
        MPosTxn txn = TransactionFactory.buildScanConsume(getApplicationContext(),
                deviceId,
                terminalNo,
                amount,
                posMerchantId,
                sequence,
                extraParam,
                appCode,
                merOrderId,
                inputType,
                payType,
                payCode);

        traceNo = ((MPosMainTxn) txn).getRequest().getTraceNo();
        return txn;
    }



    /**
     * Copies amount, type, order and pay fields out of txnRequest. traceNo is set only for
     * VOIDSALE, and refNo and txnDate only for REFUND.
     */
    private void parseIntent(Intent intent) {
        AppLogger.debug("jdoe", "处理外部交易.:" + txnRequest.amount);
        amount = txnRequest.amount;
        txnTypeCode = txnRequest.txnType.getCode();
        merOrderId = txnRequest.merOrderId;
        inputType = txnRequest.getInputType();
        appCode = txnRequest.appCode;
        payType = txnRequest.getPayType();
        payCode = txnRequest.getPayCode();
        if (TransactionType.VOIDSALE.equals(txnRequest.txnType)) {
            traceNo = txnRequest.traceNo;
        }
        if (TransactionType.REFUND.equals(txnRequest.txnType)) {
            refNo = txnRequest.refNo;
            txnDate = txnRequest.txnDate;
        }
    }

    protected void showPrice() {
        ((TextView) findViewById(ResourceLocator.getId(this, "priceText"))).setText("￥ " + txnRequest.amount);
    }



    /**
     * Returns false for a null request. Otherwise it starts this activity with request code 30104,
     * which PayScanActivity.onActivityResult forwards to its caller.
     */
    public static boolean startScanPay(Activity father, TxnRequest txnRequest) {
        if (txnRequest == null) {
            return false;
        }
        Intent it = new Intent(father.getApplicationContext(), PayThirdProActivity.class);
        it.setClass(father, PayThirdProActivity.class);
        it.putExtra("transAmount", txnRequest.amount);
        it.putExtra("transType", TransactionType.SCAN_SALE.getCode());
        it.putExtra("txnRequest", txnRequest);
        father.startActivityForResult(it, 30104);
        return true;
    }

    /**
     * Result code 1, with a TxnResponse built from the returned txnNo only.
     */
    private void onDeviceSetupSuccess(String txnNo) {
        Intent intent = new Intent();
        intent.putExtra("txnResponse", new TxnResponse(txnNo));
        setResult(1, intent);
        finish();
    }
    private void returnCancel() {
        setResult(2);
        finish();
    }

    /**
     * Depends on request, traceNo and batchNo having been set by submitScanPay.
     */
    final void queryRecord() {
        TelephonyManager tm =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        DeviceInfo device = new DeviceInfo();
        device.a = getMacAddress()==null?"":getMacAddress();
        device.b = getScreenSize();
        device.c = Build.MODEL;
        device.d = Build.BRAND;
        device.e = "Android";
        device.f = Build.VERSION.RELEASE;
        device.g = tm.getDeviceId();
        device.h = tm.getSubscriberId()==null?"":tm.getSubscriberId();
        device.i = "";
        device.j = getSecurityFlag();
        device.k = getPhoneTypeName(tm);

        Gson gson = new Gson();
        String exts = gson.toJson(device);
        String timeStamp = DateUtils.formatTimestamp(System.currentTimeMillis(),"yyyyMMddHHmmss");

        String url = baseUrl + "/command/pureAppPay/querySCPayRecord";
        Type type = new QueryRecordTypeToken(this).getType();
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantNo",request.getMerchantId());//商户号 所有
        params.put("terminalId",request.getTerminalNo());//POS
        // A fresh trace number for each query: "000" plus the 13-digit millisecond count gives 16
        // characters. The batch is the current date in yyMMdd.
        params.put("termTraceNo","000" + Long.toString(System.currentTimeMillis()));//凭证号
        params.put("termBatchNo",DateUtils.formatTimestamp(System.currentTimeMillis(), "yyMMdd"));//批次号
        params.put("channel",request.getPayType());//渠道
		/*公共参数*/
        params.put("appId", "mpos");//移动终端
        params.put("origTermTraceNo",traceNo);//原凭证号
        params.put("origTermBatchNo",batchNo);//原批次号
        params.put("authId",customModel.authId);
        params.put("timeStamp",timeStamp);
        params.put("exts",exts);
        String signMsg = Signer.sign(params);
        params.put("signType","MD5");
        params.put("signMsg",signMsg);
        AppLogger.debug("jdoe","signMsg:" + signMsg);
        // The same callback type is used again, so a further A7 keeps polling until pollCount
        // reaches 5.
        VolleyRequester.getInstance().request(url, params, type, new ResultCallback());
    }

    /**
     * The payload for both endpoints. Only txnNo is read.
     */
    public static class TxnBackData implements Serializable{
        public String txnNo;
    }
}
