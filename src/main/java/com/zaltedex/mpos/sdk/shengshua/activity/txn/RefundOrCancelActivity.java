/*
 * Lets the user refund or void an earlier transaction, either through a card device or, for
 * scan-code voids, through a direct server call. The transaction arrives as a serialized TxnModel
 * under the intent extra "txn_model" and is read in onDeviceNotFound; onReady then validates it,
 * fills the views and attaches the confirm listener. submitRefund checks the entered amount and
 * pay password locally, then sends the password to the server with a callback that receives the
 * amount. startPosWork and startPosWorkWithAmount pick the device screen for a void or refund, and
 * requestScanRefund posts a signed refund form. Device screens report back through
 * onActivityResult, which closes this screen only on success.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AmountUtils;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingMainActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.TxnModel;
import com.zaltedex.mpos.sdk.shengshua.storage.Signer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class RefundOrCancelActivity extends BaseMPosInitedActivity {

    /**
     * Package-private so the nested listener and callback classes can read it; it is assigned only
     * in onDeviceNotFound, and isTxnDataValid treats null as invalid.
     */
    TxnModel txnModel;
    private TextView bankCardView;
    private TextView txnAmountView;
    private TextView refundedAmountView;
    private EditText refundAmountInput;
    private EditText payPasswordInput;
    private LinearLayout refundedLayout;
    private Button confirmButton;
    /**
     * Set in bindData from the bank name; when true, both device routes skip the no-PIN screen
     * even on VI or VII devices.
     */
    private boolean isWxPay;

    /**
     * Taken from enableRefundAmount when that is non-blank, otherwise from payAmount, so with no
     * partial-refund data the whole payment counts as refundable.
     */
    private BigDecimal refundableAmount;
    /**
     * payAmount minus refundableAmount; for example payAmount 100.00 with enableRefundAmount 30.00
     * gives 70.00 already refunded.
     */
    private BigDecimal refundedAmount;

    private String txnTypeName;

    /**
     * Also loads txnModel from the intent. For SCAN_VOIDSALE it returns false without calling the
     * base method, because a scan void needs no card device; every other type keeps the base
     * behaviour.
     */
    @Override
    protected boolean onDeviceNotFound() {
        txnModel = (TxnModel) getIntent().getSerializableExtra("txn_model");
        if (!TransactionType.SCAN_VOIDSALE.equals(txnModel.txnType)) {
            return super.onDeviceNotFound();
        }
        return false;
    }

    @Override
    public void onReady(Bundle savedInstanceState) {
        setContentView(getLayoutRes("sdk_act_txn_refund"));
        // Any failed check shows a toast and closes the screen before any view is bound.
        if (!isTxnDataValid()) {
            showToast("参数错误");
            finish();
        } else if (TransactionType.REFUND.equals(txnModel.txnType) || TransactionType.VOIDSALE.equals(txnModel.txnType) || TransactionType.SCAN_VOIDSALE.equals(txnModel.txnType)) {
            // initViews must run before bindData, which writes into the views it looks up.
            initViews();
            bindData();
            // A card refund or void with no configured device opens device settings with request
            // code 40002; onActivityResult has no branch for that code.
            if (DeviceManager.getInstance().getDeviceModel() == null && !TransactionType.SCAN_VOIDSALE.equals(txnModel.txnType)) {
                //未配置设备
                final Intent intent=new Intent();
                intent.setClass(this, DeviceSettingMainActivity.class);
                this.startActivityForResult(intent, 40002);
            }
        } else {
            showToast("参数交易类型未知");
            finish();
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        dismissProgress();
        if (resultCode != 30003) {
            if(requestCode != 30002) {
                if(requestCode == 30102 || requestCode == 30103) {
                    if (resultCode == 1) {
                        showToast(txnTypeName + "成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Views are found by resource name through getIdRes, not by generated ids.
     */
    private void initViews() {
        bankCardView = (TextView) findViewById(getIdRes("txtBankCard"));
        txnAmountView = (TextView) findViewById(getIdRes("txtTxnAmount"));
        refundedAmountView = (TextView) findViewById(getIdRes("txtRefundedAmount"));
        refundAmountInput = (EditText) findViewById(getIdRes("edtRefundAmount"));
        payPasswordInput = (EditText) findViewById(getIdRes("edtTxnPwd"));
        confirmButton = (Button) findViewById(getIdRes("btnOk"));
        refundedLayout = (LinearLayout) findViewById(getIdRes("llRefunded"));
    }

    /**
     * payAmount must parse as a decimal, since new BigDecimal throws on other text while
     * isTxnDataValid only checks that it is non-blank.
     */
    private void bindData() {
        if (StringUtils.isNotBlank(txnModel.enableRefundAmount)) {
            refundableAmount = new BigDecimal(txnModel.enableRefundAmount);
        } else {
            refundableAmount = new BigDecimal(txnModel.payAmount);
        }
        refundedAmount = new BigDecimal(txnModel.payAmount).subtract(refundableAmount);
        refundedAmountView.setText(refundedAmount.toString());

        txnTypeName = txnModel.txnType.getName();
        titleBar.setTitleText(txnTypeName);
        // Must be set before the confirm listener can start device work, because both routes read
        // it.
        isWxPay = checkWxPay(txnModel.bankName);
        AppLogger.debug("devuser","isWX:" + isWxPay + ",mTxn.bankName:" + txnModel.bankName);
        // Shows the masked short card number followed by the bank name in parentheses.
        bankCardView.setText(String.format("%s(%s)", StringUtils.maskCardNumber(txnModel.shortPan), txnModel.bankName));
        txnAmountView.setText(txnModel.payAmount);
        // The already-refunded row is made visible only when that amount is above zero; otherwise
        // it keeps its layout visibility.
        if (refundedAmount.compareTo(new BigDecimal("0")) > 0) {
            refundedLayout.setVisibility(View.VISIBLE);
        }
        // The amount field is filled with the full payAmount and disabled, so submitRefund always
        // reads payAmount.
        refundAmountInput.setText(txnModel.payAmount);
        refundAmountInput.setEnabled(false);

        confirmButton.setOnClickListener(new RefundOrCancelClickListener(this));
    }

    /**
     * Matches only the exact, case-sensitive bank names "WX" and "SFT01".
     */
    private boolean checkWxPay(String bankName) {
        return StringUtils.isNotEmpty(bankName) && ("WX".equals(bankName) || "SFT01".equals(bankName));
    }

    /**
     * Requires a non-null model and every listed field non-blank as StringUtils defines it.
     */
    private boolean isTxnDataValid() {
        return txnModel != null && !StringUtils.isBlank(txnModel.bankName) && !StringUtils.isBlank(txnModel.shortPan) && !StringUtils.isBlank(txnModel.payAmount) && !StringUtils.isBlank(txnModel.originalTraceNo) && !StringUtils.isBlank(txnModel.originalTransDateTime) && !StringUtils.isBlank(txnModel.originalBatchNo) && !StringUtils.isBlank(txnModel.originalReferNo);
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: amount format, nonzero
     * amount, amount not above refundableAmount, then password format. Only when all pass does it
     * disable the button and ask the server to verify the password, passing the raw amount on to
     * the callback.
     */
    final void submitRefund() {
        final String amountRaw = refundAmountInput.getText().toString();
        final String payPassword = payPasswordInput.getText().toString();
        if (!AmountUtils.isValidAmount(amountRaw)) {
            showToast(txnTypeName + "金额输入有误");
        } else {
            final BigDecimal amount = new BigDecimal(amountRaw);
            // compareTo ignores scale, so "0.00" and "0" are both rejected.
            if (amount.compareTo(new BigDecimal("0")) == 0) {
                showToast(txnTypeName + "金额应大于0.00");
            } else if (refundableAmount.compareTo(amount) < 0) {
                showToast(txnTypeName + "金额应小于可退款金额");
            } else if (!AmountUtils.isValidPayPassword(payPassword)) {
                showToast("支付密码输入有误");
            } else {
                hideKeyboard();
                showProgress("交易处理中...");
                // Endpoint is the terminal base address from MPosSdk plus the password-check path;
                // the authId from the SDK's custom model identifies the merchant.
                String url = MPosSdk.getTerminalInfo() + "/command/merchant/password/checkPayPassword";
                String token = MPosSdk.getInstance().getCustomModel().authId;
                Map<String, String> postData = new HashMap<>();
                postData.put("authId", token);
                postData.put("payPassword", payPassword);
                VolleyRequester.getInstance().request(url, postData, new PasswordCheckTypeToken(this).getType(), new PasswordCheckCallback(this, amountRaw));
            }
        }
    }

    /**
     * Response body of the password check; checkResult carries the server's verdict.
     */
    public static class PasswordCheck implements Serializable {
        public boolean checkResult;
    }

    @Override
    public void showProgress(String message) {
        super.showProgress(message);
        confirmButton.setEnabled(false);
        confirmButton.setClickable(false);
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        confirmButton.setEnabled(true);
        confirmButton.setClickable(true);
    }

    /**
     * Response body of the scan refund request.
     */
    public static class TxnBackData implements Serializable {
        public String txnNo;
    }

    /**
     * Starts a device refund for the given amount using the original transaction's trace, time,
     * batch, reference and channel. VI and VII devices use the no-PIN screen unless the payment is
     * a wallet one; for example a VI device with bank name "WX" goes to PosWorkActivity. Without a
     * configured device it opens device settings instead.
     */
    void startPosWorkWithAmount(final TxnModel mTxn, final String payAmount) {
        final DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
       if (deviceModel ==null) {
           //未配置设备，进入设备设置
           final Intent intent=new Intent();
           intent.setClass(this, DeviceSettingMainActivity.class);
           this.startActivityForResult(intent, 40002);
       }
       else
       {
           final DeviceTypeEnum deviceType = deviceModel.getDeviceType();
           if((DeviceTypeEnum.VI.equals(deviceType) || DeviceTypeEnum.VII.equals(deviceType)) && !isWxPay)
           {
               PosWorkNoPinActivity.startRefund(this,
                       payAmount,
                       mTxn.originalTraceNo,
                       mTxn.originalTransDateTime,
                       mTxn.originalBatchNo,
                       mTxn.originalReferNo, mTxn.txnWay);
           }
           else
           {
               PosWorkActivity.startRefundActivity(this,
                       payAmount,
                       mTxn.originalTraceNo,
                       mTxn.originalTransDateTime,
                       mTxn.originalBatchNo,
                       mTxn.originalReferNo, mTxn.txnWay);
           }
       }


    }

    /**
     * Same routing as startPosWorkWithAmount but starts a void sale, which always uses the full
     * payAmount.
     */
    void startPosWork(final TxnModel mTxn) {
        final DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
        if (deviceModel ==null) {
            //未配置设备，进入设备设置
            final Intent intent=new Intent();
            intent.setClass(this, DeviceSettingMainActivity.class);
            this.startActivityForResult(intent, 40002);
        }
        else
        {
            final DeviceTypeEnum deviceType = deviceModel.getDeviceType();
            if((DeviceTypeEnum.VI.equals(deviceType) || DeviceTypeEnum.VII.equals(deviceType)) && !isWxPay)
            {
                PosWorkNoPinActivity.startVoidSale(this,
                        mTxn.payAmount,
                        mTxn.originalTraceNo,
                        mTxn.originalTransDateTime,
                        mTxn.originalBatchNo,
                        mTxn.originalReferNo, mTxn.txnWay);
            }
            else
            {
                PosWorkActivity.startVoidSaleActivity(this,
                        mTxn.payAmount,
                        mTxn.originalTraceNo,
                        mTxn.originalTransDateTime,
                        mTxn.originalBatchNo,
                        mTxn.originalReferNo, mTxn.txnWay);
            }
        }
    }

    TextWatcher textWatcher = new AmountInputWatcher(this);
    /**
     * Handles the scan refund response. onSuccess receives server replies whose business result
     * may still be false, so it checks isResult and shows either the server's message or a success
     * alert, each with its own exit listener.
     */
    class RefundResultCallback implements ResponseCallback<TxnBackData> {
        final RefundOrCancelActivity refundActivity = RefundOrCancelActivity.this;

        @Override
        public void onSuccess(ResponseResult<TxnBackData> result) {
            AppLogger.debug("devuser","退款结果 resultMSG:"+result.getErrorMsg());
            RefundOrCancelActivity.this.dismissProgress();
            if (!result.isResult()) {
                RefundOrCancelActivity.this.showAlert(result.getErrorMsg(), new RefundOrCancelExitListener(this));
            } else {
               RefundOrCancelActivity.this.showAlert(txnTypeName + "成功",new RefundOrCancelExitListenerAlt(this));

            }
        }

        @Override
        public void onFailed(ResponseResult<TxnBackData> result) {
            // Transport failure shows a fixed refund-failed alert.
            AppLogger.debug("devuser","退款失败 result:"+result);
            RefundOrCancelActivity.this.showAlert("退款失败", new RefundOrCancelExitListenerSecond(this));
        }
    }

    /**
     * Builds the scan refund form from the terminal data in customModel and the original
     * transaction, refunding the full payAmount. termTraceNo is "000" followed by the current
     * millisecond count, so a 13-digit count gives 16 characters; termBatchNo is the date in
     * yyMMdd and timeStamp the time in yyyyMMddHHmmss.
     */
    void requestScanRefund(TxnModel mTxn)
    {
        AppLogger.debug("devuser","扫码撤销。。。srvEntryMode:"+mTxn.srvEntryMode);


        final String timeStamp = DateUtils.formatTimestamp(System.currentTimeMillis(),"yyyyMMddHHmmss");
        final String url = MPosSdk.getTerminalInfo() + "/command/pureAppPay/refund";

            final Map<String, String> postData = new HashMap<>();
            postData.put("merchantNo", customModel.posMerchantID);
            postData.put("terminalId", customModel.terminalNo);
            String termTraceNo = "000" + Long.toString(System.currentTimeMillis());
            postData.put("termTraceNo", termTraceNo);
            final String termBatchNo = DateUtils.formatTimestamp(System.currentTimeMillis(),"yyMMdd");
            postData.put("termBatchNo", termBatchNo);
            final String channel = mTxn.txnWay;
            postData.put("channel", channel);
            postData.put("appId", "mpos");

            postData.put("origTermTraceNo", mTxn.originalTraceNo);
            postData.put("origTermBatchNo", mTxn.originalBatchNo);
            postData.put("origTxnNo", mTxn.originalReferNo);
            // The original date is taken from originalFormatTxnTime, not from the
            // originalTransDateTime field that isTxnDataValid checks.
            postData.put("origTxnDate", mTxn.originalFormatTxnTime);
            postData.put("refundAmount", mTxn.payAmount);
            postData.put("scanType", mTxn.srvEntryMode);
            postData.put("authId", customModel.authId);
            postData.put("timeStamp", timeStamp);

            // Signing must come before signType and signMsg are added, so those two keys are not
            // part of the signed fields.
            final String signMsg = Signer.sign(postData);
        // 只记录参数名，避免授权标识写入日志
        AppLogger.debug("devuser","map:"+postData.keySet().toString());
            postData.put("signType", "MD5");
            postData.put("signMsg", signMsg);
        AppLogger.debug("devuser","signMsg:"+signMsg);
            AppLogger.debug("devuser","打印接口需要数据....");
            // The reply goes to RefundResultCallback, which closes the progress dialog and shows
            // the outcome.
            VolleyRequester.getInstance().request(url, postData, new TxnBackDataTypeToken(this).getType(), new RefundResultCallback());

    }
}
