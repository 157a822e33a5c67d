/*
 * Lets a merchant choose card trades and request a straight settlement of them. onCreate sends two
 * independent requests. The account info (code 0) fills the StraightlySettleConfig limits. The
 * real-name check (code 3) either sends the user to an ID, bank-account or auth page and finishes,
 * or asks for fast-settle info (code 4). When fast settle is enabled but not automatic, the order
 * list (code 1) is turned into a ListPager and shown through TradeOrderAdapter, whose paging and
 * selection messages come back through SettleHandler. computeSettleTotal keeps the config's
 * amount, fee, count and ids in step with the selection; confirmSettle checks those totals before
 * submitSettle (code 2) sends the chosen ids.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.adapter.TradeOrderAdapter;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.AccountInfo;
import com.zaltedex.mpos.shengshua.model.FastSettleInfo;
import com.zaltedex.mpos.shengshua.model.ListPager;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.QueryList;
import com.zaltedex.mpos.shengshua.model.RealnameInfo;
import com.zaltedex.mpos.shengshua.model.StraightlySettleConfig;
import com.zaltedex.mpos.shengshua.model.StraightlySettleModel;
import com.zaltedex.mpos.shengshua.model.TradeOrder;
import com.zaltedex.mpos.shengshua.model.WithdrawRealInfoAndDeposit;
import com.zaltedex.mpos.shengshua.model.WithdrawSettingParcelable;
import com.zaltedex.mpos.shengshua.token.AmountFormat;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StraightlySettleActivity extends BaseActivity implements ResultCallback {

	TextView tipsText;
	ListView tradeList;
	LinearLayout emptyView;
	Button confirmButton;
	Button nextButton;

	/**
	 * Holds both the server limits written by applyAccountConfig and the selection totals written
	 * by computeSettleTotal, which submitSettle and showSuccess read back.
	 */
	StraightlySettleConfig config;
	TradeOrderAdapter orderAdapter;
	private WithdrawRealInfoAndDeposit realInfo;

	/**
	 * A null pager means no order list has arrived yet, and loadTrades then asks the server
	 * instead of paging from memory.
	 */
	private ListPager<TradeOrder> pager;
	/**
	 * This is the adapter's backing list: real trades plus, while more pages remain, one trailing
	 * placeholder row that totals and select-all checks skip via isRealOrder.
	 */
	private List<TradeOrder> orders;
	/**
	 * Handed to each new TradeOrderAdapter so the adapter can post MSG_MORE and
	 * MSG_SELECTION_CHANGED back to this activity.
	 */
	private Handler handler = new SettleHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.activity_straightly_settle);
		initView();
		// Both requests go out without waiting on each other; onSuccess routes each reply by its
		// request code.
		requestAccountInfo();
		requestRealnameInfo();
	}

	// Handles paging and selection-change messages sent by the trade list adapter
	private static class SettleHandler extends WeakHandler<StraightlySettleActivity> {
		public SettleHandler(StraightlySettleActivity activity) {
			super(activity);
		}

		@Override
		protected void dispatch(StraightlySettleActivity activity, Message msg) {
			if (msg.what == TradeOrderAdapter.MSG_MORE) {
				// Asks for the page after the last one shown; loadTrades then appends it from the
				// pager in memory.
				activity.loadTrades(activity.pager.getPageIndex() + 1);
			} else if (msg.what == TradeOrderAdapter.MSG_SELECTION_CHANGED) {
				// A selection change refreshes both the select-all image and the amount and fee
				// tips.
				activity.updateSelectAllButton(activity.isAllSelected());
				activity.refreshSummary();
			}
		}
	}

	private void initView() {
		this.setTitleText(this.getString(R.string.straightly_settle_title));
		config = new StraightlySettleConfig();
		orders = new ArrayList<TradeOrder>();

		nextButton = (Button) findViewById(R.id.next);
		// The button starts with the all-selected image but no tag, so toggleSelectAll treats it
		// as not all selected until updateSelectAllButton sets one.
		nextButton.setBackgroundResource(R.drawable.select_all);
		nextButton.setWidth((int) getResources().getDimension(R.dimen.digitPan));
		tipsText = (TextView) findViewById(R.id.txt_tips);
		tradeList = (ListView) findViewById(R.id.list_trade);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		// setEmptyView lets the list view show this layout only when the adapter has no rows.
		tradeList.setEmptyView(emptyView);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new SettleSubmitClickListener(this));
		nextButton.setOnClickListener(new SettleQueryClickListener(this));
		emptyView.setOnClickListener(new SettlePageClickListener(this));
	}

	private void requestRealnameInfo() {
		String url = userId + "/command/merchant/realname/query";
		Bundle params = new Bundle();
		String auth=null;
		// When no user is stored, an empty authId is sent rather than skipping the request.
		if(AppInfoManager.getInstance().getUser()!=null)
			auth=AppInfoManager.getInstance().getUser().authId;
		else
			auth="";
		params.putString("authId",auth);

		MPosRequestTask requestTask = new MPosRequestTask<>(this, "", url, "POST",
				params, 3, this);
		requestTask.setType(new RealnameInfoType(this).getType());
		requestTask.execute();
		this.showLoading();
	}

	private void requestAccountInfo() {
		String url = userId + "/command/merchant/info/myAccount";
		Bundle params = new Bundle();
		params.putString("authId", AppInfoManager.getInstance().getUser().authId);
		MPosRequestTask requestTask = new MPosRequestTask<>(this, "", url, "POST", params,
				0, this);
		requestTask.setType(new AccountInfoType(this).getType());
		requestTask.execute();
		this.showLoading();
	}

	private void requestSettleOrders() {
		String url = userId + "/command/settle/getStraightlySettleOrderList";
		Bundle params = new Bundle();
		params.putString("authId", AppInfoManager.getInstance().getUser().authId);
		MPosRequestTask requestTask = new MPosRequestTask<>(this, "", url, "POST", params,
				1, this);
		requestTask.setType(new SettleListType(this).getType());
		requestTask.execute();
		this.showLoading();
	}

	final void submitSettle() {
		String url = userId + "/command/settle/straightlySettle";
		Bundle params = new Bundle();
		params.putString("authId", AppInfoManager.getInstance().getUser().authId);
		// The ids come from the last computeSettleTotal run, which confirmSettle performs just
		// before the confirm dialog; for example, ids A1 and B2 are sent as "A1,B2".
		params.putString("orderIds", com.zaltedex.mpos.shengshua.token.StringUtils.join(config.getSettleOrderIds()
				.toArray(), ","));
		MPosRequestTask requestTask = new MPosRequestTask<>(this, "", url, "POST", params,
				2, this);
		// Request code 2: any success shows the summary built from the config totals.
		requestTask.setType(new NestedResultType(this).getType());
		requestTask.execute();
		this.showLoading();
	}

	private void loadTrades(int pageNo) {
		AppLogger.debug("StraightlySettleActivity", "加载交易记录");
		if (orderAdapter == null) {
			orderAdapter = new TradeOrderAdapter(this, orders, handler);
			tradeList.setAdapter(orderAdapter);
		}
		// Page numbers start at 1. handleOrderList builds the pager and calls back here with page
		// 1, which then takes the else branch.
		if (pager == null || pageNo < 1) {// 查询第一页
			requestSettleOrders();
		} else {
			// The empty state is set before the page is appended, so the views match whether the
			// pager holds any trades.
			updateEmptyState();
			appendPage(pageNo);
			refreshSummary();
		}
	}

	final void reload() {
		this.orders.clear();
		this.pager = null;
		// Clearing the adapter and pager makes loadTrades build a new adapter and fetch from the
		// server again.
		this.orderAdapter = null;
		loadTrades(1);
	}

	private void applyAccountConfig(MPosResult result) {
		AccountInfo info = (AccountInfo) result.getData();
		config.setStraightFlag(info.straightlySettleConfig.straightFlag);
		// Each limit is parsed from a string with BigDecimal, so a non-numeric value throws
		// NumberFormatException and leaves the remaining fields unset.
		config.setStraightCredit(new BigDecimal(info.straightlySettleConfig.credit));
		config.setStraightValidCredit(new BigDecimal(info.straightlySettleConfig.validCredit));
		config.setStraightFeeRate(new BigDecimal(info.straightlySettleConfig.feeRate));
		String floorAmt = info.straightlySettleConfig.floorAmt;
		config.setFloorAmt(new BigDecimal(floorAmt));
	}

	private void handleFastSettle(MPosResult result) {
		FastSettleInfo info = (FastSettleInfo) result.getData();
		// Only the string "1" counts as enabled; null or any other value shows the not-enabled
		// message.
		if (info != null && info.fastSettleFlag != null && info.fastSettleFlag.equals("1")) {
			if (info.autoFastSettleFlag != null && info.autoFastSettleFlag.equals("1")) {
				// Merchants with automatic fast settlement only see this notice, and the trade
				// list is not loaded for them.
				showMessageDialog("您为自动快速结算商户，所有交易将自动进行快速结算", new SettleFinishDialogListener(this));
			} else {
				loadTrades(1);
			}
		} else {
			showMessage("您还未开通快速结算，请联系代理商开通");
		}
	}

	private void handleRealnameResult(MPosResult result) {
		WithdrawRealInfoAndDeposit info = (WithdrawRealInfoAndDeposit) result.getData();
		// realInfo is stored even when null, and case 1 below reads it again.
		this.realInfo = info;
		// A reply without data or without its real-name part does nothing, like an unknown status.
		if (info == null || info.realnameAuth == null) {
			return;
		}
		// Status 0 or 2 leads to the ID page, 1 to the bank-account check, and 3 or 4 to the auth
		// page.
		switch (((RealnameInfo) info.realnameAuth).authStatus) {
		case 0:
		case 2:
			ToastUtil.showLong(this, "未实名认证或实名认证失败,请实名认证");
			goToIdCardSetting(info);
			break;
		case 1:
			// A missing bank account object or a blank account number sends the user to the info
			// page instead of loading fast-settle info.
			if (realInfo.bankAccount == null || StringUtils.isBlank(realInfo.bankAccount.bankAccount)) {
				ToastUtil.showLong(this, "银行账户信息有误,请填写银行账号信息");
				goToInfoSetting(info);
			} else {
				requestFastSettleInfo();
			}
			break;
		case 3:
		case 4:
			goToAuth();
			break;
		}
	}

	private void requestFastSettleInfo() {
		String url = userId + "/command/settle/getMposFastSettleInfo";
		Bundle params = new Bundle();
		String auth=null;
		if(AppInfoManager.getInstance().getUser()!=null)
			auth=AppInfoManager.getInstance().getUser().authId;
		else
			auth="";
		params.putString("authId", auth);
		MPosRequestTask requestTask = new MPosRequestTask<>(this, "", url, "POST", params,
				4, this);
		requestTask.setType(new FastSettleInfoType(this).getType());
		requestTask.execute();
		this.showLoading();
	}

	private void goToIdCardSetting(WithdrawRealInfoAndDeposit info) {
		Intent intent = new Intent();
		intent.setClass(context, WithdrawalSettingByIDCardActivity.class);
		WithdrawSettingParcelable withdrawSettingInfo = new WithdrawSettingParcelable();
		withdrawSettingInfo.setIdCardNumber(((RealnameInfo) info.realnameAuth).idNo);
		withdrawSettingInfo.setRealName(((RealnameInfo) info.realnameAuth).realname);
		intent.putExtra("withdrawSetting", withdrawSettingInfo);
		startActivityForResult(intent, 100);
		// The activity finishes right after starting the next page, so it leaves the back stack.
		this.finish();
	}

	private void handleOrderList(MPosResult result) {
		if(result.getData() != null){
			QueryList queryList = (QueryList) result.getData();
			List records = queryList.records;
			// A reply with null data or null records leaves the current list untouched.
			if(records != null){
				List<TradeOrder> tradeList = new ArrayList<TradeOrder>();
				// Each record becomes a TradeOrder: the amount is parsed with BigDecimal, and the
				// server's selected flag becomes the initial willCash.
				for (StraightlySettleModel model : (List<StraightlySettleModel>) records) {
					TradeOrder order = new TradeOrder();
					order.setId(model.orderNo);
					order.setTradeCard(model.pan);
					order.setTradeAmount(new BigDecimal(model.amount));
					order.setTradeTime(model.txnTime);
					order.setTradeType(model.txnType);
					order.setWillCash(model.selected);
					tradeList.add(order);
				}
				pager = new ListPager(tradeList);
				// The page size is set to the record count, so a single page holds every record.
				pager.setPageSize(tradeList.size());
				// orders is emptied before page 1 is appended so the fresh records don't stack on
				// the old ones; pager is non-null now, so loadTrades pages from memory.
				this.orders.clear();
				loadTrades(1);
			}
		}		
	}

	private void appendPage(int pageNo) {
		List<TradeOrder> list = pager.getListAt(pageNo);
		if (list != null) {
			// A trailing placeholder is removed before the new page is added, so it can only sit
			// at the end.
			if (this.orders.size() > 0 && !TradeOrderAdapter.isRealOrder(orders.get(orders.size() - 1))) {
				this.orders.remove(orders.size() - 1);
			}
			this.orders.addAll(list);
			// A placeholder is added only while more pages follow; for example, page 2 of 3 gets
			// one and page 3 of 3 does not.
			if (pageNo < pager.getPageCount())
				this.orders.add(new TradeOrder(TradeOrderAdapter.PLACEHOLDER_ID));
			orderAdapter.setOrders(this.orders);
			orderAdapter.notifyDataSetChanged();
			updateSelectAllButton(isAllSelected());
			refreshSummary();
			// The index is recorded last, and SettleHandler adds one to it to request the next
			// page.
			pager.setPageIndex(pageNo);
		}
	}

	final void refreshOrderList() {
		// This fetches again without clearing orders or pager; handleOrderList clears orders when
		// the reply arrives.
		requestSettleOrders();
	}

	final void toggleSelectAll() {
		// Tag "Y" means all selected; the loop sets every row, placeholders included, to the
		// opposite state.
		boolean allSelected = "Y".equals(nextButton.getTag());
		for (TradeOrder temp : this.orders) {
			temp.setWillCash(!allSelected);
		}
		orderAdapter.notifyDataSetChanged();
		updateSelectAllButton(!allSelected);
		refreshSummary();
	}

	private boolean isAllSelected() {
		for (TradeOrder temp : this.orders) {
			// Placeholders are ignored, so an empty list or a list of only placeholders counts as
			// all selected.
			if (TradeOrderAdapter.isRealOrder(temp) && !temp.isWillCash()) {
				return false;
			}
		}
		return true;
	}

	private BigDecimal computeSettleTotal() {
		BigDecimal amount=new BigDecimal(0);
		BigDecimal fee= new BigDecimal(0);
		int count = 0;
		List<String> orderIds = new ArrayList<String>();
		for (TradeOrder temp : this.orders) {
			if (TradeOrderAdapter.isRealOrder(temp) && temp.isWillCash()) {
				amount=amount.add(temp.getTradeAmount());
				
				BigDecimal feeRate = config.getStraightFeeRate();
				// Each trade's fee is rounded half-up to 2 places before summing: 33.33 at rate
				// 0.006 is 0.19998, which becomes 0.20.
				fee=fee.add(temp.getTradeAmount().multiply(feeRate).setScale(2, BigDecimal.ROUND_HALF_UP));
				
				count++;
				orderIds.add(temp.getId());
			}
		}
		// The config's selection totals are overwritten on every call, so they reflect the
		// selection at the time of the last call.
		config.setSettleAmount(amount);
		config.setSettleCount(count);
		config.setSettleFee(fee);
		config.setSettleOrderIds(orderIds);
		return amount;
	}

	final void confirmSettle() {
		BigDecimal amount = this.computeSettleTotal();
		// The checks run in order: nothing selected, then over the valid credit, then below the
		// floor. With credit 1000 and floor 10, an amount of 5 gets the floor message, 1200 gets
		// the credit message, and 500 opens the confirm dialog.
		if (amount.compareTo(new BigDecimal(0)) <= 0) {
			showMessage("请选择需要快速结算交易");
		} else if (amount.compareTo(config.getStraightValidCredit()) > 0) {
			showMessage("申请金额大于可用额度，请取消部分交易");
		} else {
			BigDecimal floorAmt = config.getFloorAmt();
			// A null floor amount also leads to the minimum-amount message.
			if(floorAmt!=null && amount.compareTo(floorAmt) >= 0)
				showConfirm("是否确认发起结算请求？");
			else
				showMessage("申请金额不能小于最低标准金额，最低标准为:" + floorAmt+" 元");
		}
	}

	private void showConfirm(String message) {
		ConfirmDialog.createConfirmDialog(context, message, new SettleConfirmDialogListener(this)).show();
	}

	private void refreshSummary() {
		// Totals are recomputed first so the tips show the amount and fee of the current
		// selection.
		computeSettleTotal();
		tipsText.setText(getString(R.string.straightly_settle_tips,
				AmountFormat.format(config.getSettleAmount()),
				AmountFormat.format(config.getSettleFee())
				));
		tipsText.setVisibility(View.VISIBLE);		
	}
	
	private void updateSelectAllButton(boolean allSelected) {
		if (nextButton.getVisibility() != View.VISIBLE) {
			nextButton.setVisibility(View.VISIBLE);
		}
		if (allSelected) {
			nextButton.setBackgroundResource(R.drawable.select_all);
			// This tag is the state toggleSelectAll reads back on the next tap.
			nextButton.setTag("Y");
		} else {
			nextButton.setBackgroundResource(R.drawable.no_select_all);
			nextButton.setTag("N");
		}
	}

	private void updateEmptyState() {
		if(pager.isEmpty()) {
			tipsText.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.INVISIBLE);
		}
		else {
			tipsText.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	private void showSuccess() {
		this.getString(R.string.straightly_settle_suc);
		String detail = this.getString(R.string.straightly_settle_suc_desc);
		StringBuilder sb = new StringBuilder();
		// Amount, count and fee come from the config as computed at confirm time, each on its own
		// "\r\n" line, followed by a blank line and the description.
		sb.append("申请金额：").append(AmountFormat.format(config.getSettleAmount()))
				.append(getString(R.string.yuan)).append("\r\n");
		sb.append("申请笔数：").append(config.getSettleCount()).append("\r\n");
		sb.append("手  续  费：").append(AmountFormat.format(config.getSettleFee()))
				.append(getString(R.string.yuan)).append("\r\n");
		sb.append("\r\n").append(detail);
		this.showSuccessDialog(sb.toString());
	}

	private void showSuccessDialog(String message) {
		ConfirmDialog.createMessageDialog(context, message, new SettleCancelDialogListener(this)).show();
	}

	@Override
	public void onSuccess(int requestCode, MPosResult result) {
		this.hideLoading();
		// Request codes are 0 for account info, 1 for the order list, 2 for the settle submit, 3
		// for real-name and 4 for fast-settle info; any other code is ignored.
		switch (requestCode) {
		case 0:
			this.applyAccountConfig(result);
			break;
		case 3:
			this.handleRealnameResult(result);
			break;
		case 4:
			this.handleFastSettle(result);
			break;
		case 1:
			this.handleOrderList(result);
			break;
		case 2:
			this.showSuccess();
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, MPosResult result) {
		this.handleError(result);
	}

	private void goToAuth() {
		Intent intent = new Intent();
		intent.setClass(context, WithdrawalDuringAuthActivity.class);
		startActivityForResult(intent, 102);
		// The activity finishes right after starting the auth page, like the other redirects from
		// handleRealnameResult.
		this.finish();
	}

	private void goToInfoSetting(WithdrawRealInfoAndDeposit info) {
		Intent intent = new Intent();
		intent.setClass(context, WithdrawalSettingByInfoActivity.class);
		WithdrawSettingParcelable withdrawSettingInfo = new WithdrawSettingParcelable();
		withdrawSettingInfo.setIdCardNumber(((RealnameInfo) info.realnameAuth).idNo);
		withdrawSettingInfo.setRealName(((RealnameInfo) info.realnameAuth).realname);
		intent.putExtra("withdrawSetting", withdrawSettingInfo);
		startActivityForResult(intent, 101);
		this.finish();
	}
}
