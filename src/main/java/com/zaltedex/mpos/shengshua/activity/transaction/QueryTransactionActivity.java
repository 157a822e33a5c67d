/*
 * Lists the transaction records of the current month and the three before it as expandable groups,
 * one per month, with its trades as children. onCreate starts a chain of requests, one month at a
 * time; each response, in onSuccess or onFailure, sends the next one, and the request code that
 * comes back names the month. Responses with code 9 instead append another page of trades to the
 * group at groupIndex, and each group's pageNo holds the next page to ask for, or -1 when no more
 * remain.
 */
package com.zaltedex.mpos.shengshua.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.withdrawal.QueryWithdrawalActivity;
import com.zaltedex.mpos.shengshua.adapter.QueryTransactionAdapter;
import com.zaltedex.mpos.shengshua.framework.BaseExpandableListActivity;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.QueryTransactionModel;
import com.zaltedex.mpos.shengshua.model.QueryTransactionModel.StatisticsList;
import com.zaltedex.mpos.shengshua.model.QueryTransactionModel.TradeModel;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QueryTransactionActivity extends BaseExpandableListActivity implements ResultCallback {
	private static final String TAG = QueryWithdrawalActivity.class.getSimpleName();
	/**
	 * Parallel lists: index i holds group i's summary and its trades. Both are handed to the
	 * adapter, so they must always grow and shrink together.
	 */
	List<StatisticsList> statisticsList;
	List<List<TradeModel>> tradeLists;

	private QueryTransactionAdapter adapter;
	private PullToRefreshExpandableListView pullRefreshList;
	/**
	 * The offset of the next month to request. It starts at 0 and steps down to -4, so month codes
	 * are 0 to -3 and never 9.
	 */
	int monthOffset;
	/**
	 * The group that a code-9 response is appended to; nothing in this class assigns it, so it
	 * must be set before such a request is sent.
	 */
	int groupIndex;
	/**
	 * Mirrors the "10" sent in loadTradeList; a page shorter than this is taken as the last one,
	 * so both values must change together.
	 */
	private final int pageSize = 10;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// The lines below use pullRefreshList, which only setupViews assigns, so it must have run
		// by the time initLayout returns.
		super.initLayout(R.layout.active_query_withdrawal);
		((ExpandableListView) pullRefreshList.getRefreshableView()).setGroupIndicator(null);
		((ExpandableListView) pullRefreshList.getRefreshableView()).setDivider(null);
		showLoading();
		// Starts a chain. Every month's success or failure calls loadNextMonth again, so requests
		// run one after another.
		loadNextMonth();
	}

	final void loadNextMonth() {
		// Traced from 0, the offsets sent are 0, -1, -2 and -3; at -4 the chain ends and the
		// loading view is hidden.
		if (monthOffset > -4) {
			// The offset is also the request code, and onSuccess treats the returned code as
			// this offset.
			loadTradeList("" + monthOffset, monthOffset, 1);
			--monthOffset;
		} else {
			hideLoading();
		}
	}

	@Override
	protected void setupData() {
		// Capacity 4 matches the four months requested; both lists start empty.
		this.statisticsList = new ArrayList<StatisticsList>(4);
		this.tradeLists = new ArrayList<List<TradeModel>>(4);
	}

	@Override
	protected void setupViews() {
		setTitleText("交易记录");
		this.pullRefreshList = ((PullToRefreshExpandableListView) findViewById(R.id.pull_refresh_expandable_list));
		this.adapter = new QueryTransactionAdapter(this, this.statisticsList, this.tradeLists);
		this.pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		setListAdapter(this.adapter);
		this.pullRefreshList.setOnRefreshListener(new QueryTransactionRefreshListener(this));
	}

	final void resetList() {
		// Both lists are cleared together, with the adapter notified before and after, so they
		// stay the same length.
		this.adapter.notifyDataSetInvalidated();
		this.statisticsList.clear();
		this.tradeLists.clear();
		this.adapter.notifyDataSetChanged();
		this.pullRefreshList.j();
	}

	final void refreshList() {
		// Does nothing until setupViews has created both the list and the adapter.
		if ((this.pullRefreshList != null) && (this.adapter != null)) {
			this.adapter.notifyDataSetChanged();
			this.pullRefreshList.j();
		}
	}

	final int findExpandedGroup() {
		// -999 is returned when no group qualifies. Only groups with pageNo above 0 count, so
		// empty months (0) and exhausted groups (-1) are skipped. If groups 0 and 2 are expanded
		// with pageNo 2 and 1, the result is 2.
		int lastExpandedGroup = -999;
		for (int i = 0; i < this.adapter.getGroupCount(); ++i) {
			if ((((ExpandableListView) this.pullRefreshList.getRefreshableView()).isGroupExpanded(i)) && (this.statisticsList.get(i).pageNo > 0)) {
				lastExpandedGroup = i;
			}
		}
		return lastExpandedGroup;
	}

	final void loadTradeList(String month, int groupPoiton, int pageNo) {
		String url = ClientApp.instance.getHostUrl() + "/command/transaction/getTradeListByMonth";
		Bundle localBundle = new Bundle();
		// The month is sent as offset text relative to now, such as "-2".
		localBundle.putString("month", month);
		// Without a logged-in user an empty authId is sent.
		localBundle.putString("authId", AppInfoManager.getInstance().getUser() == null ? "" : AppInfoManager.getInstance().getUser().authId);
		localBundle.putString("pageSize", "10");
		localBundle.putString("pageNo", "" + pageNo);
		MPosRequestTask localMPosRequestTask = new MPosRequestTask<>(this, "", url, "POST", localBundle, groupPoiton, this);
		// The type token gives the task the response shape to parse the body into.
		localMPosRequestTask.setType(new QueryTransactionTypeToken(this).getType());
		localMPosRequestTask.execute(new Void[0]);
	}

	@Override
	public boolean setSelectedChild(int paramInt1, int paramInt2, boolean paramBoolean) {
		return super.setSelectedChild(paramInt1, paramInt2, paramBoolean);
	}

	@Override
	public void setSelectedGroup(int paramInt) {
		super.setSelectedGroup(paramInt);
	}

	@Override
	public boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int paramInt1, int paramInt2, long paramLong) {
		Intent localIntent = new Intent(this.activity, TransactionDetailActivity.class);
		// A row whose trade id is null consumes the click and opens nothing; the intent built
		// above is then dropped.
		if (this.tradeLists.get(paramInt1).get(paramInt2).id == null) {
			return true;
		}
		Bundle localBundle = new Bundle();
		localBundle.putString("orderid", this.tradeLists.get(paramInt1).get(paramInt2).id);
		localIntent.putExtras(localBundle);
		startActivity(localIntent);
		return super.onChildClick(paramExpandableListView, paramView, paramInt1, paramInt2, paramLong);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(int htmlCode, MPosResult paramMPosResult) {
		// loadNextMonth has already stepped past the month it sent, so the month response awaited
		// carries monthOffset + 1; any other (sent before a pull-down restarted the chain) is dropped.
		if ((htmlCode != 9) && (htmlCode != monthOffset + 1)) {
			return;
		}
		// For a month response, the next month is requested before this response is examined, so
		// the chain continues even when the data is empty.
		if (htmlCode != 9) {
			loadNextMonth();
		}
		if ((paramMPosResult == null) || (paramMPosResult.getData() == null)) {
			return;
		} else {
			QueryTransactionModel data = (QueryTransactionModel) paramMPosResult.getData();
			if (data == null) {
				return;
			}

			/** 加载更多 start */
			if (htmlCode == 9) {
				// This branch needs a non-empty statisticsList in the response even though only
				// tradeList is appended.
				if ((data.statisticsList != null) && (data.statisticsList.size() > 0)) {
					// An empty page marks the group as having no more pages.
					if (data.tradeList.isEmpty()) {
						AppLogger.debugFormatted(TAG, "has no more: group={0}, pageNo={1}", groupIndex, statisticsList.get(groupIndex).pageNo);
						statisticsList.get(groupIndex).pageNo = -1;
						AppLogger.debugFormatted(TAG, "next page: group={0}, next pageNo={1}", groupIndex, statisticsList.get(groupIndex).pageNo);
					} else {
						AppLogger.debugFormatted(TAG, "has data: group={0}, pageNo={1}", groupIndex, statisticsList.get(groupIndex).pageNo);
						tradeLists.get(groupIndex).addAll(data.tradeList);
						// 交易记录请求数量不足单页请求数量，可以认为没有下一页
						if (data.tradeList.size() < pageSize) {
							statisticsList.get(groupIndex).pageNo = -1;
						}
						// 页码+1，准备下次请求
						if (statisticsList.get(groupIndex).pageNo >= 0) {
							// For example, pageNo 2 with 10 rows becomes 3, while 7 rows set it to
							// -1, which this check leaves alone.
							statisticsList.get(groupIndex).pageNo++;
						}
						AppLogger.debugFormatted(TAG, "next page: group={0}, next pageNo={1}", groupIndex, statisticsList.get(groupIndex).pageNo);
					}
					refreshList();
				}
			} else {
				/** 初次加载 */
				if ((data.statisticsList.size() > 0) && (data.tradeList.size() > 0)) {
					// 交易记录请求数量不足单页请求数量，可以认为没有下一页
					if (data.tradeList.size() < pageSize) {
						data.statisticsList.get(0).pageNo = -1;
					}
					// Only the first summary in the response is kept, and its offset is stored in
					// it, because group indexes stop matching offsets once a month fails.
					data.statisticsList.get(0).monthOffset = htmlCode;
					this.statisticsList.add(data.statisticsList.get(0));
					this.tradeLists.add(data.tradeList);
				} else {
					// A month without trades still gets a group with zero totals, pageNo 0, so
					// findExpandedGroup skips it, and one blank row.
					statisticsList.add(createEmptyStatistics(htmlCode));
					tradeLists.add(createEmptyTradeList());
				}

				if (monthOffset == 0) {
					hideLoading();
				}
				refreshList();
				// Group 0, the first month added, is expanded again after each month arrives.
				if (adapter.getGroupCount() > 0) {
					((ExpandableListView) pullRefreshList.getRefreshableView()).expandGroup(0);
				}
			}
		}
	}

	private StatisticsList createEmptyStatistics(int offset) {
		StatisticsList statisticsList = new StatisticsList();
		statisticsList.acquiredFeeAmount = "0";
		// Unlike fetched groups, this one gets its times from the local clock, shifted by the
		// offset.
		statisticsList.beginTime = getBeginTime(offset);
		statisticsList.beginTimeMonth = getBeginMonth(offset);
		statisticsList.count = 0;
		statisticsList.endTime = 0;
		statisticsList.receiptAmount = "0";
		statisticsList.settleAmount = "0";
		statisticsList.pageNo = 0;
		statisticsList.monthOffset = offset;
		return statisticsList;
	}

	private int getBeginMonth(int offset) {
		// Called in January with offset -1, the calendar moves into December of the year before,
		// so 12 is returned.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, offset);
		int year = calendar.get(Calendar.YEAR); // 获取年
		int month = calendar.get(Calendar.MONTH) + 1; // 获取月份，0表示1月份
		return month;
	}

	private long getBeginTime(int offset) {
		// The current instant is moved by whole months, not to the start of a month; from 31
		// March, -1 gives the last day of February.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, offset);
		return calendar.getTimeInMillis();
	}

	private List<TradeModel> createEmptyTradeList() {
		List<TradeModel> tradeList = new ArrayList<TradeModel>();
		// One blank entry gives the empty month a child row to show.
		tradeList.add(new TradeModel());
		return tradeList;
	}

	@Override
	public void onFailure(int paramInt, MPosResult paramMPosResult) {
		// A month response not awaited is dropped, as in onSuccess.
		if ((paramInt != 9) && (paramInt != monthOffset + 1)) {
			return;
		}
		// A failed month still continues the chain but adds no group, so every later group sits
		// one index lower than its offset suggests.
		if (paramInt != 9) {
			loadNextMonth();
		}
		handleError(paramMPosResult);
		refreshList();
	}
}
