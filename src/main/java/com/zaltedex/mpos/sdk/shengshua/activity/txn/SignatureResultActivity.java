/*
 * Shows the result of a signed transaction, using intent extras from the signature screen:
 * terminal, order and reference numbers, time, card, amount, and a status line built from the
 * transaction type name and the response code. The signature image is loaded asynchronously by
 * SignFileUtil into ResultHandler. The handler displays the image and deletes the file when the
 * result flag is true. The buttons lead to VouchersActivity or back to the gathering screen, and
 * the back key always returns to that gathering screen.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.core.java.signfile.SignFileUtil;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;

import java.lang.ref.WeakReference;

/**
 * Description: 交易结果及签购单显示Activity
 *
 */
public class SignatureResultActivity extends BaseMPosInitedActivity {

    /** 启动本页面的 Intent */
    private Intent resultIntent;

    /**
     * The handler is created during construction on the main thread, so image messages are handled
     * there.
     */
    private Handler handler = new ResultHandler(this);

    private String filePath;
    
    private int transType;
    
    boolean isOutsideOrder;
    

    TransactionType transactionType;

    @Override
    public void onReady(Bundle savedInstanceState) {
        setContentView(getLayoutRes("sdk_act_txn_sign_result"));

        // 读取签名页传递的内容
        resultIntent = getIntent();
        // 获取签名文件路径和签名参数
        filePath = resultIntent.getStringExtra("file");
        String tagName = resultIntent.getStringExtra("tagName");
        // The load runs asynchronously and reports through handler; the message with what == 1
        // carries the Bitmap.
        SignFileUtil.loadSignImageAsync(filePath, tagName, handler);
        isOutsideOrder = resultIntent.getBooleanExtra("txnIsOutsideOrder", false);

        initViews();
    }

    /**
     * Description: 初始化所有的Views内容
     */
    private void initViews() {
           // This is the same intent as resultIntent.
           Intent intent = getIntent();
        // 终端号
        ((TextView)findViewById(getIdRes("terminalId"))).setText(customModel.terminalNo);
        // 订单号
        ((TextView)findViewById(getIdRes("orderNo"))).setText(intent.getStringExtra("serialNo"));
        // 参考号
        ((TextView)findViewById(getIdRes("referenceNo"))).setText(intent.getStringExtra("referNum"));
        // 交易时间
        ((TextView)findViewById(getIdRes("tradeTime"))).setText(intent.getStringExtra("transTime"));
        // 卡号
        ((TextView)findViewById(getIdRes("tradeCardNo"))).setText(getIntent().getStringExtra("cardNumber"));
        // 交易类型和交易状态
        TextView tradeStatusView = (TextView)findViewById(getIdRes("tradeStatus"));
        String txnStatus = intent.getStringExtra("txnResponse");
        // Only the code "00" counts as success; for example, "05" or a missing response (null)
        // gives the "失败" text.
        String success = "00";
        transType = intent.getIntExtra("transType", 0);
        // transType defaults to 0 when absent, and the resolved type is kept for returnToHome.
        transactionType = TransactionType.find(transType);
        String transName = transactionType.getName();
        if (success.equals(txnStatus)) {
            tradeStatusView.setText(transName + "成功");
        } else {
            tradeStatusView.setText(transName + "失败");

        }
        // 交易金额
        ((TextView)findViewById(getIdRes("tradeAmount"))).setText(intent.getStringExtra("price"));

        // Click handling is delegated to listener objects that hold this activity.
        findViewById(getIdRes("btnSendCerti")).setOnClickListener(new SignatureResultClickListener(this));
        findViewById(getIdRes("btnContinue")).setOnClickListener(new SignatureResultNextListener(this));
    }

    /**
     * 发送签购单到手机
     */
    public void goToVouchers() {
        Intent intent = new Intent();
        intent.setClass(this, VouchersActivity.class);
        // The voucher screen receives the payer's phone, card, amount, time and reference number,
        // and VouchersActivity uses the card number's last four digits.
        intent.putExtra("txnPayerPhoneNumber", getIntent().getStringExtra("txnPayerPhoneNumber"));
        intent.putExtra("terminalNo", customModel.terminalNo);
        intent.putExtra("bankCode", getIntent().getStringExtra("bankCode"));
        intent.putExtra("cardNumber", getIntent().getStringExtra("cardNumber"));
        intent.putExtra("amount", getIntent().getStringExtra("price"));
        intent.putExtra("transDate", getIntent().getStringExtra("transTime"));
        intent.putExtra("referNo", getIntent().getStringExtra("referNum"));
        intent.putExtra("transType", transType);
        startActivity(intent);
        // This screen finishes after launching the voucher screen, so it is not returned to.
        finish();
    }

    /**
     * 再次收款
     */
    final void returnToHome() {
    	// 如果是从外部跳转过来，则直接返回
    	if(isOutsideOrder) {
    		setResult(1);
    	} else if (TransactionType.SALE.equals(transactionType) || TransactionType.UNKNOWN.equals(transactionType)) {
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
     * Holds the activity only weakly, so a late image message does not keep a destroyed activity
     * in memory.
     */
    static class ResultHandler extends Handler {

        WeakReference<SignatureResultActivity> activityRef;

        ResultHandler(SignatureResultActivity mActivity) {
            activityRef = new WeakReference<SignatureResultActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            SignatureResultActivity activity = activityRef.get();
            // If the activity has been collected, the message is dropped.
            if (activity == null) {
                return;
            }
            ImageView imSign = (ImageView)activity.findViewById(activity.getIdRes("imSign"));
            AppLogger.debug("dev_user", "msg........" + msg.what);
            // 加载图片成功
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap)msg.obj;
                if (bitmap != null) {
                    // A null bitmap leaves the ImageView unchanged, but the file deletion below
                    // still runs.
                    imSign.setImageBitmap(bitmap);
                }
                // 仅成功时删除签名文件
                Boolean result = Boolean.valueOf(activity.resultIntent.getBooleanExtra("result", false));
                // The file is kept when the flag is false or missing.
                if (result.booleanValue()) {
                    SignFileUtil.removeSignFile(activity.filePath);
                }
            }
        }

    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down of BACK is replaced by the same gathering relaunch as returnToHome, whatever
        // the transaction type or origin.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 禁止返回
            Intent intent = new Intent();
            intent.putExtra("trans_finished", true);
            intent.setClass(getApplicationContext(), PosWorkNoPinGatheringActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
