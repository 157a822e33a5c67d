/*
 * Collects a payment amount, payment type, payer name and payer phone, validates them, and passes
 * them to a card-reading screen chosen by the connected device type. onReady reads the payee name
 * and fee values from the launching intent, calls checkDeviceReady, builds the form and subscribes
 * to the transaction data observable. Every onResume refreshes the passthrough title button and
 * runs a reversal check. When transaction file content exists for the terminal and the trade lock
 * is free, that check starts a reversal task whose outcome returns through ReversalCallback. The
 * reversing flag stops overlapping checks, and the form is cleared on restart or when a new intent
 * reports a finished transaction.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.SdCardUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.utils.logcat.LogCacheManager;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.processor.main.MPosMainTxn;
import com.zaltedex.mpos.sdk.core.java.signfile.TransFileHelper;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceRomTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.MPosTxnTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.TxnResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.CodedValue;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.txn.TxnHelper;

import java.util.Observable;
import java.util.Observer;

public class GatheringActivity extends BaseMPosInitedActivity implements
		Observer {

	/**
	 * Also used by the static ReversalCallback for its log lines.
	 */
	private static final String TAG = GatheringActivity.class.getSimpleName();

	private TextView payeeNameText;

	// 收款金额
	EditText amountEdit;

	// 收款类别
	EditText typeEdit;

	private EditText payerNameEdit;

	private EditText payerPhoneEdit;

	private View confirmButton;
	
	DeviceRomTask linkHelper;
	
	private String payeeName;

	double feeRate;
	
	double feeMax;

	/**
	 * Cleared by gotoTxn before it validates anything.
	 */
	boolean pendingTxn;
	
	TextView feeRateText;
	
	/**
	 * Parallel to typeLabels: the code at index i goes with the label at index i, so "2" pairs
	 * with the second label; the chosen code is kept as typeEdit's tag and the label as its text.
	 */
	final String[] typeCodes = { "1", "2", "3", "4" };
	final String[] typeLabels = { "房租", "旧物转让", "家政服务","劳务代办" };

	@Override
	public void onReady(Bundle savedInstanceState) {
		// 初始化收款界面
		setContentView(getLayoutRes("sdk_act_txn_gathering"));

		// 获取用户名
		this.payeeName = super.getIntent().getStringExtra("userName");
		// Both fee extras fall back to 0 when the launching intent does not carry them.
		this.feeRate = super.getIntent().getDoubleExtra("feeRate", 0);
		this.feeMax = super.getIntent().getDoubleExtra("feeMax", 0);
		
		this.checkDeviceReady();

		this.initViews();
		
		// Paired with deleteObserver in onDestroy; otherwise the observable would keep notifying
		// and referencing a destroyed activity.
		TransactionDataManager.getDataObservable().addObserver(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start; the helper is created once and only its check is repeated.
		this.initLinkHelper();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		this.refreshPassthrough(); //否则退出passthrough回来标题按钮不会变化
		// Runs on every resume; the reversing flag keeps a second reversal from starting while one
		// is in flight.
		this.checkReversal();
	}

	@Override
	protected void onDestroy() {
		TransactionDataManager.getDataObservable().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-OK result for request 40001 produces a toast; other requests and successful
		// results are ignored.
		if (requestCode == 40001 && resultCode != RESULT_OK) {
			showToastRes(getStringRes("device_link_mode_null"));
		}
	}
	
	// 进入internal M15,M18页面
	public void startCardReader(Activity activity, String amount,
			String typeCode, String typeLabel, String payerName,
			String payerPhone, String agentNo) {

		// gotoTxn calls this only after confirming a non-null device model with an enabled link
		// mode, so the model is not null-checked here.
		DeviceManager deviceManager = DeviceManager.getInstance();
		DeviceModel deviceModel = deviceManager.getDeviceModel();
		DeviceTypeEnum deviceType = deviceModel.getDeviceType();

		// Only types VI, VII and VIII open PosWorkNoPinActivity; every other type only gets a
		// toast.
		if (DeviceTypeEnum.VI.equals(deviceType)
				|| DeviceTypeEnum.VII.equals(deviceType)
				|| DeviceTypeEnum.VIII.equals(deviceType)) {
			AppLogger.debug("mposdev", "进入M15,M18机型刷卡页面");
			PosWorkNoPinActivity.startSale(activity, amount, typeCode,
					typeLabel, payerName, payerPhone, agentNo);
		} else {
			// 进入原始机型刷卡页面
			AppLogger.debug("mposdev", "进入原始机型刷卡页面");
			showToast("不能识别的设备类型，请重新设置");
		}

	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		final Bundle bundle = intent.getExtras();
		// A missing trans_finished key reads as false and leaves the form untouched.
		final boolean transFinished = bundle
				.getBoolean("trans_finished");
		if (transFinished) {
			resetForm();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the form whenever the activity comes back from being stopped, such as after
		// returning from the card-reading screen.
		resetForm();
	}

	final void resetForm() {
		amountEdit.setText("");
		payerNameEdit.setText("");
		payerPhoneEdit.setText("");
		// The tag is cleared together with the text because gotoTxn reads the type code from the
		// tag.
		typeEdit.setTag("");
		typeEdit.setText("");
		feeRateText.setText("0.00");
		// 重新允许确定按钮点击
		this.confirmButton.setEnabled(true);
		confirmButton.setClickable(true);
		//把焦点转移到收款金额
		amountEdit.requestFocus();
	}

	private void initLinkHelper() {
		// Created lazily with a RomUpgradeCallback bound to this activity and reused afterwards.
		if (linkHelper == null)
			linkHelper = new DeviceRomTask(this, new RomUpgradeCallback(this));

		linkHelper.check();
	}

	public void initViews() {
		this.payeeNameText = (TextView) findViewById(this.getIdRes("txnPayeeNameTxt"));
		this.payeeNameText.setText(payeeName);

		this.amountEdit = (EditText) findViewById(this.getIdRes("txnAmoutTxt"));
		// Unsigned with decimal allowed, so only digits and a decimal point can be typed.
		amountEdit.setKeyListener(new DigitsKeyListener(false, true));
		amountEdit.addTextChangedListener(new AmountTextWatcher(this));

		this.typeEdit = (EditText) findViewById(this.getIdRes("txnTypeTxt"));
		this.feeRateText = (TextView) findViewById(this.getIdRes("feeRateTxt"));
		this.feeRateText.setText("0.00");
		this.typeEdit.setOnClickListener(new PayTypeClickListener(this));

		this.payerNameEdit = (EditText) findViewById(this
				.getIdRes("txnPayerNameTxt"));
		this.payerPhoneEdit = (EditText) findViewById(this
				.getIdRes("txnPayerPhoneNumTxt"));

		// 添加事件
		this.confirmButton = (View) findViewById(this.getIdRes("btnconfirm"));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	/**
	 * 校验输入后进入刷卡交易
	 */
	final void gotoTxn() {
		// This reset happens before any validation, so progress is hidden, the helper is reset and
		// pendingTxn is cleared even when a check below returns early.
		AppLogger.debug("mposdev", "~~~after rom  gotoTxn~~~");
		dismissProgress();
		linkHelper.reset();
		pendingTxn = false;

		if (!SdCardUtils.isAvailable()) {
			AppLogger.debug(TAG, "SD卡不可用");
			showToast("SD卡不可用，请检查SD卡后重试！");
			return;
		}

		DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
		// Stops with a toast when no device model exists or its link mode is disabled.
		if (deviceModel == null || !deviceModel.getLinkMode().isEnable()) {
			showToastRes(getStringRes("device_link_mode_null"));
			return;
		}

		// 若输入不通过，直接返回
		if (this.validateInput(amountEdit, "number", "收款金额",
				"^(([1-9]+)|([0-9]+\\.[0-9]{1,2}))|\\d+$", 1, 7)) {
			return;
		}
		if (this.validateInput(typeEdit, "string", "收款类型", null, -1, -1)) {
			return;
		}
		if (this.validateInput(payerNameEdit, "string", "付款人姓名",
				"^[\\u4E00-\\u9FA5]+$", 0, 10)) {
			return;
		}
		// Exactly 11 digits beginning with 1.
		if (this.validateInput(payerPhoneEdit, "string", "付款人手机号码",
				"[1]\\d{10}", 0, 11)) {
			return;
		}

		// 如果输入通过，进入交易流程
		String amount = amountEdit.getText().toString().trim();
		String typeCode = typeEdit.getTag().toString().trim();
		String typeLabel = typeEdit.getText().toString().trim();
		String payerName = payerNameEdit.getText().toString().trim();
		String payerPhone = payerPhoneEdit.getText().toString().trim();

		// 进入internal M15,M18页面
		confirmButton.setClickable(false);
		confirmButton.setEnabled(false);
		startCardReader(this, amount, typeCode, typeLabel, payerName,
				payerPhone, null);

	}

	/**
	 * 校验输入内容是否符合要求
	 * 
	 * @param et
	 *            需要检查的文本对象
	 * @param inputType
	 *            输入类型
	 * @param title
	 *            字段名称
	 * @param regexp
	 *            正则表达式
	 * @param minLength
	 *            最小长度，若为-1则无限制
	 * @param maxLength
	 *            最大长度，若为-1则无限制
	 * @return 验证结果，验证未通过则返回true
	 */
	private boolean validateInput(EditText et, String inputType, String title,
			String regexp, int minLength, int maxLength) {
		// Checks run in order: emptiness (or zero for numbers), then minimum length, maximum
		// length and finally the pattern; the first failure shows a toast and decides the result.
		boolean reject = true;

		String text = et.getText().toString().trim();
		// 比较判空（如果为数字，则判断数字是否为0,非数字则只判断是否为空）
		if ("number".equals(inputType)) {
			// For numeric input a value such as "0.00" counts as empty, not just a blank field.
			if (StringUtils.isEmpty(text) || Double.parseDouble(text) <= 0) {
				reject = true;
				showToast(title + "，不能为空！");
				et.requestFocus();
				et.setSelection(et.length());
				return reject;
			}
		} else {
			if (StringUtils.isEmpty(text)) {
				reject = true;
				showToast(title + "，不能为空！");
				et.requestFocus();
				et.setSelection(et.length());
				return reject;
			}
		}
		// 判断长度
		if (minLength != -1 && text.length() < minLength) {
			reject = true;
			showToast(title + "，输入长度长度少于" + minLength + "字符！");
		} else if (maxLength != -1 && text.length() > maxLength) {
			reject = true;
			showToast(title + "，输入字符过多，必须在" + maxLength + "字符之内！");
		} else if (regexp != null) {
			// 判断是否匹配给定的正则表达式
			if (!text.matches(regexp)) {
				reject = true;
				showToast(title + ",输入类型无效");
			} else {
				reject = false;
			}
		} else {
			reject = false;
		}

		// On rejection, focus moves to the offending field with the cursor at the end of its text.
		if (reject) {
			et.requestFocus();
			et.setSelection(et.length());
		}

		return reject;
	}

	@Override
	protected void setHeadsetState(int state) {
		super.setHeadsetState(state);
		if (headsetPlugged == false) {
			ToastUtil.showLong(this, "请插入刷卡设备");
		}
	}

	private void refreshPassthrough() {
		final DeviceModel deviceModel = DeviceManager.getInstance()
				.getDeviceModel();
		// The right title button and its listener are set only when the current device supports
		// passthrough, and removed otherwise.
		if (deviceModel != null && deviceModel.supportPassthrough()) {

			titleBar.setRightBtnClickListener(new PassthroughClickListener(
					this));
			titleBar.setRightBtnVisible(true);
		} else {
			titleBar.setRightBtnClickListener(null);
			titleBar.setRightBtnVisible(false);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Reacts only to the transaction data observable and only to a CodedValue with code 1; the
		// work is posted with runOnUiThread because Observable calls update on the notifying
		// thread.
		if (observable == TransactionDataManager.getDataObservable()) {
			if (data instanceof CodedValue) {
				CodedValue cd = (CodedValue) data;

				if (cd.getCode() == 1) {
					notifyReversalUi();
				}
			}
		}
	}

	private void notifyReversalUi() {
		runOnUiThread(new GatheringRunnable(this));
	}

	/**
	 * True from starting the reversal task until one of the result paths clears it.
	 */
	private boolean reversing;

	private ReversalCallback reversalCallback = new ReversalCallback(this);

	private void checkReversal() {
		// Skipped while a reversal is running or when there is no custom model or terminal number.
		if (!reversing && customModel != null
				&& !StringUtils.isBlank(customModel.terminalNo)) {
			AppLogger.debug(TAG, "checkReversal");
			AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG,
					"checkReversal", "start");

			if (!SdCardUtils.isAvailable()) {
				AppLogger.debug(TAG, "sdcard is not available");
				AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG,
						"checkReversal", "sdcard is not available");
				// Despite its name, onDeviceSetupSuccess is the failure path: it clears reversing,
				// hides progress, shows the message and restarts the log upload timer.
				onDeviceSetupSuccess("SD卡不可用，请检查SD卡后重试！");
				return;
			}

			showProgress(getString(getStringRes("check_reversal")));

			// No stored transaction content for the terminal means nothing to reverse, so it goes
			// straight to the success path.
			boolean noneedReversal = !TransFileHelper
					.hasTransContent(customModel.terminalNo);
			if (noneedReversal) {
				onReversalSucceed();
				return;
			}

			boolean acquireTradeLock = TxnHelper.isSmcReady();
			AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG,
					"checkReversal", "TradeLock acquire:" + acquireTradeLock);

			// Proceeds only when isSmcReady reports true and isTiming reports false; otherwise the
			// background-processing message is shown.
			if (acquireTradeLock && !TxnHelper.isTiming()) {// 拿到锁了
				AppLogger.debug(TAG, "start to reversal.");
				AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG,
						"checkReversal", "start to reversal");
				try {
					reversing = true;
					// Log upload is paused during the reversal and restarted by
					// onDeviceSetupSuccess.
					LogCacheManager.getInstance(this).stopUpload();
					MPosMainTxn txn = new MPosMainTxn(customModel.deviceId, customModel.terminalNo,
							TransCode.REVERSAL);

					new MPosTxnTask(this, txn, reversalCallback).start();
				} catch (Exception e) {
					onDeviceSetupSuccess("冲正失败");
				}
			} else {
				// 后台还在传输...
				AppLogger.debug("mposdev",
						"TxnHelper.hasTxnTaskRunning()--->" + TxnHelper.isTiming());
				onDeviceSetupSuccess("后台交易正在处理，请稍后操作。谢谢！");
			}
		}

	}

	// 冲正失败
	private void onDeviceSetupSuccess(String msg) {
		// Cleared first so a later resume can try the reversal check again.
		reversing = false;

		// A blank message is replaced with an empty string before it is toasted.
		if (StringUtils.isBlank(msg)) {
			msg = "";
		}

		AppLogger.debug(TAG, "onReversalFailed");
		AppLogger.log(LogLevelEnum.DEBUG, LogLabel.CHECK_REVERSAL, TAG,
				"checkReversal", "onReversalFailed:" + msg);

		dismissProgress();
		showToast(msg);

		LogCacheManager.getInstance(this).startUploadTimer();
	}

	// 冲正成功
	private void onReversalSucceed() {
		reversing = false;
		AppLogger.debug(TAG, "onReversalSucceed");
		AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, "checkReversal",
				"onReversalSucceed");
		dismissProgress();
	}

	/**
	 * Static, so it holds no implicit reference to the activity; the TxnResultHandler base passes
	 * the activity as the first argument of each callback.
	 */
	private static class ReversalCallback extends
			TxnResultHandler<GatheringActivity> {

		public ReversalCallback(GatheringActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(GatheringActivity activity, PospResponse response) {
			activity.onReversalSucceed();
		}

		@Override
		public void onFail(GatheringActivity activity, PospResponse response,
				TxnBizCode error) {
			// A null error code falls back to a generic reversal-failed message.
			if (error == null) {
				AppLogger.debug(TAG, "onFail:" + "冲正失败");
				activity.onDeviceSetupSuccess("冲正失败");
			} else {
				AppLogger.debug(TAG, "onFail:" + error.getDesc());
				activity.onDeviceSetupSuccess(error.getDesc());
			}
		}

		@Override
		public void onNotice(GatheringActivity activity, TxnBizCode status) {
			// Only the last-reversal-check failure and reversal-success statuses are shown as
			// toasts; other statuses are only logged.
			if (status != null) {
				if (TxnBizCode.POS_CHECK_LAST_REVERSAL_FAIL.equals(status)
						|| TxnBizCode.POS_REVERSAL_SUCCESS.equals(status)) {

					activity.showToast(status.getDesc());
					AppLogger.debug(TAG, "onProgress:" + status.getDesc());
				} else {
					AppLogger.debug(TAG, "onProgress [hide]:" + status.getDesc());
				}
			}
		}

	}
}
