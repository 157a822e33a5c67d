/*
 * Shows the detail of one transaction and offers a single action button for it. onCreate takes the
 * "orderid" extra, and loadDetail POSTs it to getTrade; the reply comes back to onSuccess or
 * onFailure. showDetail fills the views, decides whether the signature area is shown, and labels
 * the button as cancel, refund, re-sign or back; TransactionDetailClickListener then acts on that
 * label. startRefundOrCancel hands a TxnModel to RefundOrCancelActivity, and startSignature opens
 * SignatureActivity with request code 9. onActivityResult passes the returned signature file to
 * SignFileUtil, and TransactionDetailHandler shows the resulting bitmap. The identifiers that
 * startSignature sends are only set once showDetail has run.
 */
package com.zaltedex.mpos.shengshua.activity.transaction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.core.java.signfile.SignFileUtil;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.RefundOrCancelActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.SignatureActivity;
import com.zaltedex.mpos.sdk.shengshua.model.TxnModel;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.TransactionDetailModel;
import com.zaltedex.mpos.shengshua.model.User;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/** 交易详情页面 */
public class TransactionDetailActivity extends BaseActivity implements ResultCallback {
    private static final String TAG = TransactionDetailActivity.class.getSimpleName();
    /** 终端ID */
    private TextView terminalIdView;
    /** 订单号 */
    private TextView orderIdView;
    /** 参考号 */
    private TextView referenceView;
    /** 交易时间 */
    private TextView transactionTimeView;
    /** 银行卡号 */
    private TextView bankCardView;
    /** 订单类型 */
    private TextView transactionTypeView;
    /** 交易状态 */
    private TextView statusView;
    /** 订单金额 */
    private TextView amountView;
    /** 已退款金额 */
    private TextView refundedAmountView;
    /** 撤销/退货/补签名/返回按钮 */
    Button confirmButton;
    /** 已退款金额LinearLayout */
    private LinearLayout refundedLayout;
    /** 订单类型LinearLayout */
    private LinearLayout typeLayout;
    /** 签名图片LinearLayout */
    private LinearLayout signLayout;
    /** 是否隐藏签名区域 */
    private boolean noCardPan;

    /** 详情Model */
    private TransactionDetailModel detailModel;
    /** 是否扫码订单 */
    private boolean isScanOrder;
    /** 是否已签 */
    private boolean hasSignature;
    /** 补签名后能否退货 */
    private boolean canResign;
    /** 签名图片 */
    private ImageView signImageView;
    /** 流水号 */
    private String traceNo;
    /** 交易类型 */
    private String orderType;
    /** 参考号 */
    private String referNo;
    /** 批次号 */
    private String batchNo;
    /** 签名图片暂存文件路径 */
    private String filePath;
    /** 签名页面返回的结果 */
    private Intent resultIntent;

    /**
     * Without an "orderid" extra, the screen shows an error toast and closes before any request is
     * sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.active_transaction_detail);
        setTitleText(R.string.trading_detail);
        Bundle bundle = getIntent().getExtras();
        String orderId = bundle.getString("orderid");
        if (orderId == null) {
            showToast("参数错误");
            finish();
            return;
        }
        loadDetail(orderId);
    }

    /** 获取交易详情 */
    private void loadDetail(String orderId) {
        // The request carries the order id and the logged-in user's authId, and it passes this
        // activity as the ResultCallback that receives the reply.
        String taskUrl = ClientApp.instance.getHostUrl() + "/command/transaction/getTrade";
        Bundle params = new Bundle();
        params.putString("orderId", orderId);
        params.putString("authId", AppInfoManager.getInstance().getUser().authId);
        MPosRequestTask requestTask =
                new MPosRequestTask<>(this, "", taskUrl, "POST", params, 1, this);
        // This TypeToken makes the task parse the reply as MPosResult<TransactionDetailModel>,
        // which is why onSuccess can cast data.getData() to TransactionDetailModel.
        requestTask.setType(new TransactionDetailTypeToken(this).getType());
        requestTask.execute();
        showLoading();
    }

    /**
     * Sets the flags that later clicks and onActivityResult read (isScanOrder, noCardPan,
     * hasSignature, canResign) and saves the four identifiers for the signature page.
     */
    private void showDetail(TransactionDetailModel transactionDetail) {
        // An orderType of "3" later makes startRefundOrCancel choose SCAN_VOIDSALE, whatever
        // canCancel and canRefund say.
        if ("3".equals(transactionDetail.orderType)) {
            AppLogger.debug("devlog", "这是一笔扫码支付订单");
            isScanOrder = true;
        } else {
            AppLogger.debug("devlog", "这是一笔普通消费订单");
            isScanOrder = false;
        }
        // 卡号为空或以0开头时不显示签名区域
        if (!TextUtils.isEmpty(transactionDetail.shortPanByFormat)
                && !transactionDetail.shortPanByFormat.substring(0, 1).equals("0")) {
            noCardPan = false;
        } else {
            noCardPan = true;
        }

        if (noCardPan) {
            signLayout.setVisibility(View.GONE);
        } else {
            signLayout.setVisibility(View.VISIBLE);
            // Only "0" and "-1" count as unsigned. Any other hadSign value, null included, counts
            // as signed and triggers loading the image.
            if ("0".equals(transactionDetail.hadSign) || "-1".equals(transactionDetail.hadSign)) {
                hasSignature = false;
                signImageView.setVisibility(View.GONE);
            } else {
            hasSignature = true;
                signImageView.setVisibility(View.VISIBLE);
                User user = AppInfoManager.getInstance().getUser();
                // The image URL carries the user's authId, merchantId and terminalId and the
                // detail's signatureImg as query parameters.
                String imageUrl =
                        ClientApp.instance.getHostUrl() + "/command/transaction/mposSignImage" + "?authId="
                                + user.authId + "&merchantId=" + user.merchantId + "&terminalId=" + user.terminalId
                                + "&signatureImgUrl=" + transactionDetail.signatureImg;
                VolleyRequester.getInstance().loadImage(signImageView, imageUrl);
            }
        }
        terminalIdView.setText(transactionDetail.terminalId);
        // The order-number row shows termTraceNo.
        orderIdView.setText(transactionDetail.termTraceNo);
        referenceView.setText(transactionDetail.refNO);
        transactionTimeView.setText(transactionDetail.formatTxnTime);
        bankCardView.setText(transactionDetail.shortPanByFormat);
        statusView.setText(transactionDetail.orderStatusName);
        // Only entry modes "031" and "032" are appended. For example, type name T with mode "031"
        // shows as "T(031)", while any other mode shows T alone.
        String subType =
                ("031".equals(transactionDetail.srvEntryMode) || "032".equals(transactionDetail.srvEntryMode)) ? transactionDetail.orderTypeName
                        + "(" + transactionDetail.srvEntryMode + ")" : transactionDetail.orderTypeName;
        transactionTypeView.setText(subType);
        AppLogger.info("devlog", "termTraceNo:" + transactionDetail.termTraceNo + ",id:" + transactionDetail.id);

        amountView.setText(transactionDetail.orderAmt);

        // The button is hidden first, and each branch below shows it with exactly one label.
        // TransactionDetailClickListener matches the labels "返回" and "补签名" as literal text, so the
        // strings must stay identical in both places.
        confirmButton.setVisibility(View.GONE);

        // Cancel takes priority over refund; startRefundOrCancel applies the same order when it
        // picks the transaction type.
        if (transactionDetail.canCancel) {
            confirmButton.setText("撤销");
            confirmButton.setVisibility(View.VISIBLE);
        } else if (transactionDetail.canRefund) {
            // An unsigned refundable card transaction has to be re-signed first. canResign true
            // makes onActivityResult relabel the button as 申请退货 after signing.
            if (!hasSignature && !noCardPan) {
                canResign = true;
                confirmButton.setText("补签名");
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setText("申请退货");
                confirmButton.setVisibility(View.VISIBLE);
                // 显示已退款金额
                if (transactionDetail.canRefundAmount != null
                        && !(transactionDetail.canRefundAmount.toString().trim().length() <= 0)) {
                    BigDecimal BigDecimalOrderAmt = new BigDecimal(transactionDetail.orderAmt);
                    BigDecimal BigDecimalCanRefundAmount = new BigDecimal(transactionDetail.canRefundAmount);
                    if (BigDecimalOrderAmt.subtract(BigDecimalCanRefundAmount).doubleValue() > 0) {
                        refundedLayout.setVisibility(View.VISIBLE);
                        refundedAmountView.setText(""
                                + BigDecimalOrderAmt.subtract(BigDecimalCanRefundAmount).doubleValue());
                    }
                }
            }
        } else {
            // hadSign is only dereferenced here when noCardPan and hasSignature are both false.
            // That means the branch above found "0" or "-1", so the value is non-null, and 补签名
            // appears here only for "0".
            if (hasSignature || noCardPan || transactionDetail.hadSign.equals("-1")) {
                confirmButton.setText("返回");
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                canResign = false;
                confirmButton.setText("补签名");
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
        // These four values are what startSignature sends to SignatureActivity.
        traceNo = transactionDetail.termTraceNo;
        referNo = transactionDetail.refNO;
        orderType = transactionDetail.orderType;
        batchNo = transactionDetail.termBatchNo;
    }

    /**
     * Binds the views that showDetail writes to, and installs the listener that reads
     * confirmButton's label on each click.
     */
    @Override
    protected void setupViews() {
        terminalIdView = (TextView) findViewById(R.id.terminalId);
        orderIdView = (TextView) findViewById(R.id.orderid);
        referenceView = (TextView) findViewById(R.id.reference);
        transactionTimeView = (TextView) findViewById(R.id.transaction_time);
        bankCardView = (TextView) findViewById(R.id.bank_card);
        statusView = (TextView) findViewById(R.id.transaction_status);
        transactionTypeView = (TextView) findViewById(R.id.transaction_type);
        amountView = (TextView) findViewById(R.id.money);
        refundedAmountView = (TextView) findViewById(R.id.has_retired);
        refundedLayout = (LinearLayout) findViewById(R.id.lin_has_retired);
        signImageView = (ImageView) findViewById(R.id.imSign);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new TransactionDetailClickListener(this));
        typeLayout = (LinearLayout) findViewById(R.id.transaction_type_ll);
        signLayout = (LinearLayout) findViewById(R.id.sign_img_ll);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A null payload counts as a failed load: the user is asked to retry and the screen closes.
     */
    @Override
    public void onSuccess(int code, MPosResult data) {
        hideLoading();
        detailModel = (TransactionDetailModel) data.getData();
        if (detailModel != null) {
            showDetail(detailModel);
        } else {
            showToast("数据未成功加载，请重试");
            finish();
        }
    }

    @Override
    public void onFailure(int code, MPosResult data) {
        // The failed result goes to BaseActivity's handleError.
        handleError(data);
    }

    /** 进入撤销或退货页面。 */
    final void startRefundOrCancel() {
        // Whether or not a model was loaded, finish() at the end removes this screen, so leaving
        // RefundOrCancelActivity does not return here.
        if (detailModel != null) {
            TxnModel model = new TxnModel();
            // Scan-code orders always use SCAN_VOIDSALE, regardless of the cancel and refund
            // flags.
            if (isScanOrder) {
                model.txnType = TransactionType.SCAN_VOIDSALE;
            } else {
                // Cancel wins over refund, as on the button. If neither flag is true, txnType
                // keeps TxnModel's initial value.
                if (detailModel.canCancel) {
                    model.txnType = TransactionType.VOIDSALE;
                } else if (detailModel.canRefund) {
                    model.txnType = TransactionType.REFUND;
                }
            }
            // These copy the original transaction's identifiers. enableRefundAmount receives
            // canRefundAmount, the same value that showDetail subtracted from orderAmt.
            model.bankName = detailModel.issuerCodeName;
            model.shortPan = detailModel.shortPan;
            model.payAmount = detailModel.orderAmt;
            model.originalTraceNo = detailModel.termTraceNo;
            model.originalTransDateTime = detailModel.txnTime;
            model.originalBatchNo = detailModel.termBatchNo;
            model.originalReferNo = detailModel.refNO;
            model.originalFormatTxnTime = detailModel.formatTxnTime;
            model.enableRefundAmount = detailModel.canRefundAmount;
            model.txnWay = detailModel.txnWay;
            // srvEntryMode is copied only when it is non-empty, so an empty value leaves
            // TxnModel's own value in place.
            if (!TextUtils.isEmpty(detailModel.srvEntryMode)) {
                model.srvEntryMode = detailModel.srvEntryMode;
            }
            Intent intent = new Intent();
            intent.setClass(this, RefundOrCancelActivity.class);
            // putExtra accepts the model only because TxnModel is Serializable or Parcelable.
            intent.putExtra("txn_model", model);
            startActivity(intent);
        } else {
            showToast("数据未成功加载，请重试");
        }
        finish();
    }

    /** 进入补签名页面。 */
    final void startSignature() {
        // Request code 9 is the one that onActivityResult checks. The key
        // ACTION_IS_FROM_TRANSACTON_DETAIL is sent exactly as spelled.
        Intent i = new Intent();
        i.setClass(this, SignatureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("referNum", referNo);
        bundle.putString("trace_no", traceNo);
        bundle.putString("transType", orderType);
        bundle.putString("batch_no", batchNo);
        bundle.putBoolean("ACTION_IS_FROM_TRANSACTON_DETAIL", true);
        i.putExtras(bundle);
        startActivityForResult(i, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any result code returned for request 9 that carries a data intent.
        if (requestCode == 9 && data != null) {
            // The label follows canResign from showDetail: a refundable transaction becomes 申请退货
            // once signed, and any other becomes 返回.
            signImageView.setVisibility(View.VISIBLE);
            if (canResign){
                confirmButton.setText("申请退货");
            } else{
                confirmButton.setText("返回");
            }
            confirmButton.setVisibility(View.VISIBLE);
            // resultIntent and filePath are stored because the handler reads both when the bitmap
            // arrives later.
            resultIntent = data;
            filePath = resultIntent.getStringExtra("file");
            String tagName = resultIntent.getStringExtra("tagName");
            // The load is asynchronous, and its result arrives in handler, which was created when
            // the activity was constructed.
            SignFileUtil.loadSignImageAsync(filePath, tagName, handler);
        }
    }

    /**
     * 异步加载签名图片Handler。
     */
    static class TransactionDetailHandler extends Handler {
        /**
         * The weak reference keeps a pending load from holding the activity; once the activity is
         * collected, handleMessage drops the message.
         */
        WeakReference<TransactionDetailActivity> activityRef;

        TransactionDetailHandler(TransactionDetailActivity activity) {
            this.activityRef = new WeakReference<TransactionDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TransactionDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            final ImageView imgView = (ImageView) activity.findViewById(R.id.imSign);
            AppLogger.debug("devlog", "msg........" + msg.what);
            // Only messages with what == 1 are handled, and a null bitmap leaves the image as it
            // was.
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    imgView.setImageBitmap(bitmap);
                }
                // 删除暂存的签名图片文件
                if (Boolean.valueOf(activity.resultIntent.getBooleanExtra("result", false))) {
                    SignFileUtil.removeSignFile(activity.filePath);
                }
            }
        }
    }

    /**
     * Created during construction, so it exists before onActivityResult can pass it to
     * SignFileUtil.
     */
    private Handler handler = new TransactionDetailHandler(this);

}
