/*
 * Runs one SDK request, chosen by the integer "what" extra: 1 returns device info, 2 swipes a
 * card, 3 starts a transaction, 4 prints, 5 asks whether custom printing is supported, and 6
 * starts a scan payment. Progress text is shown in a loading layout. Each path ends by setting a
 * result for the caller and finishing. Paths that launch another screen resume in
 * onActivityResult, which picks the handler by request code. Every failure goes through
 * onDeviceSetupSuccess, which cancels with error code 4000 and a message. The back key is
 * swallowed, so the screen cannot be left without a result.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingMainActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.PosWorkActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.PosWorkNoPinGatheringActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.pay.PayScanActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.model.print.PrintLine;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 主业务方法
 *
 * @see CommandType
 */
public class RequestActivity extends BaseMPosActivity {
    /**
     * Request codes for the sub-screens this activity starts. 30104, used by the scan payment,
     * shares the transaction handling with the first three.
     */
    private static final int INPUT_PASSWORD_REQUEST_CODE = 30101;
    private static final int MAGCARD_SWIPER_REQUEST_CODE = 30102;
    private static final int ICC_CARD_SWIPER_REQUEST_CODE = 30103;
    static final int SDK_COMMAND_SETTING_DEVICE = 40002;
    private static final int SDK_COMMAND_PRINT_CUSTOM_SETTING = 40003;
    TimeoutTimer timeoutTimer;
    /**
     * The card swipe countdown lasts 60 seconds and ticks once per second.
     */
    private int timeoutMillis = 60000;
    private String swipeHint;
    private String swipeTimeoutText;
    private int requestType;
    private TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(getLayoutRes("sdk_com_loading"));
        messageView = (TextView) findViewById(getIdRes("msg"));
        Intent myIntent = getIntent();
        requestType = myIntent.getIntExtra("what", -1);
        String PLUGIN_NAME = myIntent.getStringExtra("PLUGIN_NAME");
        // Types 1 and 6 skip the readiness check: type 1 can open device settings itself, and type
        // 6 scans a code instead of using the device.
        if (requestType !=6 && requestType !=1 && !checkDeviceReady()) {
            if (PLUGIN_NAME != null && PLUGIN_NAME.equals("PayPlugin")) {
                setResult(110);
            }
            if (requestType != 6) {
                onDeviceSetupSuccess("未设置连接方式，请设置后再进行操作!");
            }
            finish();
        } else {
            // Every branch either finishes directly or waits for a sub-screen, timer or device
            // task that later sets the result.
            switch (requestType) {
                case 1:
                    onDeviceNotFound();
                    break;
                case 2:
                    startSwipeCard();
                    break;
                case 3:
                    startTransaction();
                    break;
                case 4:
                    startPrint();
                    break;
                case 5:
                    queryCustomPrintSupport();
                    break;
                case 6:
                    startPayScan();
                    break;
                // A missing "what" extra defaults to -1. When the device is ready it lands here
                // and the activity closes with a toast and no result.
                default:
                    ToastUtil.show(this, "参数错误");
                    finish();
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Request codes not listed here are ignored, leaving the activity open.
        switch (requestCode) {
            case INPUT_PASSWORD_REQUEST_CODE:
            case MAGCARD_SWIPER_REQUEST_CODE:
            case ICC_CARD_SWIPER_REQUEST_CODE:
            case 30104:
                handleTxnResult(resultCode, data);
                break;
            case SDK_COMMAND_SETTING_DEVICE:
                onDeviceSettingResult(resultCode);
                break;
            case SDK_COMMAND_PRINT_CUSTOM_SETTING:
                onCustomPrintSettingResult(resultCode);
                break;
        }
    }


    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the caller always receives a result set by one
        // of the flows.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 读取设备信息，没有设备时先进入设备设置
     */
    private void onDeviceNotFound() {
        AppLogger.debug(tag, "getDeviceInfo");
        downloadSecretKey("正在读取设备信息...");
        // getInstance is checked for null before it is used. A null manager is treated the same as
        // having no device model.
        DeviceModel deviceModel = DeviceManager.getInstance()==null? null :DeviceManager.getInstance().getDeviceModel();
        if (deviceModel!=null) {
            returnDeviceInfo(deviceModel);
        } else {
            Intent intent = new Intent();
            // The settings screen's answer comes back under SDK_COMMAND_SETTING_DEVICE and is
            // handled by onDeviceSettingResult.
            intent.setAction("SignContractPrepare");
            intent.setClass(this, DeviceSettingMainActivity.class);
            startActivityForResult(intent, SDK_COMMAND_SETTING_DEVICE);
        }
    }

    private void onDeviceSettingResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK, this reads again the device model that the settings screen is expected
            // to have stored in DeviceManager.
            returnDeviceInfo(DeviceManager.getInstance().getDeviceModel());
        } else {
            failDeviceInfo();
        }
    }

    private void returnDeviceInfo(DeviceModel deviceModel) {
        Intent intent = new Intent();
        // The device model travels to the caller under the "device" extra with RESULT_OK.
        intent.putExtra("device", deviceModel);
        finishWithResult(intent);
        AppLogger.debug(tag, "getDeviceInfo OK");
        finish();
    }

    private void failDeviceInfo() {
        onDeviceSetupSuccess("设备信息获取失败");
        AppLogger.debug(tag, "getDeviceInfo fail");
        finish();
    }

    /**
     * 开始刷卡
     */
    private void startSwipeCard() {
        downloadSecretKey("等待刷卡...");
        // swipeHint is a format string that receives the remaining whole seconds on each timer
        // tick.
        swipeHint = getString(getStringRes("posp_swipe"));
        swipeTimeoutText = getString(getStringRes("posp_swipe_timeout"));
        DeviceCommandTask task = new DeviceCommandTask(null, CommandType.PLAIN_SWIPING,
                new CardNumberHandler(this, this, getMainLooper()));
        // The timer starts before the swipe task runs, so the countdown covers the whole wait.
        timeoutTimer = new TimeoutTimer(this, timeoutMillis, 1000);
        timeoutTimer.start();
        task.execute();
    }

    /**
     * A static class that keeps an explicit reference to the activity and reads its swipe texts on
     * every tick.
     */
    static class TimeoutTimer extends CountDownTimer {
        private RequestActivity activity;

        public TimeoutTimer(RequestActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are divided by 1000 and the fraction is dropped. For
            // example, 59400 ms shows 59 and 999 ms shows 0.
            activity.downloadSecretKey(String.format(activity.swipeHint, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the timeout text is passed to displayOnDevice; the activity
            // itself is not finished here.
            activity.displayOnDevice(activity.swipeTimeoutText, 5, null);
        }
    }

    /**
     * 交易 交易请求都通过TXNREQUEST传递
     */
    private void startTransaction() {
        boolean res = false;
        Intent intent = getIntent();
        // A txn_request extra that is missing or cannot be converted yields null and fails
        // immediately.
        TxnRequest txnRequest = TxnRequest.fromSerializable(intent.getSerializableExtra("txn_request"));
        if(txnRequest == null) {
            onDeviceSetupSuccess("交易请求失败");
        } else {
            // PIN-less devices go to the no-PIN gathering flow; all other devices use
            // PosWorkActivity.
            boolean isNoPin = isNoPinDevice();
            if (TransactionType.SALE.equals(txnRequest.txnType)) {
                res = isNoPin
                        ? PosWorkNoPinGatheringActivity.startSale(this, txnRequest)
                        : PosWorkActivity.startSaleActivity(this, txnRequest);
            } else if (TransactionType.VOIDSALE.equals(txnRequest.txnType)) {
                res = isNoPin
                        ? PosWorkNoPinGatheringActivity.startVoidSale(this, txnRequest)
                        : PosWorkActivity.startVoidSaleByRequest(this, txnRequest);
            } else if (TransactionType.REFUND.equals(txnRequest.txnType)) {
                res = isNoPin
                        ? PosWorkNoPinGatheringActivity.startRefund(this, txnRequest)
                        : PosWorkActivity.startRefundByRequest(this, txnRequest);
            }
            // res stays false when the launcher returns false or when the type is not sale, void
            // or refund. For example, an unmatched type skips all branches and reports "交易失败".
            if (!res) {
                onDeviceSetupSuccess("交易失败");
            }
        }
    }

    private boolean isNoPinDevice() {
        DeviceTypeEnum deviceType = DeviceManager.getInstance().getDeviceModel().getDeviceType();
        // Device types VI, VII and VIII count as PIN-less.
        return DeviceTypeEnum.VI.equals(deviceType)
                || DeviceTypeEnum.VII.equals(deviceType)
                || DeviceTypeEnum.VIII.equals(deviceType);
    }

    private void handleTxnResult(int resultCode, Intent data) {
        AppLogger.debug(tag, "setTxnResult");
        // Success is result code 1, not Activity.RESULT_OK (-1). A sub-screen returning RESULT_OK
        // therefore falls into the failure branch.
        if (resultCode == 1) {
            downloadSecretKey("交易成功");
            Intent intent = new Intent();
            // The sub-screen's txnResponse is handed back under txn_res with RESULT_OK.
            intent.putExtra("txn_res", data.getSerializableExtra("txnResponse"));
            finishWithResult(intent);
        } else {
            downloadSecretKey("交易失败");
            // data is null when the sub-screen finishes without a result Intent; the failure
            // message then has no detail.
            if (data != null) {
                String errorMessage = data.getStringExtra("errMessage");
                onDeviceSetupSuccess("交易失败:" + errorMessage);
            } else {
                onDeviceSetupSuccess("交易失败 ");
            }
        }
    }

    /**
     * 扫码收款交易
     */
    private void startPayScan() {
        Intent intent = getIntent();
        TxnRequest txnRequest = TxnRequest.fromSerializable(intent.getSerializableExtra("txn_request"));
        if(txnRequest == null) {
            onDeviceSetupSuccess("交易请求失败");
        } else {
            intent = new Intent(this, PayScanActivity.class);
            intent.putExtra("txnRequest", txnRequest);
            // The scan payment result comes back under 30104 and goes to handleTxnResult.
            startActivityForResult(intent, 30104);
        }
    }

    /**
     * 开始打印
     */
    private void startPrint() {

        Serializable printData = getIntent().getSerializableExtra("print_data");
        if (printData == null) {
            onDeviceSetupSuccess("打印请求失败");
        } else {
            downloadSecretKey("打印中...");
            // The cast requires print_data to be a PrintLine; any other Serializable throws
            // ClassCastException here.
            PrintLine printLine = (PrintLine) printData;
            Bundle params = new Bundle();
            // The print job is passed both as bytes and as the PrintLine object, under separate
            // keys.
            params.putByteArray("printData", printLine.toByteArray());
            params.putSerializable("printDataList", printLine);
            DeviceCommandTask task = new DeviceCommandTask(params, CommandType.PRINT_CUSTOM,
                    new PrintHandler(this, this, getMainLooper()));
            task.execute();
        }
    }

    private void queryCustomPrintSupport() {
        // With a known device the answer is immediate. Otherwise the settings screen opens, and
        // the answer comes from onCustomPrintSettingResult.
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
        if (deviceModel != null) {
            returnCustomPrintSupport(deviceModel.supportCustomPrint());
        } else {
            Intent intent = new Intent();
            intent.setClass(this, DeviceSettingMainActivity.class);
            startActivityForResult(intent, SDK_COMMAND_PRINT_CUSTOM_SETTING);
        }
    }

    private void returnCustomPrintSupport(boolean b) {
        HashMap<String, Boolean> map = new HashMap<>();
        map.put("sptCustomPrint", b);
        Intent intent = new Intent();
        // The caller receives a HashMap with the single key sptCustomPrint, under an extra of the
        // same name.
        intent.putExtra("sptCustomPrint", map);
        finishWithResult(intent);
        AppLogger.debug(tag, "supportCustomPrint OK");
        finish();
    }

    private void failCustomPrintSupport() {
        onDeviceSetupSuccess("未设置连接方式，请设置后再进行交易!");
        AppLogger.debug(tag, "supportCustomPrintFail fail");
        finish();
    }

    private void onCustomPrintSettingResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // After settings return OK, the device model is read again to get the support flag.
            boolean b = DeviceManager.getInstance().getDeviceModel().supportCustomPrint();
            returnCustomPrintSupport(b);
        } else {
            failCustomPrintSupport();
        }
    }

    /**
     * Sets RESULT_OK with the given extras and finishes; callers that call finish again afterwards
     * change nothing.
     */
    void finishWithResult(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    final void onDeviceSetupSuccess(String message) {
        // Every failure path in this class reports the same error code, 4000.
        finishWithErrorCode(4000, message);


    }

    private void finishWithErrorCode(int errorCode, String message) {
        // A blank message cancels with no extras, so the caller then gets neither err_code nor
        // err_msg.
        if (StringUtils.isNotBlank(message)) {
            AppLogger.debug(tag, message);
            Intent intent = new Intent();
            intent.putExtra("err_code", errorCode);
            intent.putExtra("err_msg", message);
            setResult(Activity.RESULT_CANCELED, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    private void downloadSecretKey(String message) {
        // A null view or a blank message leaves the previous text on screen.
        if (messageView != null && StringUtils.isNotBlank(message)) {
            messageView.setText(message);
        }
    }
}
