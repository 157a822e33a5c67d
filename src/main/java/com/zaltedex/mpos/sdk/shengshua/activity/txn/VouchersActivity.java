/*
 * Sends an electronic signature slip to a phone number. The card's last four digits, the amount,
 * time, reference number and transaction type come from the intent. The number is checked with
 * AmountUtils.isValidPhone before a POST to the sendVoucher endpoint, which carries a random nonce
 * and a hash of nonce and phone. Each send starts a 60-second countdown that disables the button
 * and shows the remaining seconds; when it ends, the button re-enables and the progress dialog is
 * dismissed. The back key goes back to the gathering screen instead of returning to the previous
 * one.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AmountUtils;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.storage.CodeGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送签购单
 */
public class VouchersActivity extends BaseMPosInitedActivity {

    private String cardLast4;

    private String amount;

    private String transDate;

    private String referenceNo;

    TransactionType transactionType;

    SmsCountDownTimer countDownTimer;

    private TextView tipsView;

    private Button okButton;

    private final int resendCount = 0;

    private EditText phoneInput = null;

    @Override
    public void onReady(Bundle savedInstanceState) {
        setContentView(getLayoutRes("sdk_act_txn_voucher"));

        Intent intent = getIntent();

        String cardNumber = intent.getStringExtra("cardNumber");
        // The cardNumber extra must be present with at least four characters, or substring throws
        // and the screen fails to start.
        cardLast4 = cardNumber.substring(cardNumber.length() - 4);
        amount = intent.getStringExtra("amount");
        transDate = intent.getStringExtra("transDate");
        referenceNo = intent.getStringExtra("referNo");
        // A missing transType resolves the code 0 through TransactionType.find.
        transactionType = TransactionType.find(intent.getIntExtra("transType", 0));
        initViews();

    }


    /**
     * Description: 初始化视图及发送按钮的事件监听
     */
    private void initViews() {

        // The countdown lasts 60 000 ms with 1000 ms ticks, so the button shows a countdown of
        // about 59 seconds down to 0.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
        tipsView = (TextView)findViewById(getIdRes("tv_tips"));
        okButton = (Button)findViewById(getIdRes("btnOk"));
        phoneInput = (EditText)findViewById(getIdRes("custPhoneNo"));
        String txnPayerPhoneNumber = getIntent().getStringExtra("txnPayerPhoneNumber");
        // A known payer phone is prefilled, and the cursor is placed at the end of it.
        if (StringUtils.isNotEmpty(txnPayerPhoneNumber)) {
            phoneInput.setText(txnPayerPhoneNumber);
            phoneInput.requestFocus();
            phoneInput.setSelection(txnPayerPhoneNumber.length());
        }
        okButton.setOnClickListener(new VouchersClickListener(this));
    }

    /**
     * 发送签购单电子凭证
     */
    private void sendVoucher() {
        showProgress("正在发送中...");

        // The countdown starts before the request, so the button stays locked for the full minute
        // whatever the reply.
        countDownTimer.start();
        // 获取手机号
        String phoneNo = phoneInput.getText().toString();
        // 设置请求参数
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("authId", customModel.authId);
        paramMap.put("mobile", phoneNo);
        paramMap.put("tradeType", "" + transactionType.getCode());
        // transDate must match "yyyy-MM-dd HH:mm:ss" (the format SignatureActivity writes); it is
        // sent as epoch milliseconds.
        paramMap.put("date", "" + DateUtils.parseDate(transDate, "yyyy-MM-dd HH:mm:ss").getTime());
        paramMap.put("amount", amount);
        paramMap.put("referenceNo", referenceNo);
        paramMap.put("cardLast4", cardLast4);
        
        paramMap.put("smsType", "1");

        String nonce = CodeGenerator.randomDigits();
        // The hash is computed from the nonce and the phone number, and both are also sent as "r"
        // and "m" beside it as "s".
        String code = CodeGenerator.hashToken(nonce, phoneNo);
        paramMap.put("r", nonce);
        paramMap.put("m", phoneNo);
        paramMap.put("s", code);
        // 发送请求：
        String requestURL = MPosSdk.getTerminalInfo() + "/command/transaction/sendVoucher";
        VolleyRequester.getInstance().post(requestURL, paramMap, new StringTypeToken(this).getType(),
            new VouchersSendCallback(this));
    }

    final void returnToGathering() {
        // SALE and UNKNOWN types bring back the existing gathering screen through CLEAR_TOP with
        // SINGLE_TOP. Other types only finish this screen.
        if (TransactionType.SALE.equals(transactionType) || TransactionType.UNKNOWN.equals(transactionType)) {
            Intent intent = new Intent();
            intent.putExtra("trans_finished", true);
            intent.setClass(getApplicationContext(), PosWorkNoPinGatheringActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        finish();
    }

    /**
     * 用户确认发送
     */
    public void confirmSend() {
        // Invalid input only shows an alert, and the timer and the request are not started.
        if( AmountUtils.isValidPhone(phoneInput.getText().toString())){
            hideKeyboard();
            sendVoucher();
        } else {
        	showAlert("请输入正确的手机号");
        }
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the key-down routes back presses through returnToGathering.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 禁止返回
        	returnToGathering();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


	class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, it also dismisses the progress dialog shown by sendVoucher.
            updateResendButton(true, 0);
            dismissProgress();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, so for example 59 500 ms left becomes 59.
            updateResendButton(false, (int)millisUntilFinished / 1000);
        }
    }

    void updateResendButton(boolean resend, int leftSeconds) {
        if (resend) {
            // The button text and state set here are what the user sees once the countdown is
            // over.
            okButton.setText(getString(getStringRes("send_sms_code_4")));
            okButton.setEnabled(true);
        } else {
            // 更新倒计时
            okButton.setText(getString(getStringRes("send_sms_code_3"), leftSeconds));
            okButton.setEnabled(false);
        }
    }

}
