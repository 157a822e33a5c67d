/*
 * Runs one card transaction (sale, void or refund) end to end: it loads the request, checks for a
 * pending reversal, waits for the device check, validates the amount, then drives the card-reader
 * task. The flow runs in this order: onReady sets up views, onStart starts the ROM check, onResume
 * runs checkReversal, and continueAfterRom runs startTrade. TxnCallback turns the task's events
 * into the swipe timeout, PIN capture (onWaitPwd, then handlePinEntry, then PinEncryptCallback,
 * then startTxnTask) and the final success or failure screens. The activity finishes with result
 * code 1 on success and 2 on failure.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.HexUtils;
import com.zaltedex.mpos.common.utils.SdCardUtils;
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
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.processor.hash.HashHelper;
import com.zaltedex.mpos.sdk.core.java.processor.main.MPosMainTxn;
import com.zaltedex.mpos.sdk.core.java.processor.main.TransactionFactory;
import com.zaltedex.mpos.sdk.core.java.signfile.TransFileHelper;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.CommandMessageHandler;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceRomTask;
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
import com.zaltedex.mpos.sdk.shengshua.widget.KeyboardViewNew;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Callers either use the static start* launchers, which always put a TxnRequest extra, or pass
 * plain extras; loadRequest picks between the two paths and fills the same transaction fields.
 */
public class PosWorkNoPinGatheringActivity extends BaseMPosInitedActivity {

    private static final String TAG = "PosWorkNoPinGatheringActivity";

    /**
     * Holds a TransactionType code. buildTxn uses it to choose the builder, and onTxnSuccess uses
     * it to decide whether a void or refund returns straight to the caller.
     */
    private int transType;
    private String originalBatchNo;
    private String originalTraceNo;
    private String originalTxnDate;
    private String originalReferNo;
    private String couponId;
    private String originalDateTime;
    private String orderId;
    private String inputType;
    private String appCode;
    private String payType;
    private String payCode;
    private String cityId;
    /**
     * Set only once bindService has been called in sendTxnConfirm, so onDestroy unbinds only a
     * connection that was actually bound.
     */
    private boolean serviceBound;

    /**
     * Lets the first headset-plugged event start a trade; startAudioTrade and setHeadsetState
     * clear it so a later plug event cannot start a second trade.
     */
    private boolean tradeOnHeadsetPlug = true;
    /**
     * Guards checkReversal against re-entry, because onResume can fire again while a reversal task
     * is still running; both reversal outcome handlers reset it.
     */
    private boolean reversing = false;
    boolean autoStart;
    private String txnTypeValue = "";
    TextView feeRateText;
    private TextView limitText;
    EditText amountEdit;
    EditText cardNoEdit;
    EditText pwdEdit;
    private Button retrySwipeButton;
    protected MPosTxnTask txnTask;
    double feeRate;
    double feeMax;
    private String userName;
    /**
     * Amount string as passed in. When it is non-empty the amount field is locked, and it is the
     * value sent to the builders, not the text the user typed.
     */
    String transAmount;


    private LinearLayout feeRateLayout;
    private PosWorkNoPinGatheringActivity.TxnCallback txnCallback;
    private PosWorkNoPinGatheringActivity.ReversalCallback reversalCallback;
    private MPosTxn mPosTxn;
    /**
     * The request handed over by the task when it asks for a PIN. handlePinEntry and
     * PinEncryptCallback write the PIN data into it before startTxnTask resumes the transaction,
     * so it must be set by onWaitPwd first.
     */
    Request pendingRequest;
    /**
     * Created lazily on the first swipe notice and reused afterwards. onWaitPwd, both transaction
     * outcomes and onDestroy cancel it so the timeout alert cannot appear after the flow moves on.
     */
    private PosWorkNoPinGatheringActivity.SwipeCountdown swipeCountdown;
    Context context;
    private TxnConfirmConnection txnConfirmConnection;
    DeviceRomTask romTask;
    /**
     * Swipe timeout in milliseconds (60 000, that is 60 s), with the countdown ticking every 1000
     * ms.
     */
    private int swipeTimeout = 60 * 1000;
    private KeyboardViewNew keyboard;
    /**
     * Text shown by showErrorDialog and written to the logs. showTxnFailure sets it before any
     * dialog can read it.
     */
    private String failureMessage = null;
    private String deviceId;
    private String terminalNo;
    private String posMerchantId;
    private String originalAmount;
    View.OnClickListener retrySwipeListener = new PosWorkNoPinRetrySwipeListener(this);

    /**
     * Both callbacks are built once here and reused for every task this activity starts, so state
     * they keep, such as the reconnect counter in TxnCallback, lasts for the activity's whole
     * lifetime.
     */
    @Override
    public void onReady(Bundle savedInstanceState) {
        setContentView(getLayoutRes("sdk_act_txn_work_nopin_gathering"));
        context = PosWorkNoPinGatheringActivity.this;
        txnCallback = new PosWorkNoPinGatheringActivity.TxnCallback(this);
        reversalCallback = new PosWorkNoPinGatheringActivity.ReversalCallback(this);
        initViews();
        checkDeviceReady();

    }

    public void initViews() {
        // Must run before the amount field is set up, because it fills transAmount and transType,
        // which the code below reads.
        loadRequest(getIntent());
        feeRateLayout = (LinearLayout) findViewById(getIdRes("feeRateLL"));
        feeRateLayout.setVisibility(View.GONE);
        userName = getIntent().getStringExtra("userName");
        feeRate = getIntent().getDoubleExtra("feeRate", 0);
        feeMax = getIntent().getDoubleExtra("feeMax", 0);
        amountEdit = (EditText) findViewById(getIdRes("etAmout"));
        cardNoEdit = (EditText) findViewById(getIdRes("etCardNo"));
        pwdEdit = (EditText) findViewById(getIdRes("etPwd"));
        retrySwipeButton = (Button) findViewById(getIdRes("bt_retry_swipe"));
        keyboard = (KeyboardViewNew) findViewById(getIdRes("keyboard"));
        feeRateText = (TextView) findViewById(getIdRes("feeRateTxt"));
        limitText = (TextView) findViewById(getIdRes("limitTxt"));
        // customModel comes from the base activity and must already be loaded by the time onReady
        // runs.
        limitText.setText("*" + customModel.merchantLevelMsg);
        retrySwipeButton.setOnClickListener(retrySwipeListener);
        // A preset amount is rounded half-up to two places and the field is locked. For example,
        // "12.345" shows as "12.35" and "5" shows as "5.00". With no amount the field stays
        // editable and takes focus.
        if (!TextUtils.isEmpty(transAmount)) {
            BigDecimal bDecimal = new BigDecimal(transAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
            amountEdit.setText(bDecimal.toString());
            amountEdit.setFocusable(false);
            amountEdit.setFocusableInTouchMode(false);
            amountEdit.setEnabled(false);
        } else {
            amountEdit.setFocusable(true);
            amountEdit.setFocusableInTouchMode(true);
            amountEdit.setEnabled(true);
            amountEdit.requestFocus();
        }
        // Accepts digits only: no sign, but a decimal point is allowed.
        amountEdit.setKeyListener(new DigitsKeyListener(false, true));
        amountEdit.addTextChangedListener(new PosWorkNoPinAmountWatcher(this));

        // With TYPE_NULL the system keyboard never opens for the PIN field; the custom keyboard
        // writes into it and hands the entry to its delegator.
        pwdEdit.setInputType(InputType.TYPE_NULL);
        keyboard.setEditText(pwdEdit);
        keyboard.setInputDelegator(new PosWorkNoPinGatheringKeyboardListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; startRomCheck reuses the same DeviceRomTask, so repeated starts
        // re-check rather than create new tasks.
        startRomCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title-bar button is refreshed on every resume because the connected device model can
        // change while the activity is in the background.
        setupPassthroughButton();
        checkReversal();
    }

    private void startRomCheck() {
        // continueAfterRom calls romTask.reset(), so it relies on this method having created the
        // task first.
        if (romTask == null) {
            romTask = new DeviceRomTask(this, new PosWorkNoPinRomCheckCallback(this));
        }
        romTask.check();
    }

    private void setupPassthroughButton() {
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
        // The right title-bar button is shown only when a device model exists and reports
        // passthrough support; otherwise its listener is cleared so a hidden button has no
        // handler.
        if (deviceModel != null && deviceModel.supportPassthrough()) {
            titleBar.setRightBtnClickListener(new PosWorkNoPinSwitchClickListener(this));
            titleBar.setRightBtnVisible(true);
        } else {
            titleBar.setRightBtnClickListener(null);
            titleBar.setRightBtnVisible(false);
        }
    }

    private void showProgressMessage(String msg) {
        // Blank messages are dropped so an empty progress dialog is never shown.
        if (!StringUtils.isBlank(msg)) {
            AppLogger.debug(TAG, "onProgress: " + msg);
            showProgress(msg);
        }
    }

    /**
     * The card has been read and the task is waiting for a PIN. The swipe timeout stops, the retry
     * button is relabelled for swiping again, and the card number is displayed.
     */
    private void onWaitPwd(Request request) {

        dismissProgress();
        pendingRequest = request;
        if (swipeCountdown != null) {
            swipeCountdown.cancel();
        }
        retrySwipeButton.setText("重新刷卡");
        showCardNo(request);
    }

    private void showCardNo(Request request) {

        cardNoEdit.setText(request.getClearCardNo());
    }

    /**
     * Confirms the reference number with the service, then either returns at once (a void or
     * refund with a pay type) or opens the signature or print screen with the result bundle. In
     * both cases it sets result code 1 and finishes.
     */
    private void onTxnSuccess(PospResponse posResponse) {
        Intent nextIntent = null;
        AppLogger.debug(TAG, "onTxnSuccess");

        if (swipeCountdown != null) {
            swipeCountdown.cancel();
        }
        if (posResponse != null) {
            // Skipped when the response is null; sendTxnConfirm itself also refuses when the PSAM
            // number or auth id is blank.
            sendTxnConfirm(customModel.authId, posResponse.getReferenceNo());
        }

        dismissProgress();

        // For a void or refund with a pay type, no follow-up screen opens and the caller gets
        // result 1 with no data.
        if ((transType == TransactionType.VOIDSALE.getCode() || transType == TransactionType.REFUND.getCode())
                && StringUtils.isNotEmpty(payType)) {
            setResult(1, null);
            finish();
        } else {
            // Pick the next screen by device type and electronic signature support
            DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
            DeviceTypeEnum deviceType = deviceModel.getDeviceType();
            DeviceLinkModeEnum linkMode = deviceModel.getLinkMode();
            if (DeviceTypeEnum.I.equals(deviceType)) {
                nextIntent = new Intent(this, SignatureActivity.class);
            } else if (DeviceTypeEnum.V.equals(deviceType) || DeviceTypeEnum.VI.equals(deviceType) || DeviceTypeEnum.VII.equals(deviceType) || DeviceTypeEnum.VIII.equals(deviceType)) {
                nextIntent = new Intent(this, SignatureActivity.class);
            } else if (DeviceTypeEnum.II.equals(deviceType) || (DeviceTypeEnum.III.equals(deviceType) || DeviceTypeEnum.IV.equals(deviceType)) && !deviceModel.deviceAttributes.supportElecSign) {
                if (MPosSdk.isDebugMode()) {
                    nextIntent = new Intent(this, SignatureActivity.class);
                } else {
                    nextIntent = new Intent(this, PrintActivity.class);
                }
            } else if (DeviceTypeEnum.III.equals(deviceType) || DeviceTypeEnum.IV.equals(deviceType)) {
                if (DeviceLinkModeEnum.AUDIO.equals(linkMode) && MPosSdk.isDebugMode()) {
                    nextIntent = new Intent(this, SignatureActivity.class);
                } else {
                    nextIntent = new Intent(this, PrintActivity.class);
                }
            }


            // nextIntent stays null when the device type matches no branch. buildResultBundle
            // returns null only for a null response. Either case shows the device_unknown toast,
            // and the activity still finishes with result 1 below.
            if (nextIntent != null) {


                Bundle bundle = buildResultBundle(posResponse);
                if (bundle != null) {
                    nextIntent.putExtras(bundle);
                    startActivity(nextIntent);
                } else
                    showToastRes(getStringRes("device_unknown"));
            } else {
                showToastRes(getStringRes("device_unknown"));
            }

            // Only requests that came through a TxnRequest get a TxnResponse back, tagged with the
            // merchant order id.
            Intent result = new Intent();
            if (TxnRequest.isOutsideRequest(txnRequest)) {
                TxnResponse txnResponse = new TxnResponse(posResponse);
                txnResponse.orderId = orderId;
                result.putExtra("txnResponse", txnResponse);
            }
            setResult(1, result);
            finish();

        }

    }

    /**
     * Result 2 is set before showTxnFailure, so the failure result stands whichever dialog or
     * device-display path follows.
     */
    private void onTxnFailed(PospResponse pospResponse, TxnBizCode bizCode) {
        AppLogger.debug(TAG, "onTxnFailed");
        if (swipeCountdown != null) {
            swipeCountdown.cancel();
        }
        setResult(2);
        showTxnFailure(pospResponse, bizCode);
        AppLogger.error(TAG, "onTxnFailed:" + failureMessage);
        AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, TAG, "onTxnFailed", failureMessage);
    }


    /**
     * Binds MPosService with a TxnConfirmConnection that carries the PSAM number, auth id and
     * reference numbers. It needs both strings non-blank and at least one reference number;
     * otherwise it only logs.
     */
    private void sendTxnConfirm(String authId, String... refNos) {
        AppLogger.debug(TAG, "sendTxnConfirm, start");
        String psamNo = null;
        if (DeviceManager.getInstance().getDeviceModel() != null) {
            psamNo = DeviceManager.getInstance().getDeviceModel().getPsamNo();
        }
        if (StringUtils.isNotBlank(psamNo) && StringUtils.isNotBlank(authId) && refNos.length > 0) {
            try {
                if (StringUtils.isNotBlank(psamNo) && StringUtils.isNotBlank(authId)) {
                    Intent intent = new Intent(this, MPosService.class);
                    txnConfirmConnection = new TxnConfirmConnection(this, psamNo, authId, refNos);
                    // BIND_AUTO_CREATE starts the service if needed. The connection is kept in a
                    // field so onDestroy can unbind it.
                    bindService(intent, txnConfirmConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                    AppLogger.debugFormatted(TAG, "sendTxnConfirm, start Service OK, psamNo={0}, authId={1}, refNo={2}", psamNo, authId, refNos);
                }
            } catch (Exception e) {
                AppLogger.debugFormatted(TAG, "sendTxnConfirm, start Service failed", e);
            }
        } else {
            AppLogger.errorFormatted(TAG, "sendTxnConfirm,  start Intent Service ERR: psamNo={0}, authId={1}, refNo={2}", psamNo, authId, refNos);
        }
    }

    private void checkReversal() {
        // Runs only with no reversal in progress and a terminal number on the loaded model. The
        // possible outcomes are an SD card error, no saved transaction (success straight away),
        // busy, or a REVERSAL task whose result reaches ReversalCallback.
        if (
                !reversing && customModel != null && !StringUtils.isBlank(customModel.terminalNo)) {
            AppLogger.debug(TAG, "checkReversal");
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "checkReversal", "start");
            // The saved transaction content is checked through TransFileHelper, so the check
            // cannot proceed without the SD card.
            if (!SdCardUtils.isAvailable()) {
                AppLogger.debug(TAG, "sdcard is not available");
                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "checkReversal", "sdcard is not available");
                onReversalFailed("SD卡不可用，请检查SD卡后重试！");
            } else {
                showProgress(getString(getStringRes("check_reversal")));
                // Nothing saved for this terminal means nothing to reverse, so the progress dialog
                // is dismissed at once.
                if (!TransFileHelper.hasTransContent(customModel.terminalNo)) {
                    onReversalSucceed();
                } else {

                    boolean ready = TxnHelper.isSmcReady();
                    AppLogger.log(
                            LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "checkReversal", "TradeLock acquire:" + ready);
                    // A reversal starts only when the SMC is ready and no other transaction task
                    // is running; otherwise the user is asked to try again later.
                    if (ready && !TxnHelper.hasTxnTaskRunning()) {


                        AppLogger.debug(TAG, "start to reversal.");
                        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "checkReversal", "start to reversal");
                        MPosMainTxn rTxn;
                        MPosTxnTask rTask;
                        try {
                            // The flag is set before the task starts, so a resume while it runs
                            // cannot start a second reversal. Log upload is paused here and
                            // restarted by onReversalFailed.
                            reversing = true;
                            LogCacheManager.getInstance(this).stopUpload();
                            rTxn = new MPosMainTxn(customModel.deviceId, customModel.terminalNo, TransCode.REVERSAL);
                            rTask = new MPosTxnTask(this, rTxn, reversalCallback);
                            rTask.start();
                        } catch (final Exception e) {
                            onReversalFailed("冲正失败");
                        }
                    } else {
                        AppLogger.debug("txnTrace", "TxnHelper.hasTxnTaskRunning()--->" + TxnHelper.hasTxnTaskRunning());
                        onReversalFailed("后台交易正在处理，请稍后操作。谢谢！");
                    }
                }
            }
        }
    }

    /**
     * Clears the guard so a later resume can check again, and removes the progress dialog.
     */
    private void onReversalSucceed() {
        reversing = false;
        AppLogger.debug(TAG, "onReversalSucceed");
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "checkReversal", "onReversalSucceed");
        dismissProgress();
    }

    /**
     * A blank message becomes empty before the toast. Log upload is restarted here because
     * checkReversal paused it before starting the task.
     */
    private void onReversalFailed(String message) {
        reversing = false;
        if (StringUtils.isBlank(message)) {
            message = "";
        }
        AppLogger.debug(TAG, "onReversalFailed");
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.CHECK_REVERSAL, TAG, "checkReversal", "onReversalFailed:" + message);
        dismissProgress();
        showToast(message);
        LogCacheManager.getInstance(this).startUploadTimer();
    }


    /**
     * Continues after the device ROM check. It requires the SD card, a device model with an
     * enabled link mode and a valid amount. Audio-linked devices go through the headset check; all
     * others trade at once.
     */
    final void continueAfterRom() {
        AppLogger.debug("txnTrace", "~~~after rom  gotoTxn~~~");
        dismissProgress();
        // Resets the shared ROM task so the next startRomCheck can run it again.
        romTask.reset();
        autoStart = false;
        if (!SdCardUtils.isAvailable()) {
            AppLogger.debug(TAG, "SD卡不可用");
            showToast("SD卡不可用，请检查SD卡后重试！");
        } else {
            DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
            // A null device model or a disabled link mode stops here with a toast, before any
            // input is read.
            if (deviceModel != null && deviceModel.getLinkMode().isEnable()) {
                // validateInput returns true when it rejects the input, so the trade goes ahead
                // only when it returns false. The rule allows 1 to 7 characters and the amount
                // pattern.
                if (!validateInput(amountEdit, "number", "刷卡金额", "^(([1-9]+)|([0-9]+\\.[0-9]{1,2}))|\\d+$", 1, 7)) {
                    deviceId = customModel.deviceId;
                    terminalNo = customModel.terminalNo;
                    posMerchantId = customModel.posMerchantID;
                    cityId = customModel.cityId;
                    // Audio readers connect through the headset jack, so they wait for a plug
                    // before trading.
                    if (DeviceManager.getInstance().getDeviceModel().getLinkMode().isAudio()) {
                        startAudioTrade();
                    } else {
                        startTrade();
                    }
                }

            } else {
                showToastRes(getStringRes("device_link_mode_null"));
            }
        }
    }

    /**
     * Returns true and focuses the field, with the cursor at its end, on the first rule that
     * fails. The checks run in order: empty (or not above 0 for "number"), then too short, then
     * too long, then the pattern. A min or max of -1 skips that length check.
     */
    private boolean validateInput(EditText ET, String inputType, String name, String type, int min, int max) {
        boolean b = false;
        String str = ET.getText().toString().trim();
        if ("number".equals(inputType)) {
            // For a number, "0" and "0.00" are rejected as empty.
            if (StringUtils.isEmpty(str) || Double.parseDouble(str) <= 0) {
                showToast(name + "，不能为空！");
                ET.requestFocus();
                ET.setSelection(ET.length());
                return b = true;
            }
        } else {
            if (StringUtils.isEmpty(str)) {
                showToast(name + "，不能为空！");
                ET.requestFocus();
                ET.setSelection(ET.length());
                return b = true;
            }
        }
        // Example with min 1 and max 7: "1234.56" is 7 characters and passes, while "12345.67" is
        // 8 and is rejected.
        if (min != -1 && str.length() < min) {
            showToast(name + "，输入长度长度少于" + min + "字符！");
            ET.requestFocus();
            ET.setSelection(ET.length());
            return b = true;
        }
        if (max != -1 && str.length() > max) {
            showToast(name + "，输入字符过多，必须在" + max + "字符之内！");
            ET.requestFocus();
            ET.setSelection(ET.length());
            return b = true;
        }
        // String.matches needs the whole text to match, so "12" and "0.5" pass and "12.345" fails.
        // The pattern is skipped when type is null.
        if (type != null && !str.matches(type)) {
            showToast(name + ",输入类型无效");
            ET.requestFocus();
            ET.setSelection(ET.length());
            return b = true;
        }
        return b;
    }

    /**
     * When the headset goes out, the activity closes unless a transaction task is still running.
     * When it comes in, a trade starts only if the flag is still set, and the flag is cleared
     * first so it happens once.
     */
    @Override
    protected void setHeadsetState(int state) {
        super.setHeadsetState(state);
        if (headsetPlugged == false) {
            ToastUtil.showLong(this, "请插入刷卡设备");
            if (!TxnHelper.hasTxnTaskRunning()) {
                finish();
            }
        } else if (tradeOnHeadsetPlug) {
            tradeOnHeadsetPlug = false;
            startTrade();
        }
    }

    /**
     * Reads the headset state directly so that an already plugged reader trades at once. The flag
     * is cleared so the receiver's first plug event does not start a second trade.
     */
    private void startAudioTrade() {

        headsetPlugged = isWiredHeadsetOn();
        if (headsetPlugged) {
            tradeOnHeadsetPlug = false;
            startTrade();
        } else {
            ToastUtil.showLong(this, "请插入刷卡设备");
        }
        // The receiver is registered in both cases, so a later unplug still reaches
        // setHeadsetState.
        registerHeadsetReceiver();
    }

    /**
     * Subclasses can override this to route task events elsewhere; startTrade and startTxnTask
     * both use it, so one handler serves both phases.
     */
    protected TxnResultHandler getTxnCallback() {
        return txnCallback;
    }

    /**
     * Builds the transaction and starts MPosTxnTask with the PIN step required. Results arrive
     * through getTxnCallback, starting with the swipe notice.
     */
    protected void startTrade() {
        AppLogger.debug(TAG, "start to trade.");
        // Log upload is paused for the duration of the trade.
        LogCacheManager.getInstance(this).stopUpload();
        boolean smcReady = TxnHelper.isSmcReady();
        // Another task or an SMC that is not ready blocks the trade; only a toast is shown and the
        // activity stays open.
        if (!smcReady || TxnHelper.hasTxnTaskRunning()) {
            AppLogger.debug(TAG, "transaction_is_busy");
            ToastUtil.showLong(context, getStringRes("transaction_is_busy"));
            return;
        }
        showProgress("正在交易");
        // buildTxn returns null for any transType other than sale, void or refund, which ends the
        // activity.
        mPosTxn = buildTxn();
        if (mPosTxn == null) {
            ToastUtil.show(context, getStringRes("invalid_transaction_request"));
            finish();
            return;
        }
        txnTask = new MPosTxnTask(context, mPosTxn, getTxnCallback());

        boolean needPwd = true;
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
        DeviceTypeEnum deviceType = deviceModel.getDeviceType();
        // The PIN flag is set before start, so the task will call onWaitPwd after the card is
        // read.
        txnTask.setPinRequired(needPwd);
        try {
            txnTask.start();
        } catch (Exception e) {
            ToastUtil.showLong(context, getStringRes("trans_failed"));
            finish();
        }
        AppLogger.debug(TAG, "NormalTxn");
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "entryTxn", "NormalTxn" + " price:" + transAmount + " posMerchantID:" + posMerchantId + " orderId:" + orderId);

        com.umeng.analytics.b.a(this, "NormalTxn");
        com.umeng.analytics.b.a(this, "TxnBy" + DeviceManager.getInstance().getDeviceModel().getLinkMode().getDescEn());
    }

    /**
     * Picks the TransactionFactory builder by transType. Sales also carry coupon, app and city
     * fields; voids carry the original trace number; refunds carry the original date, trace, batch
     * and reference numbers. Any other type yields null.
     */
    protected MPosTxn buildTxn() {
        MPosTxn mPosTxn = null;
        if (transType == TransactionType.SALE.getCode()) {
            mPosTxn = TransactionFactory.buildConsume(getApplicationContext(), deviceId, terminalNo, transAmount, posMerchantId,
                    couponId, originalAmount, appCode, orderId, inputType, payType, payCode, cityId);
        } else if (transType == TransactionType.VOIDSALE.getCode()) {
            mPosTxn = TransactionFactory.buildConsumeCancel(getApplicationContext(), deviceId,
                    terminalNo, transAmount, posMerchantId, originalTraceNo, orderId, payType, inputType);
        } else if (transType == TransactionType.REFUND.getCode()) {
            mPosTxn = TransactionFactory.buildRefund(getApplicationContext(), deviceId,
                    terminalNo, transAmount, posMerchantId, originalTxnDate, originalTraceNo, originalBatchNo, originalReferNo, orderId, payType, inputType);
        }
        return mPosTxn;
    }

    /**
     * Called with the PIN digits from the keyboard. An empty entry skips encryption and continues
     * straight away; otherwise the digits are sent to EncryptDataTask, and its result continues
     * the transaction in PinEncryptCallback.
     */
    void handlePinEntry(char[] pwd) {
        // With no digits, a fixed pin-data value is stored and the transaction resumes with no
        // encryption step.
        if (pwd == null || pwd.length == 0) {
            pendingRequest.setPinData(HexUtils.hexToBytes("FFFFFFFFFFFFFFFF"));
            startTxnTask();
            return;
        }
        Bundle bundle = new Bundle();
        if (mPosTxn == null) {
            ToastUtil.show(this, getStringRes("invalid_transaction_request"));
            finish();
        } else {
            final MPosMainTxn txn = (MPosMainTxn) mPosTxn;
            // The voucher id is a hash over the terminal, batch and trace numbers of this same
            // request, so it ties the encrypted PIN to this transaction.
            byte[] plain = HashHelper.concatHash(
                    txn.getRequest().getTerminalNo(), txn.getRequest().getBatchNo(), txn.getRequest().getTraceNo());
            bundle.putByte("securityIndex", (byte) txn.getRequest().getKeyGroup());
            bundle.putByteArray("voucherId", plain);
            bundle.putByteArray("cashAmount", txn.getRequest().getTransAmount().getBytes());
            // The digits are mapped using the key group of the pending request. The caller's char
            // array is wiped straight afterwards, so it cannot be read again after this point.
            byte[] sub = DigitSubstitution.substitute(pwd, pendingRequest.getKeyGroup());
            DigitSubstitution.wipe(pwd);
            bundle.putByteArray("ENCRYPT_DATA", sub);

            // Runs in the background; the progress and result callbacks come back through
            // PinEncryptCallback.
            new EncryptDataTask(bundle, new PosWorkNoPinGatheringActivity.PinEncryptCallback(this)).execute();
        }
    }

    /**
     * Tears down in order: stop a running transaction task, reset the SMC, unbind the confirm
     * service, and cancel the swipe timer, all before the base class cleans up.
     */
    @Override
    public void onDestroy() {
        AppLogger.debug("txnTrace", "PosWorkNoPinActivity  onDestroy");
        // Only a RUNNING task is cancelled. cancel(true) may interrupt its thread, and the field
        // is then cleared whatever the task's state.
        if (txnTask != null && txnTask.getStatus() == AsyncTask.Status.RUNNING) {
            boolean cancel = txnTask.cancel(true);
            AppLogger.debugFormatted(TAG, "mPosTxnTask cancel={0}, isCancled={1}", cancel, txnTask.isCancelled());
            AppLogger.debugFormatted("txnTrace", "mPosTxnTask cancel={0}, isCancled={1}", cancel, txnTask.isCancelled());
        }
        txnTask = null;
        // Reset whatever the task's state, so the next activity finds the SMC free.
        TxnHelper.resetSmc();
        // Both the connection and the flag are checked so unbindService is never called for a
        // service that was not bound.
        if (txnConfirmConnection != null && serviceBound == true) {


            unbindService(txnConfirmConnection);
            txnConfirmConnection = null;
            serviceBound = false;
        }
        if (swipeCountdown != null) {
            swipeCountdown.cancel();
            swipeCountdown = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the failure text and shows it on the device, or as a dialog when the text is empty.
     * With a response whose code maps to a non-success POSErrorType that has a message, both texts
     * become "<trans_failed>:<message>". With no response, only failureMessage takes the biz code
     * description.
     */
    private void showTxnFailure(PospResponse pospResponse, TxnBizCode bizCode) {
        AppLogger.debug("txnTrace", "bizcode:" + bizCode.getName());
        String message = getString(getStringRes("trans_failed"));
        failureMessage = message;
        // The response code is mapped through POSErrorType.getByCode; unknown codes and SUCCESS
        // leave the generic text.
        if (pospResponse != null) {
            POSErrorType err = POSErrorType.getByCode(pospResponse.getResponseCode());
            if (err != null && !err.equals(POSErrorType.SUCCESS)) {
                String msg = err.getMessage();
                if (StringUtils.isNotBlank(msg)) {
                    failureMessage = message + ":" + msg;
                    message = failureMessage;
                }
            }
        } else failureMessage = bizCode.getDesc();
        // The dialog path runs only when the message is empty; otherwise the text goes to the
        // device display for 5 and the callback receives the biz code.
        if (TextUtils.isEmpty(message)) {
            dismissProgress();
            showErrorDialog(bizCode);
        } else {
            displayOnDevice(message, 5, new PosWorkNoPinGatheringDeviceCallback(this, bizCode));
        }
    }

    /**
     * A failed IC card swipe gets the retry listener; every other code gets the finish listener.
     */
    public void showErrorDialog(TxnBizCode bizCode) {

        if (bizCode == TxnBizCode.POS_IC_CARD_SWIPE_CARD_FAILED) {
            showAlert(failureMessage, retryListener);

        } else {
            showAlert(failureMessage, finishListener);
        }
    }

    /**
     * Field initializers run at construction, so both listeners exist before showErrorDialog or
     * SwipeCountdown can use them.
     */
    DialogInterface.OnClickListener finishListener = new PosWorkNoPinGatheringFinishListener(this);
    DialogInterface.OnClickListener retryListener = new PosWorkNoPinGatheringRetryListener(this);

    /**
     * An inner (non-static) class, so it works on the enclosing activity directly instead of the
     * host argument.
     */
    class PinEncryptCallback extends CommandMessageHandler<PosWorkNoPinGatheringActivity, byte[]> {

        public PinEncryptCallback(PosWorkNoPinGatheringActivity target) {
            super(target);
        }

        /**
         * Stores the encrypted PIN with confuse flag 16 on the pending request, then resumes the
         * transaction. It needs pendingRequest to have been set by onWaitPwd.
         */
        @Override
        public void onCommandResult(PosWorkNoPinGatheringActivity host, int status, byte[] encryptData) {
            PosWorkNoPinGatheringActivity.this.dismissProgress();
            PosWorkNoPinGatheringActivity.this.pendingRequest.setPinData(encryptData);
            PosWorkNoPinGatheringActivity.this.pendingRequest.setPinConfuseFlag((byte) 16);
            PosWorkNoPinGatheringActivity.this.startTxnTask();
        }

        /**
         * Any progress report from the encryption task is treated as failure: the user sees
         * encrypt_pin_failed and the activity closes.
         */
        @Override
        public void onCommandProgress(PosWorkNoPinGatheringActivity host, int status, byte[] progress) {
            PosWorkNoPinGatheringActivity.this.dismissProgress();
            ToastUtil.showLong(PosWorkNoPinGatheringActivity.this,
                    PosWorkNoPinGatheringActivity.this.getStringRes("encrypt_pin_failed"));
            PosWorkNoPinGatheringActivity.this.finish();
        }
    }

    /**
     * Continues the same mPosTxn with a TradingTask after the PIN is set, reusing the transaction
     * callback so success and failure reach the same handlers. A start failure ends the activity.
     */
    private void startTxnTask() {
        TradingTask task = new TradingTask(this, mPosTxn, getTxnCallback());
        try {
            task.start();
        } catch (Exception e) {
            ToastUtil.showLong(this, getStringRes("trans_failed"));
            finish();
        }
    }

    /**
     * Collects the response fields and the original-transaction fields for the signature or print
     * screen. It returns null only for a null response. Outside requests also carry the request
     * itself and its merchant order id.
     */
    private Bundle buildResultBundle(PospResponse pospResponse) {
        if (pospResponse == null) return null;
        Bundle bundle = new Bundle();
        bundle.putString("txnResponse", pospResponse.getResponseCode());
        bundle.putString("batch_no", pospResponse.getBatchNo());
        bundle.putString("trace_no", pospResponse.getTraceNo());
        bundle.putString("transAmount", transAmount);
        bundle.putInt("transType", transType);
        bundle.putString("originalDateTime", originalDateTime);
        bundle.putString("originalReferNo", originalReferNo);
        bundle.putString("transDate", pospResponse.getTransDate());
        bundle.putString("transTime", pospResponse.getTransTime());
        bundle.putString("card_no", pospResponse.getCardNo());
        bundle.putString("card_org", pospResponse.getCardOrg());
        bundle.putString("referNum",  pospResponse.getReferenceNo());
        bundle.putString("couponId", couponId);
        bundle.putString("originalAmount", originalAmount);
        bundle.putByteArray("ic_print_data", pospResponse.getExtraBlock());
        bundle.putBoolean("KEY_B_IS_IC_TRADE", pospResponse.hasDataBlock());
        if (TxnRequest.isOutsideRequest(txnRequest)) {
            bundle.putString("txnMerOrderId", txnRequest.merOrderId);
            bundle.putSerializable("txnRequest", txnRequest);
        }
        return bundle;
    }

    /**
     * Launches a sale for result with request code 30101. It returns false for a null request or
     * an empty amount, since buildLaunchIntent then returns null.
     */
    public static boolean startSale(Activity callerActivity, TxnRequest txnRequest) {
        boolean success = false;
        if (txnRequest != null) {
            Intent intent = buildLaunchIntent(callerActivity, txnRequest.amount, TransactionType.SALE.getCode());
            if (intent != null) {
                intent.putExtra("txnRequest", txnRequest);
                callerActivity.startActivityForResult(intent, 30101);
                success = true;
            }
        }
        return success;
    }

    /**
     * Launches a void with request code 30102. It needs a non-empty amount and a non-blank trace
     * number; the other original fields are sent empty.
     */
    public static boolean startVoidSale(Activity callerActivity, TxnRequest txnRequest) {
        boolean success = false;
        Intent intent = buildLaunchIntent(callerActivity, txnRequest.amount, TransactionType.VOIDSALE.getCode());
        if (intent != null && !StringUtils.isBlank(txnRequest.traceNo)) {
            intent.putExtra("originalBatchNo", "");
            intent.putExtra("originalTraceNo", txnRequest.traceNo);
            intent.putExtra("originalDateTime", "");
            intent.putExtra("originalReferNo", "");
            intent.putExtra("txnRequest", txnRequest);
            callerActivity.startActivityForResult(intent, 30102);
            success = true;
        }
        return success;
    }

    /**
     * Launches a refund with request code 30103. It needs a non-empty amount and a non-blank
     * reference number; the other original fields are sent empty.
     */
    public static boolean startRefund(Activity callerActivity, TxnRequest txnRequest) {
        boolean success = false;
        Intent intent = buildLaunchIntent(callerActivity, txnRequest.amount, TransactionType.REFUND.getCode());
        if (intent != null && !StringUtils.isBlank(txnRequest.refNo)) {
            intent.putExtra("originalBatchNo", "");
            intent.putExtra("originalTraceNo", "");
            intent.putExtra("originalDateTime", "");
            intent.putExtra("originalReferNo", txnRequest.refNo);
            intent.putExtra("txnRequest", txnRequest);
            callerActivity.startActivityForResult(intent, 30103);
            success = true;
        }
        return success;
    }

    /**
     * Returns null when the amount is empty, which every start* launcher treats as failure.
     */
    protected static Intent buildLaunchIntent(Activity callerActivity, String transAmount, int transType) {
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "getLaunchIntent", "User triggers to launch transaction",
                new KeyVal("transType", transType));

        Intent intent = null;
        if (!StringUtils.isEmpty(transAmount)) {
            intent = new Intent(callerActivity.getApplicationContext(), PosWorkNoPinGatheringActivity.class);
            intent.putExtra("transAmount", transAmount);
            intent.putExtra("transType", transType);
        }
        return intent;
    }

    /**
     * Set by loadRequest from the intent. It decides which fields are loaded, and whether results
     * carry a TxnResponse and the request itself.
     */
    protected TxnRequest txnRequest;

    /**
     * A TxnRequest that isOutsideRequest accepts supplies all fields; anything else falls back to
     * plain intent extras. The start* launchers' original* extras are therefore read only on the
     * fallback path.
     */
    private void loadRequest(Intent intent) {
        txnRequest = TxnRequest.fromSerializable(intent.getSerializableExtra("txnRequest"));
        if (TxnRequest.isOutsideRequest(txnRequest)) {
            applyTxnRequest(txnRequest);
        } else {
            applyIntentExtras(intent);
        }

    }

    /**
     * Copies the request fields. Original trace or reference details are kept only for the
     * matching transaction type.
     */
    private void applyTxnRequest(TxnRequest txnRequest) {
        transAmount = txnRequest.amount;
        transType = txnRequest.txnType.getCode();
        orderId = txnRequest.merOrderId;
        inputType = txnRequest.getInputType();
        appCode = txnRequest.appCode;
        payType = txnRequest.getPayType();
        payCode = txnRequest.getPayCode();

        // Only the trace number is kept for a void, while a refund keeps the reference number and
        // date. This matches what each builder in buildTxn reads.
        if (TransactionType.VOIDSALE.equals(txnRequest.txnType)) {
            originalTraceNo = txnRequest.traceNo;
        }
        if (TransactionType.REFUND.equals(txnRequest.txnType)) {
            originalReferNo = txnRequest.refNo;
            originalTxnDate = txnRequest.txnDate;
        }
    }

    /**
     * Reads plain extras. For voids and refunds it also loads the original batch and trace
     * numbers, date, reference number and pay type, and it normalises the date and the reference
     * number.
     */
    private void applyIntentExtras(Intent intent) {
        transAmount = intent.getStringExtra("transAmount");
        // A missing type defaults to a sale.
        transType = intent.getIntExtra("transType", TransactionType.SALE.getCode());
        couponId = intent.getStringExtra("couponId");
        originalAmount = intent.getStringExtra("originalAmount");
        txnTypeValue = intent.getStringExtra("txnTypeValue");
        if (transType == TransactionType.VOIDSALE.getCode() || transType == TransactionType.REFUND.getCode()) {
            originalBatchNo = intent.getStringExtra("originalBatchNo");
            originalTraceNo = intent.getStringExtra("originalTraceNo");
            String txnDate = null;
            if (intent.hasExtra("originalDateTime")) {
                txnDate = intent.getStringExtra("originalDateTime");
            }
            if (intent.hasExtra("originalReferNo")) {
                originalReferNo = intent.getStringExtra("originalReferNo");
            }
            // originalDateTime is read as epoch milliseconds. It becomes "MMdd" for the refund
            // builder and "MM-dd HH:mm:ss" for the result bundle.
            if (txnDate != null) {
                long tm = Long.valueOf(txnDate);
                originalTxnDate = DateUtils.formatDate(new Date(tm), "MMdd");
                originalDateTime = DateUtils.formatTimestamp(tm, "MM-dd HH:mm:ss");
            }
            // keep only the last 12 characters of the reference number
            if (originalReferNo != null && originalReferNo.length() > 12) {
                // For example, a 15-character reference number gives an offset of 3, so characters
                // 3 to 14 remain.
                int offset = originalReferNo.length() - 12;
                originalReferNo = originalReferNo.substring(offset);
            }
            // A non-empty pay type switches the input type to the fixed code "032", which buildTxn
            // then passes to the builders.
            payType = intent.getStringExtra("KEY_S_PAY_TYPE");
            if (StringUtils.isNotEmpty(payType))
                inputType = "032";
        }
    }

    /**
     * Static and bound to the activity through its base class. It maps the REVERSAL task's outcome
     * onto onReversalSucceed and onReversalFailed.
     */
    private static class ReversalCallback extends TxnResultHandler<PosWorkNoPinGatheringActivity> {

        public ReversalCallback(PosWorkNoPinGatheringActivity target) {
            super(target);
        }

        @Override
        public void onSuccess(PosWorkNoPinGatheringActivity host, PospResponse response) {
            host.onReversalSucceed();
        }

        /**
         * A null biz code gets a generic reversal-failed message; otherwise its description is
         * shown.
         */
        @Override
        public void onFail(PosWorkNoPinGatheringActivity host, PospResponse response, TxnBizCode bizCode) {
            if (bizCode == null) {
                AppLogger.debug(TAG, "onFail:" + "冲正失败");
                host.onReversalFailed("冲正失败");
            } else {
                AppLogger.debug(TAG, "onFail:" + bizCode.getDesc());
                host.onReversalFailed(bizCode.getDesc());
            }
        }

        /**
         * Only the last-reversal-failed and reversal-success notices reach the user as a toast;
         * all others are only logged.
         */
        @Override
        public void onNotice(PosWorkNoPinGatheringActivity host, TxnBizCode bizCode) {
            if (bizCode != null) {
                if (TxnBizCode.POS_CHECK_LAST_REVERSAL_FAIL.equals(bizCode) || TxnBizCode.POS_REVERSAL_SUCCESS.equals(bizCode)) {
                    host.showToast(bizCode.getDesc());
                    AppLogger.debug(TAG, "onProgress:" + bizCode.getDesc());
                } else
                    AppLogger.debug(TAG, "onProgress [hide]:" + bizCode.getDesc());
            }
        }

    }

    /**
     * Static, holding the activity passed in. When the swipe timeout expires it shows a timeout
     * alert that closes the activity, and sends the same text to the device display.
     */
    static class SwipeCountdown extends CountDownTimer {
        private PosWorkNoPinGatheringActivity activity;

        public SwipeCountdown(PosWorkNoPinGatheringActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        /**
         * The alert uses finishListener, so dismissing it ends the activity.
         */
        @Override
        public void onFinish() {
            String msg = activity.getString(activity.getStringRes("posp_swipe_timeout"));
            activity.showAlert(msg, activity.finishListener);
            activity.displayOnDevice(msg, 5, null);
            activity.dismissProgress();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished == 0) {
                Toast.makeText(activity, "刷卡超时，请重新操作！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the main transaction task's events. Swipe notices drive the timeout, a PIN request
     * goes to onWaitPwd, and outcomes go to onTxnSuccess or onTxnFailed, except for one reconnect
     * attempt when the secret key is wrong.
     */
    static class TxnCallback extends TxnResultHandler<PosWorkNoPinGatheringActivity> {

        /**
         * The counter lives on the single instance built in onReady, so the reconnect happens at
         * most once for the whole activity, not once per trade.
         */
        private int attempts = 0;

        public TxnCallback(PosWorkNoPinGatheringActivity target) {
            super(target);
        }

        @Override
        public void onSuccess(PosWorkNoPinGatheringActivity host, PospResponse posResponse) {
            AppLogger.debug(TAG, "交易成功");
            AppLogger.debug(TAG, "交易成功getResponseCode:" + posResponse.getResponseCode());
            host.onTxnSuccess(posResponse);
        }

        @Override
        public void onWaitPwd(PosWorkNoPinGatheringActivity host, Request req) {
            AppLogger.debug("txnTrace", "PosWorkNoPinActivity onWaitPwd");
            host.onWaitPwd(req);
        }

        @Override
        public void onFail(PosWorkNoPinGatheringActivity host, PospResponse posResponse, TxnBizCode bizCode) {
            if (bizCode == null)
                AppLogger.debug(TAG, "onFail: 交易/刷卡失败");
            else {
                AppLogger.debugFormatted(TAG, "onFail: {}", bizCode.getDesc());
                // reconnect the device once when its secret key is wrong
                if (bizCode.compareTo(TxnBizCode.POS_DEVICE_SECRET_KEY_WRONG) == 0 && attempts < 1) {
                    attempts++;

                    host.connectDevice(DeviceManager.getInstance().getDeviceModel().getLinkMode(), new PosWorkNoPinGatheringActivityCallback(this, host));
                } else {
                    host.onTxnFailed(posResponse, bizCode);
                }
            }
        }

        /**
         * The swipe notice starts the timeout; any other notice, null included, cancels it. A
         * non-null code's description is then shown as progress.
         */
        @Override
        public void onNotice(PosWorkNoPinGatheringActivity host, TxnBizCode bizCode) {
            AppLogger.debug(TAG, "onProgress");
            if (TxnBizCode.POS_SWIPE_CARD_ING.equals(bizCode)) {
                if (host.swipeCountdown == null) {
                    // The timer is created once with swipeTimeout and a 1000 ms tick, then reused
                    // for later swipes.
                    host.swipeCountdown = new PosWorkNoPinGatheringActivity.SwipeCountdown(host, host.swipeTimeout, 1000);
                }
                // CountDownTimer.start begins the full timeout again, so each new swipe notice
                // restarts the 60 s window.
                host.swipeCountdown.start();
            } else {

                if (host.swipeCountdown != null) {
                    host.swipeCountdown.cancel();
                }
            }
            if (bizCode != null)
                host.showProgressMessage(bizCode.getDesc());
        }
    }

}
