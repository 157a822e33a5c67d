/*
 * Collects the cardholder's signature on a SignatureView and saves a 0.35-scaled capture of the
 * signature area as a JPEG whose name comes from the transaction's batch, trace, terminal, type
 * and reference numbers. That file is posted as a multipart upload together with authId and
 * referenceNo, and SignatureUploadCallback receives this activity to handle the reply. goToResult
 * publishes a completion value and opens either PrintActivity (debug mode) or
 * SignatureResultActivity with the transaction extras. finishWithResult instead returns RESULT_OK
 * to the caller. The back key is blocked, and any MPosService binding made by
 * startUploadSignService is released in onDestroy.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.BitmapUtils;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.utils.ViewUtils;
import com.zaltedex.mpos.common.utils.logcat.LogCacheManager;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.signfile.SignFileUtil;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.command.device.GetIcScriptCommand;
import com.zaltedex.mpos.sdk.shengshua.model.CodedValue;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.service.MPosService;
import com.zaltedex.mpos.sdk.shengshua.service.connection.BindTerminalConnection;
import com.zaltedex.mpos.sdk.shengshua.service.connection.DeviceInfoConnection;
import com.zaltedex.mpos.sdk.shengshua.widget.SignatureView;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 签名Activity
 *
 */
public class SignatureActivity extends BaseMPosInitedActivity implements SignatureView.OnSignTouchUpListener {

    /**
     * Drawing surface whose hasSignature gates confirmation; its bitmap is recycled in onDestroy.
     */
    SignatureView signatureView;

    /**
     * Container that is captured as a whole when the signature image is saved, so everything
     * inside it appears in the file.
     */
    private View signatureViewGroup;

    Button confirmButton;

    private String transAmount;

    private String transTime;

    private String cardNo;

    private String traceNo;

    private String batchNo;

    private String cardOrg;

    private int transType;

    /**
     * Reference number from the intent; it is used in logs, the upload parameters, the file name
     * and the extras for the result screen.
     */
    String referNum;

    private TxnRequest txnRequest;

    private String txnPayerPhoneNumber;

    /**
     * Upload connections are bound only through serviceConnection below.
     */
    BindTerminalConnection uploadServiceHandle;

    private ServiceConnection serviceConnection;

    /**
     * Response code forwarded to SignatureResultActivity, which shows success only for "00".
     */
    private String txnResponse;

    private boolean isIcTrade;

    /**
     * Path returned by SignFileUtil.saveBitmapToJpgFile; it stays null until confirmSignature
     * saves a file.
     */
    private String signFilePath;

    /**
     * Serialized signature parameters; they name the file and are passed on so the result screen
     * can load the image.
     */
    private String tagName;

    private Bitmap signBitmap = null;
    
    Boolean fromTransactionDetail;

    @Override
    public void onReady(Bundle savedInstanceState) {
        setContentView(getLayoutRes("sdk_act_txn_sign"));
        initViews();
        readIntentExtras();

        AppLogger.debug(this.tag, "onCreate");
        // Logs through the trade label as well as the plain debug log above.
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "onCreateWhenChecked", "上传签名文件到服务器失败");
    }

    /**
     * onStart执行清除未结束交易数据操作
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart clears unfinished transaction data for this terminal, and the boolean
        // result only goes to the log.
        boolean isCleared =
            TransactionDataManager.getInstance().clearIncompleteTransaction(customModel.terminalNo);

        AppLogger.debug(this.tag, "onStart");
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "onStart", "clearIncompleteTransData: " + isCleared,
            new KeyVal("referNumber", referNum));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.debug(this.tag, "onConfigurationChanged");
    }

    private void initViews() {
        signatureView = (SignatureView)findViewById(getIdRes("signatureView1"));
        signatureView.setSignTouchUpListener(this);

        signatureViewGroup = (View)findViewById(getIdRes("signatureViewGroup"));

        confirmButton = (Button)findViewById(getIdRes("btnconfirm"));
        confirmButton.setOnClickListener(new SignatureClickListener(this));
        View resubmitButton = findViewById(getIdRes("btnReSign"));
        resubmitButton.setOnClickListener(new SignatureSubmitListener(this));
    }

    private void readIntentExtras() {
        transAmount = getIntent().getStringExtra("transAmount");
        cardNo = getIntent().getStringExtra("card_no");
        traceNo = getIntent().getStringExtra("trace_no");
        batchNo = getIntent().getStringExtra("batch_no");
        cardOrg = getIntent().getStringExtra("card_org");
        referNum = getIntent().getStringExtra("referNum");
        // A missing extra falls back to the UNKNOWN code, which the result and voucher screens
        // treat like SALE when returning home.
        transType = getIntent().getIntExtra("transType", TransactionType.UNKNOWN.getCode());
        isIcTrade = getIntent().getBooleanExtra("KEY_B_IS_IC_TRADE", false);
        // The time shown on the slip is when this screen opened, formatted with the same pattern
        // VouchersActivity later parses.
        transTime = DateUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        txnRequest = TxnRequest.fromSerializable(getIntent().getSerializableExtra("txnRequest"));
        txnPayerPhoneNumber = getIntent().getStringExtra("txnPayerPhoneNumber");
        txnResponse = getIntent().getStringExtra("txnResponse");
        fromTransactionDetail = getIntent().getBooleanExtra("ACTION_IS_FROM_TRANSACTON_DETAIL", false);
    }

    /**
     * Description: 在保存签名之前，对签名板上的签名进行截图，保存成本地文件
     * 
     * @param fileName
     */
    private String onDeviceSetupSuccess(String fileName) {
        // Captures the whole signature group view rather than only the drawing surface.
        signBitmap = ViewUtils.captureView(this, signatureViewGroup);
        // 获取最新的签名bitmap
        signBitmap = BitmapUtils.scaleBitmap(signBitmap, 0.35F);
        // 保存图签名文件
        return SignFileUtil.saveBitmapToJpgFile(signBitmap, fileName);
    }

    /**
     * Description: 签字确认并提交数据
     */
    public void confirmSignature() {
        if (!signatureView.hasSignature()) {
            showToast("请签名后在确认！");
        } else {
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, tag, "onStart", "start send confirm ",
                new KeyVal("referNumber", referNum));

            String pospTransType = TransactionType.getPospTransTypeCode(transType);
            // The POSP type code is derived from transType before building the name, so the file
            // name uses the POSP code.
            tagName = SignFileUtil.serializeSignParameters(batchNo, traceNo, customModel.terminalNo, pospTransType,
                referNum);
            signFilePath = onDeviceSetupSuccess(tagName);

            // Saving can fail; in that case only an alert is shown, with no progress dialog and no
            // upload.
            if (signFilePath == null) {
                showAlert(getString(getStringRes("sign_file_save_failed")));
                return;
            }

            showProgress(getString(getStringRes("sign_upload_ing")));

            // 上传签名文件到服务器
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("authId", customModel.authId);
            paramMap.put("referenceNo", referNum);
            Map<String, String> fileMap = new HashMap<String, String>();
            fileMap.put("file", signFilePath);
            // The endpoint is the MPosSdk.getTerminalInfo() base with the upload path appended.
            String url = MPosSdk.getTerminalInfo() + "/command/transaction/uploadSignature";
            VolleyRequester.getInstance().postMultipart(url, paramMap, fileMap, null,
                new SignatureUploadCallback(SignatureActivity.this));

        }
    }

    @Override
    protected void onDestroy() {

        // The service connection is released before the bitmap is recycled and before the
        // superclass teardown.
        unbindUploadService();

        if (signatureView.getSignatureBitmap() != null) {
            signatureView.getSignatureBitmap().recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onSignTouchUp(View v) {
        // The confirm button becomes clickable once the first stroke is lifted.
        confirmButton.setClickable(true);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is consumed, so the user cannot leave without signing; other
        // keys go to the superclass.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 拦截返回键，提示用户签名
            showAlert(getResources().getString(getStringRes("pls_sign")));
            return true;
            
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    
    final void startUploadSignService() {
        String posId = customModel.authId;// 身份ID
        String termId = customModel.terminalNo;// 终端ID
        AppLogger.debugFormatted(tag, "startUploadSignService, authId={0}, terminialNo={1}", posId, termId);
        // Nothing is bound unless both authId and terminalNo are non-blank.
        if (StringUtils.isNotBlank(posId) && StringUtils.isNotBlank(termId)) {
            Intent uploadService = new Intent(this, MPosService.class);
            int deviceType = DeviceManager.getInstance().getDeviceModel().getDeviceType().getCode();
            // The connection is kept in a field so that unbindUploadService can release it;
            // BIND_AUTO_CREATE starts MPosService if it is not running.
            serviceConnection = new DeviceInfoConnection(posId, termId, deviceType);
            bindService(uploadService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    final void startUploadICScriptService() {
        AppLogger.debug(tag, "startUploadICScriptService: isIcTrade=" + isIcTrade);
        // The IC script is fetched only for IC-card SALE transactions; for example, a swiped sale
        // or an IC refund skips this.
        if (isIcTrade && TransactionType.SALE.getCode() == transType) {
            /* 获取下发指令 */
            String posId = customModel.authId;
            String termId = customModel.terminalNo;
            // 设置参数
            Bundle params = new Bundle();
            // Only the terminal number goes into the command bundle; authId and terminalNo reach
            // the callback through its constructor.
            params.putString(GetIcScriptCommand.terminalNoKey, termId);
            // 执行命令
            DeviceCommandTask taskCallback =
                new DeviceCommandTask(params, CommandType.GET_IC_SCRIPT, new SignatureScriptUploadCallback(
                    SignatureActivity.this, SignatureActivity.this, posId, termId));
            taskCallback.execute();
        }
    }

    /**
     * 解绑
     */
    private void unbindUploadService() {
        // 解绑
        if (null != serviceConnection) {
            unbindService(serviceConnection);
            // Clearing the field makes a repeated call a no-op.
            serviceConnection = null;
        }
    }

    /**
     * Publishes completion and then leaves this screen, always with result code 1.
     */
    public void goToResult(boolean resultFlag) {

        // A failure while publishing is only logged, so navigation still happens.
        try {
            // 交易完成后把数据放入DB：
            CodedValue txnResult = new CodedValue(null, 1);
            TransactionDataManager.getDataObservable().publish(txnResult);
           
        } catch (Exception e) {
            AppLogger.errorWithException(tag, e);
        }
        
        Intent intent = new Intent();
        // In debug mode PrintActivity receives a copy of all incoming extras. Otherwise
        // SignatureResultActivity gets the explicit set below, including the saved file path and
        // tagName.
        if (MPosSdk.isDebugMode()) {
            intent.setClass(this, PrintActivity.class);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        } else {
            intent.putExtra("file", signFilePath);
            intent.putExtra("tagName", tagName);
            intent.putExtra("result", resultFlag);
            // 传递参数给 SignatureResultActivity
            intent.putExtra("price", transAmount);
            intent.putExtra("cardNumber", cardNo);
            intent.putExtra("transType", transType);
            intent.putExtra("serialNo", traceNo);
            intent.putExtra("batchNo", batchNo);
            intent.putExtra("transTime", transTime);
            intent.putExtra("referNum", referNum);
            intent.putExtra("txnPayerPhoneNumber", txnPayerPhoneNumber);
            // Records whether the request came from outside, which decides how the result screen
            // exits.
            intent.putExtra("txnIsOutsideOrder", TxnRequest.isOutsideRequest(txnRequest));
            intent.putExtra("terminalNo", customModel.terminalNo);
            intent.putExtra("txnResponse", txnResponse);
            intent.setClass(this, SignatureResultActivity.class);
            AppLogger.debugFormatted(tag, "traceNo request={0},responeCode,", traceNo, txnResponse);
            startActivity(intent);
        }

        setResult(1);
        finish();
        // Log upload is stopped after finish is requested; finish does not end this method, so the
        // call still runs.
        LogCacheManager.getInstance(this).stopUpload();
    }
    
    /**
     * 签名完成，返回Mpos Gathering
     * @param resultFlag
     */
    public void finishWithResult(boolean resultFlag) {
    	// Publishes the same completion value as goToResult, but here the result goes back to the
    	// caller instead of starting a new screen.
    	try {
             // 交易完成后把数据放入DB：
             CodedValue txnResult = new CodedValue(null, 1);
             TransactionDataManager.getDataObservable().publish(txnResult);
    	 } catch (Exception e) {
             AppLogger.errorWithException(tag, e);
         }
    			
    	// 向Gathering传递结果
    	Intent intent = new Intent();
        // Only the file path, tag name and flag are returned; log upload is not stopped on this
        // path.
        intent.putExtra("file", signFilePath);
        intent.putExtra("tagName", tagName);
        intent.putExtra("result", resultFlag);
    	setResult(RESULT_OK, intent);
    	finish();
    }

}
