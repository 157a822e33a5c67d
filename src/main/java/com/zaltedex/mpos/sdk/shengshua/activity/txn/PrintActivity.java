/*
 * Shows a finished transaction's summary, prints its receipt on the connected card reader, then
 * lets the operator continue, reprint or sign. onReady copies the intent extras into the views and
 * starts printing; the printer's answer comes back through PrintCallback into
 * onPrintSucceedCallback or onPrintFailedCallback. After a good print the signature upload runs on
 * a thread or through a bound MPosService, and UploadResultHandler's OK or FAIL message switches
 * the screen to its success state. After a failed print the IC script upload runs for sales, and
 * the buttons shown depend on device and debug settings. The service connection lives in
 * uploadServiceConnection and isServiceBound and is released in onDestroy.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.utils.logcat.LogCacheManager;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;
import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.ICPrintData;
import com.zaltedex.mpos.sdk.shengshua.device.command.device.GetIcScriptCommand;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.model.print.PrintLineList;
import com.zaltedex.mpos.sdk.shengshua.model.CardInfo;
import com.zaltedex.mpos.sdk.shengshua.model.CodedValue;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.model.TxnTicket;
import com.zaltedex.mpos.sdk.shengshua.service.MPosService;
import com.zaltedex.mpos.sdk.shengshua.service.connection.BindTerminalConnection;
import com.zaltedex.mpos.sdk.shengshua.service.connection.DeviceInfoConnection;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.txn.TxnHelper;

/**
 * 打印界面
 */
public class PrintActivity extends BaseMPosInitedActivity implements View.OnClickListener {
    // 显示打印结果
    private TextView printResultView;

    //继续交易按钮
    private Button continueButton;

    //重新打印按钮
    private Button printAgainButton;

    //签名按钮
    private Button signButton;

    //继续交易与签名按钮容器
    private View printButtonsPanel;

    /**
     * Summary views written once by fillTransInfo from the intent extras.
     */
    private TextView priceView, transTypeView, transNoView, transTimeView;

    /**
     * Read in onReady; when it is null the activity finishes before any view or print work, so
     * most later methods use it without a check.
     */
    private DeviceModel device;
    /**
     * Set only by onPrintSucceed. It picks the back-key alert text, and reprint passes it as the
     * printAgain flag, so only a reprint after a good print is built as a reprint ticket.
     */
    private boolean printSucceed;

    private TxnRequest txnRequest;
    /**
     * Receipt lines built by initPrintParams; used only on the string-line print path.
     */
    private String[] printLines; //打印内容
    private TextView titleView;

    private TransactionType transactionType;
    /**
     * True while uploadServiceConnection has been handed to bindService; stopUploadSignService
     * unbinds only when both this flag and the connection are set.
     */
    private boolean isServiceBound;

    /**
     * Taken from the "referNum" extra; buildTxnTicket reads the same extra again each time it
     * builds a ticket.
     */
    private String referNumber;
    private String traceNo;
    /**
     * Replaced on each startUploadSignService call, after any earlier connection is unbound.
     */
    private DeviceInfoConnection uploadServiceConnection;

    BindTerminalConnection icScriptCallback;

    /**
     * Receives the signature upload start, OK and FAIL messages on this thread's looper and hands
     * them to dispatch with this activity.
     */
    Handler handler = new UploadResultHandler(this);

    /**
     * Clears the incomplete transaction records stored for this terminal number each time the
     * activity starts, and logs the outcome with the current reference number.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean clearDB = TransactionDataManager.getInstance().clearIncompleteTransaction(
                customModel.terminalNo);
        AppLogger.debug(tag, "referNumber:" + referNumber);
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "onStart",
                "clearIncompleteTransData: " + clearDB, new KeyVal("refNumber", referNumber));
    }

    @Override
    public void onReady(Bundle savedInstanceState) {

        // Views must be found by initViews before fillTransInfo writes into them, and both run
        // before startPrint so the print callbacks can update the screen.
        setContentView(getLayoutRes("sdk_act_txn_print"));

        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "onCreate", "onCreate");

        // 获取当前设备
        device = DeviceManager.getInstance().getDeviceModel();
        // Without a device nothing can be printed, so the screen closes at once with a toast.
        if (device == null) {
            ToastUtil.showLong(this, "交易异常：设备为空");
            AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, tag, "onCreate", "device null");
            this.finish();
        } else {
            initViews();
            fillTransInfo(getIntent().getExtras());

            // 打印功能
            startPrint(false, getIntent().getExtras());
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy so the upload connection is not left registered with a
        // destroyed activity.
        stopUploadSignService();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answer from SignatureActivity, which openSignature starts with this request code. A
        // result of 1 is passed to the caller and closes this screen; any other result sets 2 and
        // leaves the screen open for another try.
        if (requestCode == 50001) {
            if (resultCode == 1) {
                setResult(1);
                this.finish();
            } else {
                setResult(2);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // A back key-down is consumed and replaced by an alert, so the operator cannot leave
        // mid-flow; key-ups and other keys take the default path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int messageResId = getStringRes("print_reprint");
            // After a good print the alert also offers continuing the transaction, not just a
            // reprint.
            if (printSucceed)
                messageResId = getStringRes("print_transaction_or_reprint");
            showAlert(getResources().getString(messageResId));
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; clicks on any other view are ignored.
        if (v.getId() == continueButton.getId()) {
            continueTransaction();
        } else if (v.getId() == printAgainButton.getId()) {
            // 重新打印
            reprint();
        } else if (v.getId() == signButton.getId()) {
            // 电子签名
            openSignature();
        }
    }

    private void initViews() {
        printResultView = (TextView) findViewById(getIdRes("tv_print_result"));
        continueButton = (Button) findViewById(getIdRes("btn_continue_trans"));
        printAgainButton = (Button) findViewById(getIdRes("btn_print_again"));
        signButton = (Button) findViewById(getIdRes("btn_sign"));
        printButtonsPanel = findViewById(getIdRes("panel_print_buttons"));
        titleView = (TextView) findViewById(getIdRes("titleView"));

        priceView = (TextView) findViewById(getIdRes("price"));
        transTypeView = (TextView) findViewById(getIdRes("transTye"));
        transNoView = (TextView) findViewById(getIdRes("transNo"));
        transTimeView = (TextView) findViewById(getIdRes("transTime"));

        // The result text and buttons stay hidden until a print result arrives.
        printButtonsPanel.setVisibility(View.GONE);
        printResultView.setVisibility(View.GONE);
        continueButton.setOnClickListener(this);
        printAgainButton.setOnClickListener(this);
        signButton.setOnClickListener(this);

    }

    /**
     * Needs a non-null bundle with transDate of at least 2 chars and transTime of at least 4;
     * unlike buildTxnTicket there is no length check. Example: "0315" and "142530" display as
     * "03-15 14:25:30".
     */
    private void fillTransInfo(Bundle bundle) {
        isServiceBound = false;
        referNumber = bundle.getString("referNum");
        traceNo = bundle.getString("trace_no");
        priceView.setText(bundle.getString("transAmount"));

        // A missing transType extra falls back to the UNKNOWN code, which find maps back to
        // UNKNOWN.
        int transTypeCode = bundle.getInt("transType", TransactionType.UNKNOWN.getCode());
        transactionType = TransactionType.find(transTypeCode);
        transTypeView.setText(transactionType.getName());
        transNoView.setText(bundle.getString("trace_no"));
        String date = bundle.getString("transDate");
        date = date.substring(0, 2) + "-" + date.substring(2);
        String time = bundle.getString("transTime");
        time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
        transTimeView.setText(date + " " + time);
        // Can be null; continueTransaction and buildTxnTicket handle that case.
        txnRequest = TxnRequest.fromSerializable(bundle.getSerializable("txnRequest"));
    }

    private void initPrintParams(boolean printAgain) {
        // A fresh ticket is built from the extras on every call, so printLines always matches the
        // current printAgain flag.
        printLines = TxnPrintHelper.buildTicketLines(MPosSdk.getInstance().getContext(), printAgain,
                buildTxnTicket(getIntent().getExtras()));
    }

    private void startPrint(boolean printAgain, Bundle bundle) {
        // This progress dialog stays up until a print result or upload message replaces or
        // dismisses it.
        showProgress(getResources().getString(getStringRes("printing")));

        // IV devices get a structured PrintLineList through startPrintData; every other type gets
        // plain string lines. Both report back through a new PrintCallback.
        if (DeviceTypeEnum.IV.equals(device.getDeviceType())) {
            printWithLineList(printAgain, bundle);
        } else {
            printWithLines(printAgain, bundle);
        }
    }

    private void printWithLines(boolean printAgain, Bundle bundle) {
        initPrintParams(printAgain);
        TxnPrintHelper.startPrintStrings(getApplicationContext(), printLines,
                new PrintCallback(this), bundle);
    }

    private void printWithLineList(boolean printAgain, Bundle bundle) {
        PrintLineList printLineList = TxnPrintHelper.buildPrintLineList(MPosSdk.getInstance()
                .getContext(), printAgain, buildTxnTicket(getIntent().getExtras()));
        TxnPrintHelper.startPrintData(getApplicationContext(), printLineList, new PrintCallback(
                this), bundle);
    }

    private void onPrintSucceed(com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback callback) {
        AppLogger.debug(tag, "onPrintSucceed");
        try {
            // 保存交易记录
            CodedValue result = new CodedValue(null, 1);
            // The CodedValue with code 1 is published to the transaction data observers, which the
            // comment above links to saving the record. Errors are only logged, so the screen
            // still moves to its success state.
            TransactionDataManager.getDataObservable().publish(result);
        } catch (Exception e) {
            AppLogger.errorWithException(tag, e);
        }

        printResultView.setText(getStringRes("print_succeed"));
        printResultView.setVisibility(View.VISIBLE);
        printButtonsPanel.setVisibility(View.VISIBLE);
        // On success only the continue and reprint buttons remain; signing is offered only after a
        // failure.
        signButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(getStringRes("trans_succeed")));
        printSucceed = true;
        printResultView.setTextColor(Color.BLACK);

        // Mirrors the success text on the device screen, with 5 passed as the display argument and
        // the caller's callback passed through.
        displayOnDevice(getString(getStringRes("trans_succeed")), 5, callback);
    }

    /**
     * 打印失败处理
     */
    private void handlePrintFailure() {
        // No device callback is used on this path, so displayOnDevice gets null.
        onPrintFailed((com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback) null);
    }

    private void onPrintFailed(com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback callback) {
        // Runs first so a sale's IC script upload starts whatever the screen then shows.
        startUploadIcScriptService();
        AppLogger.debug(tag, "onPrintFailed");

        titleView.setText(getString(getStringRes("trans_failed")));
        printResultView.setText(getStringRes("print_failed"));
        printResultView.setVisibility(View.VISIBLE);
        printResultView.setTextColor(Color.RED);
        printButtonsPanel.setVisibility(View.VISIBLE);
        // A device that supports electronic signing shows only reprint; in debug mode continue is
        // allowed without signing; otherwise the operator must sign before continuing.
        if ((device != null) && (device.deviceAttributes != null)
                && device.deviceAttributes.supportElecSign) {
            signButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
        } else if (MPosSdk.isDebugMode()) {
            signButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
        } else {
            signButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
        }

        displayOnDevice(getString(getStringRes("print_failed")), 5, callback);
    }

    //打印失败
    public void onPrintFailedCallback() {
        // Shared failure exit, reached from PrintCallback.onPrintFail and from each non-success
        // status in onPrintSucceedCallback. The progress dialog is dismissed only after the
        // failure screen is in place.
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "printResponseFailedCallback",
                "print failed", new KeyVal("refNumber", referNumber));
        // 处理打印失败
        handlePrintFailure();
        dismissProgress();

    }

    //打印成功
    private void onPrintSucceedCallback(Object... params) {
        // Takes the printer status from params[0], which must be an Integer when params is
        // non-null. 100 continues to the signature upload, 107 is logged and toasted as out of
        // paper, and any other status is a failure. Null params also count as failure.
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "printResponseSucCallback", "entry");

        if (null == params) {
            onPrintFailedCallback();
        } else {
            int code = (Integer) params[0];
            // 打印成功
            if (code == 100) {
                AppLogger.debug(tag, "start send signature:" + referNumber);
                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "printResponseSucCallback",
                        "start send signature ", new KeyVal("refNumber", referNumber));
                // 成功后直接上传到签购单

                if (params.length > 1 && params[1] != null) {
                    byte[] data = (byte[]) params[1];
                    uploadSignature(data);
                } else {
                    startUploadSignService();
                }
            } else if (code == 107) {
                AppLogger.info(tag, "device printer has no paper!");
                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "printResponseSucCallback",
                        "print failed as no paper", new KeyVal("refNumber", referNumber));
                ToastUtil.showLong(this, "设备缺纸");
                // 处理打印失败
                onPrintFailedCallback();
            } else {
                AppLogger.debug(tag, "device prints failed!");
                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "printResponseSucCallback",
                        "print failed as unknown reason", new KeyVal("refNumber", referNumber));
                // 处理打印失败
                onPrintFailedCallback();
            }


        }

    }

    /**
     * Static, so it holds no implicit reference to the activity. The activity reaches it through
     * the ResultHandler constructor and comes back as the first callback argument, cast to
     * PrintActivity.
     */
    static class PrintCallback extends ResultHandler {
        public PrintCallback(PrintActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object o, int i, Object ret) {
            // The result object is cast to Object[]; a null result reaches onPrintSucceedCallback
            // as null and is treated as a failed print.
            onPrintSuccess((PrintActivity) o, i, (Object[]) ret);
        }

        public void onPrintSuccess(PrintActivity activity, int i, Object[] params) {
            AppLogger.debug(activity.tag, " Device print success");
            activity.onPrintSucceedCallback(params);
        }

        @Override
        public void onFailure(Object o, int i, Object ret) {
            onPrintFail((PrintActivity) o, i, (Object[]) ret);
        }

        /**
         * Failure ignores the code and params and always takes the shared failure path.
         */
        public void onPrintFail(PrintActivity activity, int i, Object[] params) {
            AppLogger.debug(activity.tag, " Device print fail");
            activity.onPrintFailedCallback();
        }
    }

    /**
     * 上传电子签名
     */
    private void uploadSignature(byte[] imgBytesData) {
        if (device != null) {
            // 提示上传中
            handler.obtainMessage(UploadResultHandler.ON_UPLOAD_SIGNATURE_START).sendToTarget();
            // 蓝牙连接时在线程中上传签购单
            if ((imgBytesData.length > 1)
                    && DeviceLinkModeEnum.BLUETOOTH.equals(device.getLinkMode())) {
                AppLogger.debug(tag, "uploadSignature-e");
                new Thread(new UploadSignatureTask(this)).start();
            } else {
                // startService
                startUploadSignService();
            }
        }

    }

    /**
     * Both OK and FAIL lead to onPrintSucceed. They differ only in the device callback passed on:
     * PrintDeviceCallback after a good upload, PrintDeviceRetryCallback after a failed one.
     */
    static class UploadResultHandler extends WeakHandler<PrintActivity> {
        public static final int ON_UPLOAD_SIGNATURE_START = 1;
        public static final int ON_UPLOAD_SIGNATURE_OK = 2;
        public static final int ON_UPLOAD_SIGNATURE_FAIL = 3;

        public UploadResultHandler(PrintActivity activity) {
            super(activity);
        }

        @Override
        protected void dispatch(PrintActivity activity, Message msg) {
            switch (msg.what) {
                case ON_UPLOAD_SIGNATURE_OK:
                    AppLogger.debug(activity.tag, "handleMessage: upload Signature ok");
                    activity.onPrintSucceed(new PrintDeviceCallback(this, activity));
                    break;
                case ON_UPLOAD_SIGNATURE_FAIL:
                    AppLogger.debug(activity.tag, "handleMessage: upload Signature fail");
                    activity.onPrintSucceed(new PrintDeviceRetryCallback(this, activity));
                    break;
                case ON_UPLOAD_SIGNATURE_START:
                    // Replaces the printing message with the signature upload message.
                    activity.showProgress("签名上传中，请稍后...");
                    break;
            }
        }
    }

    /**
     * 重新打印
     */
    private void reprint() {
        // Reprints from the same intent extras, so the ticket content is unchanged apart from the
        // reprint flag.
        startPrint(printSucceed, getIntent().getExtras());
    }

    //继续交易
    private void continueTransaction() {
        // A request from outside the SDK just returns result 1. A SALE or UNKNOWN type goes back
        // to PosWorkNoPinGatheringActivity with trans_finished set; CLEAR_TOP with SINGLE_TOP
        // reuses a running instance and drops the screens above it. Other types only finish.
        if (TxnRequest.isOutsideRequest(txnRequest)) {
            setResult(1);
        } else if (TransactionType.SALE.equals(transactionType) ||
                TransactionType.UNKNOWN.equals(transactionType)) {
            Intent intent = new Intent();
            intent.putExtra("trans_finished", true);
            intent.setClass(getApplicationContext(), PosWorkNoPinGatheringActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Log uploading stops on every continue path before the screen closes.
        LogCacheManager.getInstance(this).stopUpload();
        this.finish();
    }

    //签名
    private void openSignature() {
        // Forwards every extra so the signature screen sees the same transaction data.
        Intent intent = new Intent(this, SignatureActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivityForResult(intent, 50001);
    }


    /**
     * 绑定服务,并启动传签购单
     */
    private void startUploadSignService() {
        // Binds only when authId and terminalNo are both non-blank. Any earlier connection is
        // unbound first so at most one stays registered. The flag is set before bindService so a
        // later stop can unbind even if binding throws.
        AppLogger.debug(tag, "startUploadSignService");
        String authId = customModel.authId;
        String terminalNo = customModel.terminalNo;
        if (StringUtils.isNotBlank(authId) && StringUtils.isNotBlank(terminalNo)) {
            // 绑定上传服务
            stopUploadSignService();
            isServiceBound = true;
            try {
                Intent intent = new Intent(this, MPosService.class);
                uploadServiceConnection = new DeviceInfoConnection(authId, terminalNo, device
                        .getDeviceType().getCode());
                bindService(intent, uploadServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                AppLogger.errorWithCause(tag, "startUploadSignService failed ", e);
            }
        }
        // Posted in every case, with or without credentials and whether or not the bind threw, so
        // the screen always moves on to its success state.
        handler.obtainMessage(UploadResultHandler.ON_UPLOAD_SIGNATURE_OK).sendToTarget();
        AppLogger.debugFormatted(tag, "startUploadSignService: authId={0}, terminalNo={1}", authId, terminalNo);
    }

    /**
     * 解绑上传服务
     */
    private void stopUploadSignService() {
        // Can be called repeatedly. It does nothing without a bound connection, and unbind errors
        // are only logged at debug level.
        try {
            if (uploadServiceConnection != null) {
                if (isServiceBound) {
                    unbindService(uploadServiceConnection);
                    uploadServiceConnection = null;
                    isServiceBound = false;
                }
            }
        } catch (Exception e) {
            AppLogger.debug(tag, "stopUploadSignService:" + e);
        }
    }

    /**
     * 打印后的上传IC卡脚本
     */
    final void startUploadIcScriptService() {
        // Needs both credentials and runs only for SALE. It sends the GET_IC_SCRIPT device command
        // with the terminal number in its bundle, and PrintScriptUploadCallback gets the activity
        // and both credentials.
        String authId = customModel.authId;
        String terminalNo = customModel.terminalNo;
        if (TextUtils.isEmpty(authId) || TextUtils.isEmpty(terminalNo)) {
            return;
        }
        if (TransactionType.SALE.equals(transactionType)) {
            AppLogger.debug(tag, "startUploadICScriptService");
            Bundle bundle = new Bundle();
            bundle.putString(GetIcScriptCommand.terminalNoKey, terminalNo);
            new DeviceCommandTask(bundle, CommandType.GET_IC_SCRIPT, new PrintScriptUploadCallback(
                    this, this, authId, terminalNo)).execute();
        }
    }

    /**
     * 组装打票对象
     *
     * @param bundle 交易信息
     * @return 票据对象
     */
    private TxnTicket buildTxnTicket(Bundle bundle) {
        // Returns null for a null bundle; otherwise each ticket field is filled from the extras
        // and the custom model.
        TxnTicket receipts = null;

        if (bundle != null) {
            receipts = new TxnTicket();
            // 原交易卡号过滤
            String fullCardNumber = bundle.getString("card_no");
            // Keeps the first 6 digits and the last 4 only when the number is longer than 10.
            // Example: "6222021234567890" becomes "622202****7890", but "12345678" becomes
            // "123456****". Numbers of 6 or fewer chars leave cardNo unset.
            if (StringUtils.isNotBlank(fullCardNumber) && fullCardNumber.length() > 6) {
                int length = fullCardNumber.length();
                String lastDigits = length > 10 ? fullCardNumber.substring(length - 4) : "";
                String maskedCardNumber = fullCardNumber.substring(0, 6) + "****" + lastDigits;
                receipts.setCardNo(maskedCardNumber);
            }
            referNumber = bundle.getString("referNum");

            String cardOrg = bundle.getString("card_org");
            String transDate = bundle.getString("transDate");
            String transTime = bundle.getString("transTime");

            // 根据cardOrg获取发卡行名称
            CardInfo cardInfo = TxnHelper.getBankInfo(cardOrg);


            receipts.setMerchantId(customModel.merchantNo);
            // Falls back to the raw card_org value when no bank info is found.
            receipts.setBankName(cardInfo == null ? cardOrg : cardInfo.issName);
            receipts.setAmount(bundle.getString("transAmount"));
            receipts.setTransType(bundle.getInt("transType"));
            receipts.setTraceNo(traceNo);
            receipts.setRefNumber(referNumber);
            receipts.setOriginalReferNo(bundle.getString("originalReferNo"));
            receipts.setOriginalDateTime(bundle.getString("originalDateTime"));

            // Same formatting as fillTransInfo, but guarded, so short or blank values leave the
            // date-time unset instead of throwing.
            if (StringUtils.isNotBlank(transDate) && StringUtils.isNotBlank(transTime)
                    && (transDate.length() > 2) && (transTime.length() > 4)) {
                String date = transDate.substring(0, 2) + "-" + transDate.substring(2);
                String time = transTime.substring(0, 2) + ":" + transTime.substring(2, 4) + ":"
                        + transTime.substring(4);
                receipts.setTransDateTime(date + " " + time);
            }

            receipts.setCouponSN(bundle.getString("couponId"));// 卡券券号
            receipts.setOriginalAmount(bundle.getString("originalAmount"));// 卡券原消费金额
            receipts.setPoiName(customModel.storeName4Print);
            // Print info carried on the request takes priority over the configured print comment.
            if (null != txnRequest && txnRequest.hasPrintInfo()) {
                receipts.setComment(txnRequest.fmtPrintInfo());
            } else {
                receipts.setComment(customModel.printComment);
            }
            //ic卡
            fillIcInfo(receipts, bundle.getByteArray("ic_print_data"));// IC卡交易信息
        }

        return receipts;
    }

    /**
     * 恢复UI控件
     */
    final synchronized void reloadState() {
        // Synchronized so concurrent callers restore the UI one at a time; restoring means
        // dismissing the progress dialog.
        dismissProgress();
    }

    private void fillIcInfo(TxnTicket receipts, byte[] data) {
        // A non-IC transaction has no ic_print_data, and a failed parse returns null; in both
        // cases the ticket gets no IC section.
        if (receipts == null || data == null) {
            return;
        }

        ICPrintData icData = CoderFactory.getDecoder().parserICPrintData(data);
        if (icData == null) {
            return;
        }
        // TicketIcInfo is an inner class, so it must be created through the ticket that will own
        // it.
        TxnTicket.TicketIcInfo icInfo = (receipts).new TicketIcInfo();
        icInfo.aid = DesUtils.bytesToHexString(icData.AID);
        icInfo.aip = DesUtils.bytesToHexString(icData.AIP);
        // The label is decoded with the platform default charset; every other field is rendered as
        // a hex string.
        icInfo.appLabel = new String(icData.APP_LABEL);
        icInfo.arqc = DesUtils.bytesToHexString(icData.ARQC);
        icInfo.atc = DesUtils.bytesToHexString(icData.ATC);
        icInfo.csn = DesUtils.bytesToHexString(icData.CSN);
        icInfo.cvr = DesUtils.bytesToHexString(icData.CVR);
        icInfo.iad = DesUtils.bytesToHexString(icData.IAD);
        icInfo.terminalCapabilities = DesUtils.bytesToHexString(icData.TEMP_CAP);
        icInfo.tsi = DesUtils.bytesToHexString(icData.TSI);
        icInfo.tvr = DesUtils.bytesToHexString(icData.TVR);
        icInfo.unpredictableNumber = DesUtils.bytesToHexString(icData.UNPR_NUM);
        icInfo.cvmr = DesUtils.bytesToHexString(icData.CVMR);
        receipts.setIcInfo(icInfo);

    }
}
