/*
 * Drives one card or scan payment from launch to result: a sale, void, refund, scan sale, scan
 * query or scan void. Static launchers build the Intent, and onReady reads the extras or an
 * attached TxnRequest into fields. startTrade then builds an MPosTxn with createTxn and runs it in
 * an MPosTxnTask. The TxnCallback inner class routes task events back to the activity: swipe
 * notices start or cancel SwipeTimer, success binds the confirm service and opens a signature or
 * print screen, and failure shows an alert or device message. onDestroy undoes the task, timer,
 * SMC state and service binding.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.utils.logcat.LogCacheManager;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.core.java.enums.POSErrorType;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.processor.main.MPosMainTxn;
import com.zaltedex.mpos.sdk.core.java.processor.main.TransactionFactory;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.MPosTxnTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.TxnResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;
import com.zaltedex.mpos.sdk.shengshua.service.MPosService;
import com.zaltedex.mpos.sdk.shengshua.service.connection.TxnConfirmConnection;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.txn.TxnHelper;
import com.zaltedex.mpos.sdk.shengshua.widget.LoadingDialog;

import java.sql.Date;

/**
 * The raw TxnResultHandler type used by the txnCallback field and getTxnCallback is why raw-type
 * warnings are suppressed.
 */
@SuppressWarnings("rawtypes")
public class PosWorkActivity extends BaseMPosInitedActivity {

    /**
     * Counts down the card-swipe wait. Its ticks rewrite the progress dialog text, and expiry
     * raises the timeout alert.
     */
    static class SwipeTimer extends CountDownTimer {

        /**
         * Held strongly, so a timer left running keeps the activity reachable; onDestroy and both
         * result paths cancel it.
         */
        private PosWorkActivity activity;

        public SwipeTimer(PosWorkActivity activity, long millisInFuture,
                          long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            // Builds the timeout text once and uses it for both the on-screen alert and the device
            // display; the alert's listener is the activity's cancelClickListener.
            String message = activity
                    .getString(activity.getStringRes("posp_swipe_timeout"));
            activity.showAlert(message, activity.cancelClickListener);
            activity.showProgress("刷卡超时");
            activity.displayOnDevice(message,
                    5, null);
            activity.dismissProgress();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The dialog may not exist yet or may already be gone, so a null dialog skips the
            // update instead of throwing.
            LoadingDialog dialog = activity.progressDialog;
            if (dialog != null) {
                // Whole seconds left fill the posp_swipe format; for example, 45900 ms remaining
                // divides to 45.
                dialog.setMessage(String.format(
                        activity.getString(activity
                                .getStringRes("posp_swipe")),
                        millisUntilFinished / 1000));
            }
        }
    }

    /**
     * Adapts task events to activity methods. Each callback receives the activity from
     * TxnResultHandler instead of holding its own reference.
     */
    private static class TxnCallback extends
            TxnResultHandler<PosWorkActivity> {

        public TxnCallback(PosWorkActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(PosWorkActivity act, PospResponse resp) {
            AppLogger.debug(TAG, "交易成功");
            AppLogger.debug(TAG, "交易成功getResponseCode:" + resp.getResponseCode());
            // All success handling, including the result code and finish, happens in onTxnSuccess.
            act.onTxnSuccess(resp);
        }

        @Override
        public void onWaitPwd(PosWorkActivity activity, Request req) {
        }

        @Override
        public void onFail(PosWorkActivity activity, PospResponse resp,
                           TxnBizCode txnBizCode) {
            // With no business code the failure is only logged; onTxnFailed is not called, so no
            // result is set and no failure message is shown.
            if (txnBizCode == null) {
                AppLogger.debug(TAG, "onFail: 交易失败");
            } else {
                AppLogger.debugFormatted(TAG, "onFail: {}",
                        txnBizCode.getDesc());
                activity.onTxnFailed(resp, txnBizCode);
            }
        }

        @Override
        public void onNotice(PosWorkActivity activity, TxnBizCode txnBizCode) {
            AppLogger.debug(TAG, "onProgress");
            // A swipe-in-progress notice creates the timer lazily on first use and then starts it;
            // any other notice, including null, cancels a running countdown.
            if (TxnBizCode.POS_SWIPE_CARD_ING.equals(txnBizCode)) {
                if (activity.swipeTimer == null) {
                    // 1000 ms ticks give one onTick per second over swipeTimeoutMs.
                    activity.swipeTimer = new SwipeTimer(activity,
                            activity.swipeTimeoutMs, 1000);
                }
                activity.swipeTimer.start();
            } else {
                if (activity.swipeTimer != null) {
                    activity.swipeTimer.cancel();
                }
            }

            // The notice description becomes the progress text, so the dialog follows each device
            // step; a null code only affects the timer above.
            if (txnBizCode != null) {
                activity.onDeviceSetupSuccess(txnBizCode.getDesc());
            }
        }
    }

    private static final String TAG = "PosWorkActivity";
    /**
     * Created in onReady before any trade starts, because startTrade hands it to the task through
     * getTxnCallback.
     */
    private TxnResultHandler txnCallback;
    /**
     * Display amount in the form supplied by the caller; it is also passed unchanged to
     * TransactionFactory and the result bundle.
     */
    protected String amount;
    private String originalAmount;
    private String couponId;
    /**
     * TransactionType code that selects the title in initTxnView, the builder in createTxn and the
     * finishing path in onTxnSuccess.
     */
    protected int txnType;
    /**
     * Assigned only by the SCAN_SALE branch of createTxn and read only by its SCAN_QUERY branch.
     */
    private String traceNo;
    /**
     * MMdd date of the original transaction, used for refunds.
     */
    private String originalTxnDate;
    private String originalBatchNo;
    /**
     * Original reference number, cut to its last 12 characters when it comes from inner extras.
     */
    private String originalReferNo;
    private String originalTraceNo;
    /**
     * Human-readable MM-dd HH:mm:ss time of the original transaction; it goes only into the result
     * bundle.
     */
    private String originalDateTime;
    protected MPosTxnTask txnTask;
    private String deviceId;
    private String terminalNo;
    private String merchantId;
    private String cityId;

    /*==============外部交易========================*/
    protected TxnRequest txnRequest;// 交易请求
    private String merOrderId; // 商户订单号
    private String inputType;
    private String appCode;
    private String payType;    // 支付类型
    private String payCode;    // 支付码

    /**
     * 60000 ms gives a 60-second swipe window; the SwipeTimer is built with this value the first
     * time a swipe notice arrives.
     */
    private int swipeTimeoutMs = 60000;
    private SwipeTimer swipeTimer;

    /**
     * Most recent transaction built by createTxn; null when startTrade found an unsupported type.
     */
    private MPosTxn txn;
    private TxnConfirmConnection txnConfirmConnection;
    /**
     * Becomes true only after bindService returns without throwing, so onDestroy never calls
     * unbindService for a binding that was not made.
     */
    private boolean serviceBound;

    @Override
    public void onReady(Bundle savedInstanceState) {
        // Customer IDs must be copied before initTxnView and startTrade, because createTxn reads
        // these fields.
        setContentView(getLayoutRes("sdk_act_txn_work"));

        this.deviceId = customModel.deviceId;
        this.terminalNo = customModel.terminalNo;
        this.merchantId = customModel.posMerchantID;

        this.cityId = customModel.cityId;

        this.txnCallback = new TxnCallback(this);
        initTxnView();

        // Audio-linked readers must be plugged into the headset jack before a trade can start;
        // other link modes start at once.
        if (DeviceManager.getInstance().getDeviceModel().getLinkMode().isAudio()) {
            checkDeviceAndStart();
        } else {
            startTrade();
        }
    }

    @Override
    public void onDestroy() {
        // Interrupting a running task stops device and network work that would otherwise call back
        // into a destroyed activity.
        if (txnTask != null
                && txnTask.getStatus() == AsyncTask.Status.RUNNING) {
            boolean cancel = txnTask.cancel(true);
            AppLogger.debugFormatted(TAG, "mPosTxnTask cancel={0}, isCancled={1}",
                    cancel, txnTask.isCancelled());
        }
        txnTask = null;
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        // Clears the shared SMC state, so a later startTrade does not see this transaction as
        // still busy.
        TxnHelper.resetSmc();
        // Unbinds only a binding this instance made; unbindService throws IllegalArgumentException
        // for a connection that is not bound.
        if (txnConfirmConnection != null && serviceBound) {
            unbindService(txnConfirmConnection);
            txnConfirmConnection = null;
            serviceBound = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is only logged for trade diagnostics; every key, HOME included, still goes to the
        // default handling.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "onKeyDown", "User has pressed HOME key");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // Only the three request codes that the static launchers use are handled. A result of 1 is
        // passed on as 1 and anything else as 2, with the data intent, and the activity then
        // finishes.
        if (requestCode == 30101
                || requestCode == 30102
                || requestCode == 30103) {
            if (resultCode == 1) {
                setResult(1, data);
            } else {
                setResult(2, data);
            }
            finish();
        }
    }

    private void initTxnView() {
        // Parsing must come first, because the price view and title below read amount and txnType.
        parseIntent(getIntent());
        ((TextView) findViewById(getIdRes("tvPrice"))).setText(amount);
        // Types without a branch here, such as SCAN_QUERY and SCAN_VOIDSALE, keep the title bar's
        // existing text.
        if (txnType == TransactionType.SALE.getCode()
                || txnType == TransactionType.SCAN_SALE.getCode()) {
            titleBar.setTitleText("交易收款");// 标题
        } else if (txnType == TransactionType.VOIDSALE.getCode()) {
            titleBar.setTitleText("交易撤销");
        } else if (txnType == TransactionType.REFUND.getCode()) {
            titleBar.setTitleText("交易退货");
        }
    }

    /**
     * 解析传入的参数
     */
    private void parseIntent(Intent intent) {
        // The presence of an attached request decides the parsing path: isOutsideRequest routes to
        // the request fields, otherwise to the individual extras.
        txnRequest = TxnRequest.fromSerializable(intent.getSerializableExtra("txnRequest"));
        if (TxnRequest.isOutsideRequest(txnRequest)) {
            parseOutsideRequest(txnRequest);
        } else {
            parseInnerIntent(intent);
        }
    }

    private void parseOutsideRequest(TxnRequest request) {
        AppLogger.debug("sampleuser", "处理外部交易..");
        amount = request.amount;
        // txnType comes from request.txnType, which must be non-null here.
        txnType = request.txnType.getCode();
        merOrderId = request.merOrderId;
        inputType = request.getInputType();
        appCode = request.appCode;
        payType = request.getPayType();
        payCode = request.getPayCode();
        // Voids identify the original by trace number alone, while refunds use reference number
        // plus date; no batch number is taken on this path.
        if (TransactionType.VOIDSALE.equals(request.txnType)) { // 撤销
            originalTraceNo = request.traceNo;
        }
        if (TransactionType.REFUND.equals(request.txnType)) { // 退货
            originalReferNo = request.refNo;
            originalTxnDate = request.txnDate;
        }
    }

    private void parseInnerIntent(Intent intent) {
        AppLogger.debug("sampleuser", "处理内部交易..");
        // 消费   消费撤销  退货
        amount = intent.getStringExtra("transAmount");
        // A missing transType extra defaults to SALE.
        txnType = intent.getIntExtra("transType",
                TransactionType.SALE.getCode());
        couponId = intent.getStringExtra("couponId");
        originalAmount = intent.getStringExtra("originalAmount");
        // Original-transaction extras are read only for the three reversal types; a sale ignores
        // them.
        if (txnType == TransactionType.VOIDSALE.getCode()
                || txnType == TransactionType.REFUND.getCode()
                || txnType == TransactionType.SCAN_VOIDSALE.getCode()) {
            originalBatchNo = intent.getStringExtra("originalBatchNo");
            originalTraceNo = intent.getStringExtra("originalTraceNo");
            String dateTime = null;
            if (intent.hasExtra("originalDateTime")) {
                dateTime = intent.getStringExtra("originalDateTime");
            }
            if (intent.hasExtra("originalReferNo")) {
                originalReferNo = intent.getStringExtra("originalReferNo");
            }
            // originalDateTime must hold epoch milliseconds as decimal text. For example,
            // 1500000000000 formats to both an MMdd date for the request and an MM-dd HH:mm:ss
            // string for display.
            if (dateTime != null) {
                long ltime = Long.valueOf(dateTime);
                originalTxnDate = DateUtils
                        .formatDate(new Date(ltime), "MMdd");
                originalDateTime = DateUtils.formatTimestamp(ltime,
                        "MM-dd HH:mm:ss");
            }
            // keep only the last 12 characters of the reference number
            if (originalReferNo != null && originalReferNo.length() > 12) {
                // For a 15-character reference number, startIndex is 3 and characters 3 to 14
                // remain.
                int startIndex = originalReferNo.length() - 12;
                originalReferNo = originalReferNo.substring(startIndex);
            }
            // A pay type given by the launcher switches the input type. It also makes onTxnSuccess
            // finish at once with result 1, skipping the signature and print screens.
            payType = intent.getStringExtra("KEY_S_PAY_TYPE");
            if (StringUtils.isNotEmpty(payType)) {
                inputType = "032";
            }
        }
    }

    @Override
    protected void setHeadsetState(int state) {
        // The superclass updates headsetPlugged, which the branch below reads.
        super.setHeadsetState(state);
        if (!headsetPlugged) {
            ToastUtil.showLong(this, "请插入刷卡设备");
            // The activity is closed on unplug only when no transaction is timing, so a trade
            // already under way is not cut off.
            if (!TxnHelper.isTiming()) {
                finish();
            }
        } else if (autoStart) {
            // The flag is cleared before starting, so later plug events on this instance do not
            // start a second trade.
            autoStart = false;
            startTrade();
        }
    }

    private void checkDeviceAndStart() {
        // Reads the current headset state once. If the reader is already plugged in, autoStart is
        // cleared so that the receiver registered below cannot start the trade again.
        headsetPlugged = isWiredHeadsetOn();
        if (headsetPlugged) {
            autoStart = false;
            startTrade();
        } else {
            // autoStart stays true in this case, so the first plug-in event that reaches
            // setHeadsetState starts the trade.
            ToastUtil.showLong(this, "请插入刷卡设备");
        }
        registerHeadsetReceiver();
    }

    /**
     * Hook through which startTrade gets the handler for task events; it returns the TxnCallback
     * built in onReady.
     */
    protected TxnResultHandler getTxnCallback() {
        return txnCallback;
    }

    protected void startTrade() {
        AppLogger.debug(TAG, "start to trade.");
        // Log uploads are paused when a trade starts.
        LogCacheManager.getInstance(this).stopUpload();
        // Refuses to run while the shared SMC is not ready or another transaction is timing, and
        // closes the screen instead of queueing.
        if (!TxnHelper.isSmcReady() || TxnHelper.isTiming()) {
            AppLogger.debug(TAG, "transaction_is_busy");
            ToastUtil.showLong(this, getStringRes("transaction_is_busy"));
            finish();
            return;
        }

        showProgress("正在交易");
        txn = createTxn();
        if (txn == null) {
            ToastUtil.show(this,
                    getStringRes("invalid_transaction_request"));
            finish();
        } else {
            // The task reports back through getTxnCallback, so every event reaches TxnCallback on
            // this activity.
            txnTask = new MPosTxnTask(this, txn, getTxnCallback());
            DeviceManager.getInstance().getDeviceModel()
                    .getDeviceType();
            // PIN entry is switched off for every task this method starts.
            txnTask.setPinRequired(false);
            // If start throws, a failure toast is shown and the activity finishes; the log lines
            // below still run.
            try {
                txnTask.start();
            } catch (Exception e) {
                ToastUtil.showLong(this, getStringRes("trans_failed"));
                finish();
            }
            AppLogger.debug(TAG, "NormalTxn");
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "entryTxn", "NormalTxn price:" + amount + " posMerchantID:" + merchantId + " orderId:" + merOrderId);
            com.umeng.analytics.b.a(this, "NormalTxn");
            // 统计
            com.umeng.analytics.b.a(this, "TxnBy" + DeviceManager.getInstance().getDeviceModel().getLinkMode().getDescEn());
        }

    }

    protected MPosTxn createTxn() {
        // 消费   消费撤销   退货
        MPosTxn txn = null;
        // One factory builder per supported type; any other txnType leaves txn null, and
        // startTrade then reports an invalid request.
        if (txnType == TransactionType.SALE.getCode()) {
            txn = TransactionFactory.buildConsume(
                    getApplicationContext(), deviceId,
                    terminalNo, amount, merchantId, couponId,
                    originalAmount, appCode, merOrderId, inputType, payType, payCode, cityId);
        } else if (txnType == TransactionType.VOIDSALE.getCode()) {
            txn = TransactionFactory.buildConsumeCancel(
                    getApplicationContext(), deviceId,
                    terminalNo, amount, merchantId,
                    originalTraceNo, merOrderId, payType, inputType);
        } else if (txnType == TransactionType.REFUND.getCode()) {
            txn = TransactionFactory.buildRefund(
                    getApplicationContext(), deviceId,
                    terminalNo, amount, merchantId,
                    originalTxnDate, originalTraceNo, originalBatchNo, originalReferNo, merOrderId, payType, inputType);
        } else if (txnType == TransactionType.SCAN_SALE.getCode()) {
            AppLogger.debug("sampleuser", "创建扫码支付订单信息");
            txn = TransactionFactory.buildScanConsume(
                    getApplicationContext(), deviceId,
                    terminalNo, amount, merchantId, couponId,
                    originalAmount, appCode, merOrderId, inputType, payType, payCode);
            // Stores the scan sale's trace number for a later SCAN_QUERY on this same instance;
            // the cast requires buildScanConsume to return an MPosMainTxn.
            traceNo = ((MPosMainTxn) txn).getRequest().getTraceNo();
        } else if (txnType == TransactionType.SCAN_QUERY.getCode()) {
            AppLogger.debug("sampleuser", "创建扫码查询订单信息");
            // traceNo is non-null here only if a SCAN_SALE was built earlier on this instance.
            txn = TransactionFactory.buildScanQuery(
                    getApplicationContext(), deviceId,
                    terminalNo, amount, merchantId, couponId,
                    originalAmount, appCode, merOrderId, inputType, payType, payCode, traceNo);
        } else if (txnType == TransactionType.SCAN_VOIDSALE.getCode()) { // 撤销
            AppLogger.debug("sampleuser", "创建扫码撤销订单信息");
            // A null from this builder is logged here and then handled by startTrade as an invalid
            // request.
            txn = TransactionFactory.buildScanConsumeCancel(
                    getApplicationContext(), deviceId,
                    terminalNo, amount, merchantId,
                    originalTraceNo, merOrderId, payType, inputType);
            if (txn == null) {
                AppLogger.debug("sampleuser", "创建扫码撤销订单信息 null");
            }
        }
        return txn;
    }

    private void onTxnSuccess(PospResponse txnResponse) {
        Intent intent = null;
        AppLogger.debug(TAG, "onTxnSuccess");
        // The swipe countdown must stop, or its onFinish would later raise a timeout alert over a
        // finished transaction.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        // 确认消费
        if (txnResponse != null) {
            // The transaction confirmation is sent through the bound MPosService, keyed by the
            // response's reference number; the binding ends when onDestroy unbinds it.
            bindTxnConfirmService(customModel.authId,
                    txnResponse.getReferenceNo());
        }
        dismissProgress();

        // A reversal launched with a pay type returns result 1 with no data and shows no signature
        // or print screen.
        if ((txnType == TransactionType.VOIDSALE.getCode() || txnType == TransactionType.REFUND
                .getCode() || txnType == TransactionType.SCAN_VOIDSALE.getCode()) && StringUtils.isNotEmpty(payType)) {
            setResult(1, null);
            finish();
        } else {
            DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
            DeviceTypeEnum deviceType = deviceModel.getDeviceType();
            DeviceLinkModeEnum linkModeEnum = deviceModel.getLinkMode();
            // Chooses the follow-up screen by device type. For some types debug mode chooses the
            // signature screen over the print screen, and for III or IV with electronic signature
            // support only audio link mode with debug on goes to signature.
            if (DeviceTypeEnum.I.equals(deviceType)) {
                intent = new Intent(PosWorkActivity.this,
                        SignatureActivity.class);
            } else if (DeviceTypeEnum.V.equals(deviceType)) {
                intent = new Intent(PosWorkActivity.this,
                        SignatureActivity.class);
            } else if (DeviceTypeEnum.II.equals(deviceType)) {
                if (MPosSdk.isDebugMode()) {
                    intent = new Intent(PosWorkActivity.this,
                            SignatureActivity.class);
                } else { // 直接打印
                    intent = new Intent(PosWorkActivity.this,
                            PrintActivity.class);
                }
            } else if ((DeviceTypeEnum.III.equals(deviceType) || DeviceTypeEnum.IV.equals(deviceType))
                    && !deviceModel.deviceAttributes.supportElecSign) {// 不支持电子签名
                if (MPosSdk.isDebugMode()) {
                    intent = new Intent(PosWorkActivity.this,
                            SignatureActivity.class);
                } else { // 直接打印
                    intent = new Intent(PosWorkActivity.this,
                            PrintActivity.class);
                }
            } else if (DeviceTypeEnum.III.equals(deviceType) || DeviceTypeEnum.IV.equals(deviceType)) {
                if (DeviceLinkModeEnum.AUDIO.equals(linkModeEnum) && MPosSdk.isDebugMode()) {
                    intent = new Intent(PosWorkActivity.this, SignatureActivity.class);
                } else {
                    intent = new Intent(PosWorkActivity.this, PrintActivity.class);
                }
            }

            // Follow-up screen opens only when both a screen and a result bundle exist; a null
            // response or an unmatched device type shows device_unknown instead, but result 1 is
            // still returned below.
            if (intent != null) {
                Bundle bundle = buildResultBundle(txnResponse);
                if (bundle != null) {
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showToastRes(getStringRes("device_unknown"));
                }
            } else {
                showToastRes(getStringRes("device_unknown"));
            }
            Intent data = new Intent();
            // Outside callers receive a TxnResponse built from the POS response, tagged with their
            // merchant order id.
            if (TxnRequest.isOutsideRequest(txnRequest)) { // 外部交易返回数据
                TxnResponse mTxnResponse = new TxnResponse(txnResponse);
                mTxnResponse.orderId = merOrderId;
                data.putExtra("txnResponse", mTxnResponse);
            }
            setResult(1, data);
            finish();
        }
    }

    private void onTxnFailed(PospResponse txnResponse, TxnBizCode txnBizCode) {
        AppLogger.debug(TAG, "onTxnFailed");
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }

        // Result 2 is set before the failure is shown, so any later finish reports failure to the
        // caller.
        setResult(2);
        // showTxnFailure must run before the log lines, because it is what assigns errorMessage.
        showTxnFailure(txnResponse, txnBizCode);
        AppLogger.error(TAG, "onTxnFailed:" + errorMessage);
        AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, TAG, "onTxnFailed", errorMessage);
    }

    private void onDeviceSetupSuccess(String ackMsg) {
        // Blank descriptions are skipped so an empty notice does not wipe the current progress
        // text.
        if (!StringUtils.isBlank(ackMsg)) {
            AppLogger.debug(TAG, "onProgress: " + ackMsg);
            showProgress(ackMsg);
        }
    }

    private Bundle buildResultBundle(PospResponse pospResponse) {
        Bundle bundle;
        // A null response yields a null bundle, which onTxnSuccess treats like an unknown device.
        if (pospResponse == null) {
            bundle = null;
        } else {
            bundle = new Bundle();
            // The key txnResponse holds only the response code string, not the whole response.
            bundle.putString("txnResponse",
                    pospResponse.getResponseCode());
            bundle.putString("batch_no", pospResponse.getBatchNo());
            bundle.putString("trace_no", pospResponse.getTraceNo());

            bundle.putString("transAmount", amount);
            bundle.putInt("transType", txnType);
            bundle.putString("originalDateTime", originalDateTime);
            bundle.putString("originalReferNo", originalReferNo);

            bundle.putString("transDate", pospResponse.getTransDate());
            bundle.putString("transTime", pospResponse.getTransTime());

            bundle.putString("card_no", pospResponse.getCardNo());
            bundle.putString("card_org", pospResponse.getCardOrg());
            bundle.putString("referNum", pospResponse.getReferenceNo());
            bundle.putString("couponId", couponId);
            bundle.putString("originalAmount", originalAmount);
            // Raw extra block from the response goes out as bytes; whether it is an IC trade is
            // carried separately by the flag below.
            bundle.putByteArray("ic_print_data",
                    pospResponse.getExtraBlock());

            bundle.putBoolean("KEY_B_IS_IC_TRADE",
                    pospResponse.hasDataBlock());

            // Outside requests also pass their order id and the full request to the follow-up
            // screen.
            if (TxnRequest.isOutsideRequest(txnRequest)) { // 外部交易返回数据
                bundle.putString("txnMerOrderId", txnRequest.merOrderId);
                bundle.putSerializable("txnRequest", txnRequest);
            }
        }
        return bundle;
    }

    public static boolean startSaleActivity(Activity requesteeActivity,
                                            TxnRequest txnRequest) {
        boolean success = false;
        // Returns false without launching when the request is null or its amount is empty; 30101
        // is one of the codes that onActivityResult handles.
        if (txnRequest != null) {
            Intent launchIntent = buildLaunchIntent(requesteeActivity,
                    txnRequest.amount, TransactionType.SALE.getCode());
            if (launchIntent != null) {
                launchIntent.putExtra("txnRequest", txnRequest);
                requesteeActivity.startActivityForResult(launchIntent,
                        30101);
                success = true;
            }
        }
        return success;
    }

    public static boolean startVoidSaleActivity(Activity requesteeActivity,
                                                String amount, String originalTraceNo, String originalDateTime,
                                                String orgBatchNo, String orgReferNo, String paytype) {
        boolean success = false;
        Intent launchIntent = buildLaunchIntent(requesteeActivity,
                amount, TransactionType.VOIDSALE.getCode());
        if (launchIntent != null) {
            // Only the original trace number is required for a void. The batch, date and reference
            // extras are passed as given, even null.
            if (StringUtils.isNotBlank(originalTraceNo)) {
                // A non-blank pay type sets KEY_S_PAY_TYPE, which later changes the input type and
                // skips the receipt screens.
                if (StringUtils.isNotBlank(paytype)) {
                    launchIntent.putExtra("KEY_S_PAY_TYPE", paytype);
                }
                launchIntent.putExtra("originalBatchNo", orgBatchNo);
                launchIntent.putExtra("originalTraceNo", originalTraceNo);
                launchIntent.putExtra("originalDateTime", originalDateTime);
                launchIntent.putExtra("originalReferNo", orgReferNo);
                requesteeActivity.startActivityForResult(launchIntent,
                        30102);
                success = true;
            }
        }
        return success;
    }

    /**
     * 撤销通过 大系统凭证号交易
     */
    public static boolean startVoidSaleByRequest(Activity requesteeActivity, TxnRequest txnRequest) {
        boolean success = false;
        // txnRequest must be non-null, since it is dereferenced before any check.
        Intent launchIntent = buildLaunchIntent(requesteeActivity,
                txnRequest.amount, TransactionType.VOIDSALE.getCode());
        // Batch, date and reference extras are empty strings; when isOutsideRequest accepts the
        // attached request, parseIntent takes the trace number from the request itself.
        if (launchIntent != null && !StringUtils.isBlank(txnRequest.traceNo)) {
            launchIntent.putExtra("originalBatchNo", "");
            launchIntent.putExtra("originalTraceNo", txnRequest.traceNo);
            launchIntent.putExtra("originalDateTime", "");
            launchIntent.putExtra("originalReferNo", "");
            launchIntent.putExtra("txnRequest", txnRequest);
            requesteeActivity.startActivityForResult(launchIntent, 30102);
            success = true;
        }
        return success;
    }


    public static boolean startRefundActivity(Activity requesteeActivity,
                                              String amount, String originalTraceNo, String originalDateTime,
                                              String orgBatchNo, String orgReferNo, String payType) {
        boolean success = false;
        Intent launchIntent = buildLaunchIntent(requesteeActivity,
                amount, TransactionType.REFUND.getCode());
        if (launchIntent != null) {
            // A refund launched this way needs all four original identifiers to be non-blank;
            // otherwise it returns false and nothing starts.
            if (StringUtils.isNotBlank(originalTraceNo)
                    && StringUtils.isNotBlank(originalDateTime)
                    && StringUtils.isNotBlank(orgReferNo)
                    && StringUtils.isNotBlank(orgBatchNo)) {
                if (StringUtils.isNotBlank(payType)) {
                    launchIntent.putExtra("KEY_S_PAY_TYPE", payType);
                }
                launchIntent.putExtra("originalBatchNo", orgBatchNo);
                launchIntent.putExtra("originalTraceNo", originalTraceNo);
                launchIntent.putExtra("originalDateTime", originalDateTime);
                launchIntent.putExtra("originalReferNo", orgReferNo);
                requesteeActivity.startActivityForResult(launchIntent,
                        30103);
                success = true;
            }
        }
        return success;
    }
    /**
     * 退货 通过大系统凭证号
     */
    public static boolean startRefundByRequest(Activity requesteeActivity, TxnRequest txnRequest) {
        boolean success = false;
        Intent launchIntent = buildLaunchIntent(requesteeActivity,
                txnRequest.amount, TransactionType.REFUND.getCode());
        // Refund by request needs only the reference number; like the void variant, txnRequest
        // must be non-null and goes along as an extra.
        if (launchIntent != null && !StringUtils.isBlank(txnRequest.refNo)) {
            launchIntent.putExtra("originalBatchNo", "");
            launchIntent.putExtra("originalTraceNo", "");
            launchIntent.putExtra("originalDateTime", "");
            launchIntent.putExtra("originalReferNo", txnRequest.refNo);
            launchIntent.putExtra("txnRequest", txnRequest);
            requesteeActivity.startActivityForResult(launchIntent, 30103);
            success = true;
        }
        return success;
    }


    /**
     * True until a trade is started through checkDeviceAndStart or setHeadsetState, so only one
     * plug event triggers startTrade.
     */
    private boolean autoStart = true;

    protected static Intent buildLaunchIntent(Activity launchActivity,
                                              String amount, int txnType) {
        Intent launchIntent = null;
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "getLaunchIntent", "User triggers to launch transaction", new KeyVal("transType", txnType));
        // An empty or null amount yields no intent, which every launcher turns into a false
        // return.
        if (!StringUtils.isEmpty(amount)) {
            // Built on the application context with only the amount and type extras; callers add
            // the original-transaction extras.
            launchIntent = new Intent(
                    launchActivity.getApplicationContext(),
                    PosWorkActivity.class);
            launchIntent.putExtra("transAmount", amount);
            launchIntent.putExtra("transType", txnType);
        }
        return launchIntent;
    }

    /**
     * 确认消费
     */
    private void bindTxnConfirmService(String authId, String... refNos) {
        AppLogger.debug(TAG, "sendTxnConfirm, start");
        String psamNo = null;
        // psamNo stays null when the device model is missing, which sends the call to the error
        // branch.
        if (DeviceManager.getInstance().getDeviceModel() != null) {
            psamNo = DeviceManager.getInstance().getDeviceModel().getPsamNo();
        }
        // The length test counts arguments, not usable values: a single null reference number
        // still passes with length 1.
        if (StringUtils.isNotBlank(psamNo)
                && StringUtils.isNotBlank(authId)
                && refNos.length > 0) {
            try {
                if (StringUtils.isNotBlank(psamNo)
                        && StringUtils.isNotBlank(authId)) {
                    Intent serviceIntent = new Intent(this,
                            MPosService.class);
                    // Reference numbers go to the connection, which works with MPosService once
                    // the bind completes.
                    txnConfirmConnection = new TxnConfirmConnection(this, psamNo, authId,
                            refNos);
                    bindService(serviceIntent, txnConfirmConnection,
                            BIND_AUTO_CREATE);
                    // Set only after bindService returns, so a throwing bind leaves the flag false
                    // and onDestroy skips unbinding.
                    serviceBound = true;
                    AppLogger.debugFormatted(TAG,
                            "sendTxnConfirm, start Service OK, psamNo={0}, authId={1}, refNo={2}",
                            psamNo, authId, refNos);

                }
            } catch (Exception e) {
                AppLogger.debugFormatted(TAG, "sendTxnConfirm, start Service failed", e);
            }
        } else {
            AppLogger.errorFormatted(TAG,
                    "sendTxnConfirm,  start Intent Service ERR: psamNo={0}, authId={1}, refNo={2}",
                    psamNo, authId, refNos);
        }
    }

    /**
     * Holds the last failure text from showTxnFailure; onTxnFailed logs it after that call.
     */
    String errorMessage = null;
    /**
     * Shared by the swipe-timeout alert and the failure alert.
     */
    DialogInterface.OnClickListener cancelClickListener = new FinishClickListener(this);

    private void showTxnFailure(PospResponse pospResponse, TxnBizCode txnBizCode) {
        String message = getString(getStringRes("trans_failed"));
        errorMessage = message;
        // A response whose code maps to a non-success POSErrorType with a non-blank message gives
        // both texts as the trans_failed text, a colon and that description.
        if (pospResponse != null) {
            POSErrorType errorType = POSErrorType.getByCode(pospResponse.getResponseCode());
            if (errorType != null && !errorType.equals(POSErrorType.SUCCESS)) {
                String desc = errorType.getMessage();
                if (StringUtils.isNotBlank(desc)) {
                    errorMessage = message + ":" + desc;
                    message = errorMessage;
                }
            }
        } else if (txnBizCode != null) {
            // Without a response, the business code's description becomes errorMessage for logging
            // and the alert, while message keeps the generic failure text.
            errorMessage = txnBizCode.getDesc();
        }
        // An empty failure text falls back to an on-screen alert; otherwise the text goes to the
        // device display with PosWorkDeviceCallback as its callback.
        if (TextUtils.isEmpty(message)) {
            dismissProgress();
            showAlert(errorMessage, cancelClickListener);
        } else {
            displayOnDevice(message,
                    5,
                    new PosWorkDeviceCallback(this));
        }
    }

}
