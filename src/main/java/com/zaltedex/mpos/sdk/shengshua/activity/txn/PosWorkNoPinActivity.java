/*
 * Runs one card-present transaction (sale, void or refund) on a connected card reader, and lets
 * the cardholder either skip the PIN or key one in. Parameters arrive either as a serialized
 * TxnRequest or as separate Intent extras and are copied into fields; startTrade then builds an
 * MPosTxn and runs it in MPosTxnTask, whose TxnCallback drives the screen through swipe notices,
 * card read, success or failure. Once the card is read, handlePinEntry fills the PIN data of the
 * shared Request, encrypting keyed digits first, and TradingTask sends the transaction. Success
 * binds a confirmation service, opens a signature or print screen and finishes with result code 1,
 * while failures set result code 2.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.DesUtils;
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
import com.zaltedex.mpos.sdk.core.java.processor.hash.HashHelper;
import com.zaltedex.mpos.sdk.core.java.processor.main.MPosMainTxn;
import com.zaltedex.mpos.sdk.core.java.processor.main.TransactionFactory;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.CommandMessageHandler;
import com.zaltedex.mpos.sdk.shengshua.activity.task.EncryptDataTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.MPosTxnTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.TradingTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.TxnResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnResponse;
import com.zaltedex.mpos.sdk.shengshua.service.MPosService;
import com.zaltedex.mpos.sdk.shengshua.service.connection.TxnConfirmConnection;
import com.zaltedex.mpos.sdk.shengshua.storage.DigitSubstitution;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.txn.TxnHelper;
import com.zaltedex.mpos.sdk.shengshua.widget.KeyboardView;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * 
 *  Pos收单，免输密码
 *
 */
public class PosWorkNoPinActivity extends BaseMPosInitedActivity implements View.OnClickListener {

    private static final String TAG = "PosWorkNoPinActivity";

    /**
     * Hex string converted to bytes and sent as the PIN data when the cardholder confirms without
     * keying any digit, so the transaction goes out with no real PIN.
     */
    private static final String PIN_10_FULLY = "FFFFFFFFFFFFFFFF";

    // [单指令刷卡超时时间]
    private int swipeTimeout = 60000;

    // [主交易类]
    private MPosTxn mPosTxn;

    // [任务处理]
    private TxnResultHandler txnCallback;

    // [刷卡超时计时器]
    private SwipeTimer swipeTimer;

    // [银行卡加密后的序列化对象]
    Request posRequest;

    // [错误信息]
    private String errorMessage = null;

    /**
     * Lets setHeadsetState start the trade once when a reader is plugged in later; it is cleared
     * when the trade has already been started, so a later headset report does not start a second
     * one.
     */
    private boolean autoStart = true;

    // [显示对话框按钮]
    DialogInterface.OnClickListener retryClickListener =
            new PosWorkNoPinFinishListener(this);

    /**
     * Used by showErrorDialog only for the swipe-failed business code; every other failure uses
     * retryClickListener.
     */
    private DialogInterface.OnClickListener swipeFailClickListener =
            new PosWorkNoPinRetryListener(this);
    private TextView tvCardNo;
    private Button btRetry;
    private KeyboardView keyboardView;

    /**
     * Copied from customModel in onReady; together with terminalNo, merchantId and cityId these go
     * into the TransactionFactory builders.
     */
    private String deviceId;

    private String merchantId;

    private String terminalNo;

    private String cityId;

    /**
     * Amount as a decimal string; initViews formats it with BigDecimal, so it must be non-null and
     * numeric before the views are set up.
     */
    private String transAmount;

    /**
     * Holds a TransactionType code; buildTxn picks the sale, void or refund builder from it, and
     * onTxnSuccess uses it to decide whether to open a follow-up screen.
     */
    private int txnType;

    /**
     * Passed only to the sale builder and the result bundle.
     */
    private String originalAmount;

    private String originalBatchNo;

    private String originalTraceNo;

    private String originalReferNo;

    private String originalDate;

    /**
     * Display form of the original transaction time, filled only from the originalDateTime extra.
     */
    private String originalDateTime;

    private String couponId;

    // 订单编号
    private String merOrderId;

    // 应用编码
    private String appCode;

    /**
     * For void and refund, a non-empty value sets inputType and makes onTxnSuccess finish without
     * opening a signature or print screen.
     */
    private String payType;

    private String payCode;

    private String txnTypeCode;

    private String txnTypeValue;

    private String txnPayerName;

    private String txnPayerPhoneNumber;

    private String inputType;

    // 交易请求对象
    protected TxnRequest txnRequest;

    // 任务
    protected MPosTxnTask txnTask;

    // [交易确认服务连接]
    private TxnConfirmConnection serviceConnection;

    // [是否已绑定交易确认服务]
    private boolean serviceBound;

    /**
     * Entry point once the base activity is initialised: reads the ids, creates the single
     * TxnCallback used for the whole activity, loads the request into fields through initViews,
     * and then starts the trade.
     */
    @Override
    public void onReady(Bundle paramBundle) {
        setContentView(getLayoutRes("sdk_act_txn_work_nopin"));

        // 获取设备号、终端号、商户号、城市编号
        deviceId = customModel.deviceId;
        // terminalNo and merchantId must be filled before buildTxn runs, which happens inside
        // startTrade below.
        terminalNo = customModel.terminalNo;
        merchantId = customModel.posMerchantID;
        cityId = customModel.cityId;

        // 交易回调
        txnCallback = new TxnCallback(this);

        // 初始化控件
        initViews();

        // 耳机刷卡
        if (DeviceManager.getInstance().getDeviceModel().getLinkMode().isAudio()) {
            // An audio-linked reader only works when plugged into the headset jack, so the trade
            // waits for the headset check instead of starting at once.
            startCardReading();
        } else {
            // 不是耳机直接开始刷卡
            startTrade();
        }
    }

    /**
     * loadRequest must run first because the amount and type label shown below come from the
     * fields it fills.
     */
    private void initViews() {
        //获取请求对象
        loadRequest(getIntent());

        TextView tvText = (TextView) findViewById(getIdRes("tv_text"));

        //刷卡价格--对应的显示值
        TextView tvPrice = (TextView) findViewById(getIdRes("tv_price"));
        //卡号--对应的显示值
        tvCardNo = (TextView) findViewById(getIdRes("tv_card_no"));

        //刷卡请重试
        btRetry = (Button) findViewById(getIdRes("bt_retry_swipe"));
        keyboardView = (KeyboardView) findViewById(getIdRes("keyboard"));

        // The retry button reruns startTrade, which rebuilds mPosTxn from the same fields.
        btRetry.setOnClickListener(this);

        // 格式化交易金额
        tvPrice.setText(new BigDecimal(transAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString());

        // 设置支付类型显示文字
        tvText.setText(txnTypeValue);
        //设置键盘回调事件
        keyboardView.setInputDelegator(new PosWorkNoPinKeyboardListener(this));
    }

    /**
     * Only the retry button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (v == btRetry) {
            // 重试刷卡
            startTrade();
        }
    }

    /**
     * 处理keyboard
     */
    void handlePinEntry(char[] pin) {
        // 密码键盘未输入或未按键立即确认，按无密处理
        if (null == pin || pin.length == 0) {
            // An empty or null entry sends the constant PIN block straight to TradingTask and
            // skips the encryption task. posRequest is assigned in onWaitPwd, so this path must
            // only be reached after the card has been read.
            posRequest.setPinData(DesUtils.hexStringToBytes(PIN_10_FULLY));
            startTxnTask();
            return;
        }

        Bundle reqBundle = new Bundle();

        // mPosTxn is set by startTrade; without it there is no request to take the voucher data
        // from, so the screen closes.
        if (mPosTxn == null) {
            // 交易请求无效
            ToastUtil.showShort(this,
                    getStringRes("invalid_transaction_request"));
            finish();
        } else {
            // The cast assumes buildTxn's factories return MPosMainTxn instances.
            MPosMainTxn mainTxn = (MPosMainTxn)mPosTxn;
            // [获取Plain内容]
            byte[] voucherId =
                    HashHelper.concatHash(mainTxn.getRequest().getTerminalNo(),
                            mainTxn.getRequest().getBatchNo(), mainTxn
                                    .getRequest().getTraceNo());

            // The key group is narrowed to one byte for the bundle.
            int keyGroup = mainTxn.getRequest().getKeyGroup();
            reqBundle.putByte("securityIndex", (byte) keyGroup);
            reqBundle.putByteArray("voucherId", voucherId);
            // The amount string's bytes go in as given, without formatting.
            reqBundle.putByteArray("cashAmount",
                    mainTxn.getRequest().getTransAmount().getBytes());

            // 加密
            // substitute has to read the digits before wipe is handed the same char array, so
            // these two calls cannot swap places.
            byte[] encryptPin = DigitSubstitution.substitute(pin,
                    posRequest.getKeyGroup());
            // Clears the cardholder's digits from the char array once the substituted bytes exist.
            DigitSubstitution.wipe(pin);

            // [加密ENCRYPT_DATA]
            reqBundle.putByteArray("ENCRYPT_DATA", encryptPin);
            // [发送密码加密任务]
            new EncryptDataTask(reqBundle, new PinCallback(this)).execute();
        }
    }

    /**
     * 加载请求
     */
    private void loadRequest(Intent intent) {
        // A request that passes isOutsideRequest wins over every individual extra.
        txnRequest = TxnRequest.fromSerializable(intent.getSerializableExtra("txnRequest"));
        if (TxnRequest.isOutsideRequest(txnRequest)) {
            // This path takes the pay type and input type from the request object and never sets
            // txnTypeValue, couponId or originalBatchNo.
            applyTxnRequest(txnRequest);
        } else {
            applyIntentExtras(intent);
        }
    }

    /**
     * [获取交易请求对象数据]
     */
    private void applyTxnRequest(TxnRequest txnRequest) {
        transAmount = txnRequest.amount;
        txnType = txnRequest.txnType.getCode();
        merOrderId = txnRequest.merOrderId;
        inputType = txnRequest.getInputType();
        appCode = txnRequest.appCode;

        payType = txnRequest.getPayType();
        payCode = txnRequest.getPayCode();

        // A void needs only the original trace number here.
        if (TransactionType.VOIDSALE.equals(txnRequest.txnType)) {
            originalTraceNo = txnRequest.traceNo;
        }

        // A refund carries the reference number and date but no trace number on this path.
        if (TransactionType.REFUND.equals(txnRequest.txnType)) {
            originalReferNo = txnRequest.refNo;
            originalDate = txnRequest.txnDate;
        }
    }

    /**
     * 从Intent中读取交易参数
     */
    private void applyIntentExtras(Intent intent) {
        // Extras written by buildLaunchIntent and the static start methods; a missing transType
        // falls back to the sale code.
        transAmount = intent.getStringExtra("transAmount");
        txnType =
                intent.getIntExtra("transType", TransactionType.SALE.getCode());
        couponId = intent.getStringExtra("couponId");

        originalAmount = intent.getStringExtra("originalAmount");
        txnTypeCode = intent.getStringExtra("txnTypeCode");
        txnPayerName = intent.getStringExtra("txnPayerName");
        txnPayerPhoneNumber = intent.getStringExtra("txnPayerPhoneNumber");
        txnTypeValue = intent.getStringExtra("txnTypeValue");

        // The original-transaction extras are read only for void and refund.
        if (txnType == TransactionType.VOIDSALE.getCode() || txnType == TransactionType.REFUND.getCode()) {
            originalBatchNo = intent.getStringExtra("originalBatchNo");
            originalTraceNo = intent.getStringExtra("originalTraceNo");
            String originalTxnDateTime = null;
            if (intent.hasExtra("originalDateTime")) {
                originalTxnDateTime = intent.getStringExtra("originalDateTime");
            }
            if (intent.hasExtra("originalReferNo")) {
                originalReferNo = intent.getStringExtra("originalReferNo");
            }

            if (originalTxnDateTime != null) {
                // The extra is parsed as epoch milliseconds; a non-numeric value throws
                // NumberFormatException here. The same instant yields originalDate as month and
                // day ("MMdd") for the refund builder and originalDateTime for display.
                long timestamp = Long.valueOf(originalTxnDateTime);
                originalDate = DateUtils.formatDate(new Date(timestamp), "MMdd");
                originalDateTime = DateUtils.formatTimestamp(timestamp, "MM-dd HH:mm:ss");
            }

            // Keeps the last 12 characters: a 15-character reference "123456789012345" gives
            // offset 3 and becomes "456789012345"; 12 or fewer characters stay unchanged.
            if (originalReferNo != null && originalReferNo.length() > 12) {
                int offset = originalReferNo.length() - 12;
                originalReferNo = originalReferNo.substring(offset);
            }

            // Only the void and refund starters write this extra, and only when the pay type is
            // not blank.
            payType = intent.getStringExtra("KEY_S_PAY_TYPE");
            if (StringUtils.isNotEmpty(payType)) {
                inputType = "032";
            }
        }
    }

    /**
     * 处理成功结果
     */
    private void onTxnSuccess(PospResponse posResp) {
        // Stays null when the device type matches no branch below, which leads to the
        // device_unknown toast.
        Intent intentGen = null;
        AppLogger.debug(TAG, "onTxnSuccess");

        // 刷卡超时校验
        if (swipeTimer != null) {
            // The card has been handled, so a pending swipe timeout must not pop up its alert over
            // the result.
            swipeTimer.cancel();
        }

        // The reference number from the response is the one value confirmed; the bound connection
        // is released in onDestroy.
        if (posResp != null) {
            // [发送TxnConfirm。]
            sendTxnConfirm(customModel.authId, posResp.getReferenceNo());
        }

        // 取消进度条
        dismissProgress();

        // 指定了支付方式的撤销、退货交易直接返回结果
        if ((txnType != TransactionType.VOIDSALE.getCode() && txnType != TransactionType.REFUND.getCode())
                || !StringUtils.isNotEmpty(payType)) {
            DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
            DeviceTypeEnum deviceType = deviceModel.getDeviceType();
            DeviceLinkModeEnum linkMode = deviceModel.getLinkMode();
            // [如果是I型设备，跳转到签名界面]
            if (DeviceTypeEnum.I.equals(deviceType)) {
                intentGen = new Intent(PosWorkNoPinActivity.this, SignatureActivity.class);
            } else if (DeviceTypeEnum.V.equals(deviceType) || DeviceTypeEnum.VI.equals(deviceType)
                    || DeviceTypeEnum.VII.equals(deviceType) || DeviceTypeEnum.VIII.equals(deviceType)) {
                intentGen = new Intent(PosWorkNoPinActivity.this, SignatureActivity.class);
            } else if (DeviceTypeEnum.II.equals(deviceType)
                    || ((DeviceTypeEnum.III.equals(deviceType) || DeviceTypeEnum.IV.equals(deviceType))
                    && !deviceModel.deviceAttributes.supportElecSign)) {
                // II型设备或不支持电签的III、IV型设备
                if (MPosSdk.isDebugMode()) {
                    intentGen = new Intent(PosWorkNoPinActivity.this, SignatureActivity.class);
                } else {
                    intentGen = new Intent(PosWorkNoPinActivity.this, PrintActivity.class);
                }
            } else if (DeviceTypeEnum.III.equals(deviceType) || DeviceTypeEnum.IV.equals(deviceType)) {
                if (DeviceLinkModeEnum.AUDIO.equals(linkMode) && MPosSdk.isDebugMode()) {
                    intentGen = new Intent(PosWorkNoPinActivity.this, SignatureActivity.class);
                } else {
                    intentGen = new Intent(PosWorkNoPinActivity.this, PrintActivity.class);
                }
            }
            if (intentGen != null) {
                // The follow-up screen is started with startActivity rather than for a result, so
                // this activity does not wait for it before finishing below.
                Bundle bundle = this.buildResultBundle(posResp);
                if (bundle != null) {
                    intentGen.putExtras(bundle);
                    startActivity(intentGen);
                } else {
                    showToastRes(getStringRes("device_unknown"));
                }
            } else {
                showToastRes(getStringRes("device_unknown"));
            }

            // Result code 1 is returned even when no follow-up screen could be opened; the
            // TxnResponse extra is added only for outside requests, tagged with the merchant order
            // id.
            Intent result = new Intent();
            if (TxnRequest.isOutsideRequest(txnRequest)) {
                TxnResponse txnResponse = new TxnResponse(posResp);
                txnResponse.orderId = merOrderId;
                result.putExtra("txnResponse", txnResponse);
            }

            setResult(1, result);
            finish();
        } else {
            // Void and refund with a pay type return code 1 with no data and no follow-up screen.
            setResult(1, null);
            finish();
        }
    }

    /**
     * 交易失败
     */
    private void onTxnFailed(PospResponse posResp, TxnBizCode bizCode) {
        // Reached from TxnCallback.onFail with a non-null bizCode, either directly or after the
        // one reconnect attempt.
        AppLogger.debug(TAG, "onTxnFailed");
        // 刷卡超时校验
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        // 设置交易结果为失败
        setResult(2);

        // showTxnFailure fills errorMessage, which the log lines below then write.
        showTxnFailure(posResp, bizCode);
        AppLogger.error(TAG, "onTxnFailed" + ":" + errorMessage);
        AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, TAG, "onTxnFailed", errorMessage);
    }

    // 显示交易进度信息
    private void onDeviceSetupSuccess(String stepDesc) {
        // Blank descriptions are ignored so the current progress text stays on screen.
        if (!StringUtils.isBlank(stepDesc)) {
            AppLogger.debug(TAG, "onProgress: " + stepDesc);
            this.showProgress(stepDesc);
        }
    }

    /**
     * 设置返回对象
     */
    private Bundle buildResultBundle(PospResponse posResp) {
        // Returning null makes onTxnSuccess show device_unknown instead of opening the next
        // screen.
        if (posResp == null) {
            return null;
        }
        Bundle result = new Bundle();
        // [响应码]
        result.putString("txnResponse", posResp.getResponseCode());
        result.putString("batch_no", posResp.getBatchNo());
        result.putString("trace_no", posResp.getTraceNo());
        result.putString("txnPayerPhoneNumber", txnPayerPhoneNumber);
        // [跳转的Activity接收]
        result.putString("transAmount", transAmount);
        result.putInt("transType", txnType);

        result.putString("originalDateTime", originalDateTime);
        result.putString("originalReferNo", originalReferNo);

        result.putString("transDate", posResp.getTransDate());
        result.putString("transTime", posResp.getTransTime());
        result.putString("card_no", posResp.getCardNo());
        result.putString("card_org", posResp.getCardOrg());
        result.putString("referNum", posResp.getReferenceNo());
        result.putString("couponId", couponId);
        result.putString("originalAmount", originalAmount);

        // The extra block goes in unchanged for the printing or signature screen; hasDataBlock
        // marks the transaction as chip-card based.
        result.putByteArray("ic_print_data", posResp.getExtraBlock());
        result.putBoolean("KEY_B_IS_IC_TRADE", posResp.hasDataBlock());

        // Outside requests also hand on the full request so the next screen can reach the merchant
        // order.
        if (TxnRequest.isOutsideRequest(txnRequest)) {
            result.putString("txnMerOrderId", txnRequest.merOrderId);
            result.putSerializable("txnRequest", txnRequest);
        }
        return result;
    }

    /**
     * 检测刷卡设备后开始交易
     */
    private void startCardReading() {
        // headsetPlugged is kept by the base activity and is read again in setHeadsetState.
        headsetPlugged = isWiredHeadsetOn();
        if (headsetPlugged) {
            // Clearing autoStart before startTrade keeps the receiver registered below from
            // starting the same trade a second time.
            autoStart = false;
            startTrade();
        } else {
            ToastUtil.showLong(this, "请插入刷卡设备");
        }
        // The receiver is registered in both branches, so plugging in a reader later reaches
        // setHeadsetState.
        registerHeadsetReceiver();
    }

    /**
     * [免输密刷卡]
     */
    private void onWaitPwd(Request posRequest) {
        // 取消进度条
        dismissProgress();
        // Stored for handlePinEntry and PinCallback, which both write the PIN data into this
        // object before TradingTask sends it.
        this.posRequest = posRequest;

        // 显示卡号
        this.showCardNo(posRequest);

        // The card has been read, so the swipe timeout must not fire while the cardholder types.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /**
     * 显示卡号
     */
    private void showCardNo(Request chipRequest) {
        // Shows the card number from the request as getClearCardNo returns it.
        tvCardNo.setText(chipRequest.getClearCardNo());
    }

    /**
     * [展示失败信息]
     */
    private void showTxnFailure(PospResponse posResp, TxnBizCode bizCode) {
        // bizCode must not be null here; TxnCallback.onFail returns early for null codes before
        // this is reached.
        AppLogger.debug("txntrace", "bizcode:" + bizCode.getName());
        String errorText = getString(getStringRes("trans_failed"));
        // errorMessage feeds the dialog and the failure logs, and may differ from errorText shown
        // on the device: with no response it becomes the business code's description while the
        // device keeps the generic text.
        errorMessage = errorText;
        if (posResp != null) {
            // A known, non-success response code with a message gives text like "<failed
            // text>:<message>"; unknown codes or blank messages keep the generic text.
            POSErrorType errorType =
                    POSErrorType.getByCode(posResp.getResponseCode());
            if (errorType != null && !errorType.equals(POSErrorType.SUCCESS)) {
                String msg = errorType.getMessage();
                if (StringUtils.isNotBlank(msg)) {
                    errorMessage = errorText + ":" + msg;
                    errorText = errorMessage;
                }
            }
        } else {
            errorMessage = bizCode.getDesc();
        }

        // errorText starts as the resource string and only grows, so the dialog branch is taken
        // only when that resource string is empty.
        if (TextUtils.isEmpty(errorText)) {
            dismissProgress();
            showErrorDialog(bizCode);
        } else {
            // Shows the text on the reader for 5 (passed as-is) and hands bizCode to
            // PosWorkNoPinDeviceCallback for what happens next.
            this.displayOnDevice(errorText, 5, new PosWorkNoPinDeviceCallback(this, bizCode));
        }
    }

    /**
     * 显示 设备异常
     */
    public void showErrorDialog(TxnBizCode bizCode) {
        // Only the IC swipe-failure code gets the separate listener; all other codes share
        // retryClickListener.
        if (bizCode == TxnBizCode.POS_IC_CARD_SWIPE_CARD_FAILED) {
            this.showAlert(errorMessage, this.swipeFailClickListener);
        } else {
            this.showAlert(errorMessage, this.retryClickListener);
        }

    }

    /**
     * 刷卡超时 时间控制
     */
    static class SwipeTimer extends CountDownTimer {
        /**
         * Holds the activity so the timeout can show the alert; onDestroy cancels and drops the
         * timer.
         */
        private PosWorkNoPinActivity activity;

        // 倒计时，第一个参数是 时间，第二个参数是 时间间隔
        public SwipeTimer(PosWorkNoPinActivity activity,
                long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        /**
         * Fires swipeTimeout milliseconds after the last start, unless a later notice, card read,
         * success, failure or onDestroy cancels it first.
         */
        @Override
        public void onFinish() {
            // 设置提示语
            String errorText =
                    activity.getString(activity
                            .getStringRes("posp_swipe_timeout"));
            // The same text is shown both in an alert on the phone and on the reader display.
            activity.showAlert(errorText, activity.retryClickListener);
            activity.displayOnDevice(errorText, 5, null);
            activity.dismissProgress();
        }

        @Override
        public void onTick(long paramLong) {
            // Shows the toast only when a tick reports exactly zero time left.
            if (paramLong == 0) {
                Toast.makeText(activity, "刷卡超时，请重新操作！",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 交易回调
     */
    static class TxnCallback extends TxnResultHandler<PosWorkNoPinActivity> {

        /**
         * txnCallback is created once in onReady and this counter is never reset, so the wrong-key
         * reconnect happens at most once for the whole activity, including retries.
         */
        private int failCount = 0;

        public TxnCallback(PosWorkNoPinActivity pendingContext) {
            super(pendingContext);
        }

        @Override
        public void onSuccess(PosWorkNoPinActivity pendingContext, PospResponse posResp) {
            // posResp is read here without a null check, so this handler expects a response on
            // success.
            AppLogger.debug(TAG, "交易成功");
            AppLogger.debug(TAG, "交易成功getResponseCode:" + posResp.getResponseCode());
            pendingContext.onTxnSuccess(posResp);
        }

        @Override
        public void onWaitPwd(PosWorkNoPinActivity pendingContext, Request posRequest) {
            // [免密]
            AppLogger.debug("txntrace", "PosWorkNoPinActivity onWaitPwd");
            // Called when the card has been read and the task waits for PIN input; the cardholder
            // then answers through the keyboard.
            pendingContext.onWaitPwd(posRequest);
        }

        @Override
        public void onFail(PosWorkNoPinActivity pendingContext, PospResponse posResp, TxnBizCode bizCode) {
            // A null code only logs; no result is set and the screen stays as it is.
            if (bizCode == null) {
                AppLogger.debug(TAG, "onFail: 交易/刷卡失败");
                return;
            }
            AppLogger.debugFormatted(TAG, "onFail: {}", bizCode.getDesc());
            // 密钥错误时重新连接设备一次
            if (bizCode.compareTo(TxnBizCode.POS_DEVICE_SECRET_KEY_WRONG) == 0 && failCount < 1) {
                failCount++;
                pendingContext.connectDevice(DeviceManager.getInstance()
                                .getDeviceModel().getLinkMode(),
                        new PosWorkNoPinActivityCallback(this, pendingContext));
            } else {
                pendingContext.onTxnFailed(posResp, bizCode);
            }
        }

        @Override
        public void onNotice(PosWorkNoPinActivity pendingContext, TxnBizCode bizCode) {
            AppLogger.debug(TAG, "onProgress");
            // 专门用来处理刷卡超时事件传递
            // 如果是swipe card，启动一个时间记录器
            if (TxnBizCode.POS_SWIPE_CARD_ING.equals(bizCode)) {
                // The timer is created lazily once with a 1000 ms tick and reused; start restarts
                // the countdown, so each swipe notice gives the full swipeTimeout again.
                if (pendingContext.swipeTimer == null) {
                    pendingContext.swipeTimer =
                            new SwipeTimer(pendingContext, pendingContext.swipeTimeout,
                                    1000);
                }
                // Any notice other than the swipe one cancels the running countdown.
                pendingContext.swipeTimer.start();
            } else if (pendingContext.swipeTimer != null) {
                // 取消
                pendingContext.swipeTimer.cancel();
            }
            // Every notice description also becomes the progress text, through the blank check in
            // onDeviceSetupSuccess.
            if (bizCode != null) {
                pendingContext.onDeviceSetupSuccess(bizCode.getDesc());
            }
        }
    }

    /**
     * 
     *  密码加密回调
     *
     */
    class PinCallback extends CommandMessageHandler<PosWorkNoPinActivity, byte[]> {

        /**
         * Inner, not static, because it writes the outer posRequest and calls the outer progress
         * and finish methods.
         */
        public PinCallback(PosWorkNoPinActivity pendingContext) {
            super(pendingContext);
        }

        @Override
        public void onCommandResult(PosWorkNoPinActivity activity, int status, byte[] result) {
            // The encrypted bytes become the PIN data and flag 0x10 is set before TradingTask
            // sends the request.
            dismissProgress();
            posRequest.setPinData(result);
            posRequest.setPinConfuseFlag((byte)0x10);
            startTxnTask();
        }

        /**
         * A progress report from the encryption task is handled as failure: the screen shows
         * encrypt_pin_failed and closes.
         */
        @Override
        public void onCommandProgress(PosWorkNoPinActivity activity, int status, byte[] result) {
            dismissProgress();
            ToastUtil.showLong(PosWorkNoPinActivity.this,
                    getStringRes("encrypt_pin_failed"));
            finish();
        }
    }

    /**
     * [交易任务，进度条，交易回调等]
     */
    private void startTxnTask() {
        // Sends the same mPosTxn as the first task, now carrying the PIN data set into posRequest,
        // with the same callback.
        TradingTask tradingTask =
                new TradingTask(this, mPosTxn, this.getTxnCallback());
        try {
            tradingTask.start();
        } catch (Exception e) {
            // A start failure closes the screen without setting a result.
            ToastUtil.showLong(this, getStringRes("trans_failed"));
            finish();
        }
    }

    /**
     * 交易回调
     */
    protected TxnResultHandler getTxnCallback() {
        // Shared by MPosTxnTask and TradingTask, so both stages report to the same handler and its
        // reconnect counter.
        return txnCallback;
    }

    // 开始刷卡
    protected void startTrade() {
        // Also the retry entry point, so everything below rebuilds the transaction from the loaded
        // fields each time.
        AppLogger.debug(TAG, "start to trade.");
        LogCacheManager.getInstance(this).stopUpload();
        // 确认交易是否能够进行
        if (!TxnHelper.isSmcReady() || TxnHelper.isTiming()) {
            AppLogger.debug(TAG, "transaction_is_busy");
            ToastUtil.showLong(this, getStringRes("transaction_is_busy"));
            return;
        }
        // 进度条
        this.showProgress("正在交易");
        // 【交易请求
        mPosTxn = this.buildTxn();
        // buildTxn gives null for any transaction type other than sale, void or refund.
        if (mPosTxn == null) {
            ToastUtil.showShort(this, getStringRes("invalid_transaction_request"));
            finish();
        } else {
            // 交易
            txnTask = new MPosTxnTask(this, mPosTxn, this.getTxnCallback());
            DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
            DeviceTypeEnum deviceType=deviceModel.getDeviceType();
            // The task is told a PIN step is needed, which leads to onWaitPwd once the card is
            // read.
            txnTask.setPinRequired(true);
            try {
                txnTask.start();
            } catch (Exception e) {
                ToastUtil.showLong(this, getStringRes("trans_failed"));
                finish();
            }

            AppLogger.debug(TAG, "NormalTxn");
            AppLogger.log(LogLevelEnum.DEBUG,
                    LogLabel.TRADE,
                    TAG,
                    "entryTxn",
                    "NormalTxn price:" + transAmount + " posMerchantID:"
                            + merchantId + " orderId:" + merOrderId);
            // 统计交易事件
            com.umeng.analytics.b.a(this, "NormalTxn");
            // 按连接方式统计交易
            com.umeng.analytics.b.a(this, "TxnBy"
                    + DeviceManager.getInstance()
                            .getDeviceModel().getLinkMode()
                            .getDescEn());
        }
    }

    /**
     * 交易处理对象
     */
    protected MPosTxn buildTxn() {
        // Each branch hands the loaded fields to a TransactionFactory builder; the field sets
        // differ, for example only refunds pass originalDate and originalBatchNo.
        MPosTxn mPosTxn = null;
        if (txnType == TransactionType.SALE.getCode()) {
            mPosTxn = TransactionFactory.buildConsume(
                            getApplicationContext(),
                            deviceId, terminalNo,
                            transAmount, merchantId, couponId,
                            originalAmount, appCode, merOrderId,
                            inputType, payType, payCode, cityId);

        } else if (txnType == TransactionType.VOIDSALE.getCode()) {
            mPosTxn = TransactionFactory.buildConsumeCancel(
                            getApplicationContext(),
                            deviceId, terminalNo,
                            transAmount, merchantId,
                            originalTraceNo, merOrderId,
                            payType, inputType);

        } else if (txnType == TransactionType.REFUND.getCode()) {
            mPosTxn = TransactionFactory.buildRefund(
                            getApplicationContext(),
                            deviceId, terminalNo, transAmount,
                            merchantId, originalDate,
                            originalTraceNo, originalBatchNo,
                            originalReferNo, merOrderId,
                            payType, inputType);
        }
        return mPosTxn;
    }

    /**
     * [发起消费交易]
     */
    public static boolean startSale(Activity activity, String transAmount,
            String txnTypeCode, String txnTypeValue,
            String txnPayerName, String txnPayerPhoneNumber,
            String originalAmount) {
        // Returns false without launching when the amount is empty, because buildLaunchIntent then
        // returns null.
        Intent intent = buildLaunchIntent(activity, transAmount,
                TransactionType.SALE.getCode());
        if (intent == null) {
            return false;
        }

        intent.putExtra("txnTypeCode", txnTypeCode);
        intent.putExtra("txnTypeValue", txnTypeValue);
        intent.putExtra("txnPayerName", txnPayerName);
        intent.putExtra("txnPayerPhoneNumber", txnPayerPhoneNumber);
        intent.putExtra("originalAmount", originalAmount);
        // Request codes 30101, 30102 and 30103 identify sale, void and refund in onActivityResult.
        activity.startActivityForResult(intent, 30101);
        return true;
    }

    /**
     * Requires a non-blank original trace number; batch, date-time and reference number are passed
     * on even when empty.
     */
    public static boolean startVoidSale(Activity activity, String transAmount,
            String originalTraceNo, String originalDateTime,
            String originalBatchNo, String originalReferNo, String payType) {
        Intent intent =
                buildLaunchIntent(activity, transAmount,
                        TransactionType.VOIDSALE.getCode());
        if (intent == null
                || StringUtils.isNotBlank(originalTraceNo) == false) {
            return false;
        }
        // The pay type is written only when not blank; applyIntentExtras then sets inputType and
        // onTxnSuccess finishes without a follow-up screen.
        if (StringUtils.isNotBlank(payType)) {
            intent.putExtra("KEY_S_PAY_TYPE", payType);
        }
        intent.putExtra("originalBatchNo", originalBatchNo);
        intent.putExtra("originalTraceNo", originalTraceNo);
        intent.putExtra("originalDateTime", originalDateTime);
        intent.putExtra("originalReferNo", originalReferNo);
        activity.startActivityForResult(intent, 30102);
        return true;
    }

    /**
     * A refund needs all four original values; any blank one returns false before the activity is
     * launched.
     */
    public static boolean startRefund(Activity activity, String transAmount,
            String originalTraceNo, String originalDateTime,
            String originalBatchNo, String originalReferNo, String payType) {

        Intent intent =
                buildLaunchIntent(activity, transAmount,
                        TransactionType.REFUND.getCode());
        if (intent == null
                || StringUtils.isNotBlank(originalTraceNo) == false
                || StringUtils.isNotBlank(originalDateTime) == false
                || StringUtils.isNotBlank(originalReferNo) == false
                || StringUtils.isNotBlank(originalBatchNo) == false) {
            return false;
        }
        if (StringUtils.isNotBlank(payType)) {
            intent.putExtra("KEY_S_PAY_TYPE", payType);
        }
        intent.putExtra("originalBatchNo", originalBatchNo);
        intent.putExtra("originalTraceNo", originalTraceNo);
        intent.putExtra("originalDateTime", originalDateTime);
        intent.putExtra("originalReferNo", originalReferNo);
        activity.startActivityForResult(intent, 30103);
        return true;
    }

    /**
     * [通过activity上下文 获取 Intent对象]
     */
    protected static Intent buildLaunchIntent(Activity activity,
            String transAmount, int transType) {
        // The attempt is logged before the amount check, so rejected launches are logged as well.
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG,
                "getLaunchIntent", "User triggers to launch transaction",
                new KeyVal("transType", transType));

        Intent intent = null;
        // An empty amount yields null, which every start method turns into false.
        if (StringUtils.isEmpty(transAmount) == false) {
            intent = new Intent(activity.getApplicationContext(), PosWorkNoPinActivity.class);
            intent.putExtra("transAmount", transAmount);
            intent.putExtra("transType", transType);
        }
        return intent;
    }

    /**
     * [发送交易确认]
     * @param authId
     * @param refNos
     */
    private void sendTxnConfirm(String authId, String... refNos) {
        // Runs after a successful transaction with the response reference number as the only entry
        // of refNos.
        AppLogger.debug(TAG, "sendTxnConfirm, start");
        String psamNo = null;
        if (DeviceManager.getInstance().getDeviceModel() != null) {
            psamNo =
                    DeviceManager.getInstance().getDeviceModel().getPsamNo();
        }
        // The confirmation needs a PSAM number, an auth id and at least one reference; otherwise
        // only an error is logged and no service is bound.
        if (StringUtils.isNotBlank(psamNo)
                && StringUtils.isNotBlank(authId) && refNos.length > 0) {
            try {
                if (StringUtils.isNotBlank(psamNo)
                        && StringUtils.isNotBlank(authId)) {
                    Intent i = new Intent(this, MPosService.class);

                    serviceConnection =
                            new TxnConfirmConnection(this, psamNo, authId,
                                    refNos);
                    // serviceBound tells onDestroy to unbind; it is set only after bindService
                    // returns without throwing.
                    bindService(i, serviceConnection,
                            Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                    AppLogger.debugFormatted(TAG,
                            "sendTxnConfirm, start Service OK, "
                                    + "psamNo={0}, authId={1}, refNo={2}",
                            psamNo, authId, refNos);
                }
            } catch (Exception e) {
                // A binding failure is only logged, so the successful result flow continues.
                AppLogger.debugFormatted(TAG, "sendTxnConfirm, start Service failed", e);
            }
        } else {
            AppLogger.errorFormatted(TAG, "sendTxnConfirm,  start Intent Service ERR: "
                            + "psamNo={0}, authId={1}, refNo={2}",
                    psamNo, authId, refNos);
        }
    }

    /**
     * Tears down in order: stops a running trade task, resets the shared SMC, unbinds the
     * confirmation service and cancels the swipe timer, then calls the base class.
     */
    @Override
    public void onDestroy() {
        AppLogger.debug("txntrace", "PosWorkNoPinActivity  onDestroy");
        // MPosTxnTask取消
        if (txnTask != null
                && txnTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) may interrupt the background work; the results of cancel and
            // isCancelled are only logged.
            boolean mTaskHasCanceld = txnTask.cancel(true);
            AppLogger.debugFormatted(TAG, "mPosTxnTask cancel={0}, isCancled={1}", mTaskHasCanceld,
                            txnTask.isCancelled());
            AppLogger.debugFormatted("txntrace", "mPosTxnTask cancel={0}, isCancled={1}", mTaskHasCanceld,
                            txnTask.isCancelled());
        }
        txnTask = null;
        // 重置smc 对象
        TxnHelper.resetSmc();
        if (serviceConnection != null && serviceBound) {
            // [取消连接互动]
            unbindService(serviceConnection);
            serviceConnection = null;
            serviceBound = false;
        }
        // 刷卡超时校验
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the HOME key; handling stays with the base class.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "onKeyDown",
                    "User has pressed HOME key");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the three start request codes are passed on: 1 stays 1, any other code
        // becomes 2, then this screen closes.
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

    /**
     * 检测耳机 创建对象
     */
    @Override
    protected void setHeadsetState(int headsetState) {
        // The base class updates headsetPlugged first, and the branches below read it.
        super.setHeadsetState(headsetState);
        // Removing the reader ends the screen unless TxnHelper reports a running timer.
        if (!headsetPlugged) {
            ToastUtil.showLong(this, "请插入刷卡设备");
            if (!TxnHelper.isTiming()) {
                finish();
            }
        } else if (autoStart) {
            autoStart = false;
            startTrade();
        }
    }
}
