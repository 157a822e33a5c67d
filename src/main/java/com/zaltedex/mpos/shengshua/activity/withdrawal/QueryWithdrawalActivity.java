/*
 * Lists withdrawal records grouped by month in a pull-to-refresh expandable list. Loading runs as
 * a chain: loadNextMonth sends one request per month offset (0, -1, -2, -3), with the offset as
 * groupIndex. Each month's onSuccess or onFailure sends the next request before handling its own
 * result, so groups are added in month order. Results with code 9 instead append a further page to
 * the group at selectedGroupIndex. groupList and childList are read by matching index, so each
 * group is always added together with its child list.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.adapter.QueryWithdrawalAdapter;
import com.zaltedex.mpos.shengshua.framework.BaseExpandableListActivity;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.QueryList;
import com.zaltedex.mpos.shengshua.model.QueryWithdrawalGroup;
import com.zaltedex.mpos.shengshua.model.Withdrawal;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QueryWithdrawalActivity extends BaseExpandableListActivity implements ResultCallback {
    private static final String TAG = QueryWithdrawalActivity.class.getSimpleName();
    private PullToRefreshExpandableListView listView;
    private QueryWithdrawalAdapter adapter;
    /**
     * Holds one entry per loaded month; childList at the same index holds that month's rows.
     */
    List<QueryWithdrawalGroup> groupList;
    List<List<Withdrawal>> childList;
    /**
     * This is the offset of the next month to request, counting down from 0. Once a request is
     * sent, it already points one month earlier.
     */
    int monthOffset = 0;
    /**
     * This is the group that code-9 results are appended to; this class only reads it.
     */
    int selectedGroupIndex;
    /**
     * The page size is also the end-of-data test: a page with fewer than 10 rows sets its group's
     * pageNo to -1.
     */
    private final int PAGE_SIZE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.active_query_withdrawal);

        // The indicator is hidden when month 0 arrives and again when the chain runs past month
        // -3.
        showLoading();

        // Starts the chain of month requests; each month response triggers the next one.
        loadNextMonth();

        // 去掉分组指示图标和分隔线
        listView.getRefreshableView().setGroupIndicator(null);
        // listView is assigned only in setupViews, so these calls need that to have run during
        // initLayout.
        listView.getRefreshableView().setDivider(null);
    }

    // 依次加载本月及之前三个月的记录,全部加载完后隐藏加载框
    final void loadNextMonth() {
        // For example, offsets 0, -1, -2 and -3 are requested. After -3 is sent, monthOffset is
        // -4, so the next call hides loading instead of sending another request.
        if (monthOffset > -4) {
            loadByMonth("" + monthOffset, monthOffset, 1);
            monthOffset--;
        } else {
            hideLoading();
        }
    }

    @Override
    protected void setupData() {
        groupList = new ArrayList<QueryWithdrawalGroup>();
        childList = new ArrayList<List<Withdrawal>>();
    }

    @Override
    protected void setupViews() {
        setTitleText("提现记录");
        listView = (PullToRefreshExpandableListView) findViewById(R.id.pull_refresh_expandable_list);
        adapter = new QueryWithdrawalAdapter(this, groupList, childList);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setListAdapter(adapter);

        listView.setOnRefreshListener(new QueryWithdrawalRefreshListener(this));
    }

    /**
     * Returns the highest-index expanded group whose pageNo is above 0, or -999 when none
     * qualifies. Groups at -1, which are fully loaded, never qualify.
     */
    final int findExpandedGroup() {
        int expandedGroup = -999;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (listView.getRefreshableView().isGroupExpanded(i)) {
                if (groupList.get(i).pageNo > 0) {
                    expandedGroup = i;
                }
            }
        }
        return expandedGroup;
    }

    /**
     * month is the offset as text, for example "-2", and groupIndex is handed to the task as the
     * request code. authId is sent empty when no user is logged in.
     */
    final void loadByMonth(String month, int groupIndex, int pageNo) {
        String url = ClientApp.instance.getHostUrl() + "/command/withdraw/queryByMonth";
        Bundle data = new Bundle();
        data.putString("month", month);
        data.putString("authId", (AppInfoManager.getInstance().getUser() == null) ? "" : AppInfoManager.getInstance().getUser().authId);
        data.putString("pageSize", "" + PAGE_SIZE);
        data.putString("pageNo", "" + pageNo);
        MPosRequestTask<MPosResult> request = new MPosRequestTask<MPosResult>(this, "", url, "POST",
                data, groupIndex, this);
        // onSuccess casts the parsed data to QueryList, so the type set here must produce one.
        request.setType(new QueryWithdrawalListType(this).getType());
        request.execute();
    }

    /**
     * Does nothing if a callback arrives before the list or adapter exist. Otherwise it redraws
     * and ends any pull-to-refresh spinner.
     */
    final void refreshAdapter() {
        if ((listView == null) || (adapter == null)) {
            return;
        }

        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    @Override
    public boolean setSelectedChild(int groupPosition, int childPosition, boolean shouldExpandGroup) {
        return super.setSelectedChild(groupPosition, childPosition, shouldExpandGroup);
    }

    @Override
    public void setSelectedGroup(int groupIndex) {
        super.setSelectedGroup(groupIndex);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        Intent intent = new Intent(this.activity, WithdrawalDetailActivity.class);
        Withdrawal temp = childList.get(groupPosition).get(childPosition);
        // For rows lacking an accountID, returning true consumes the click without opening the
        // detail screen.
        if ((temp.accountID == null) || (temp.accountID.length() == 0)) {
            return true;
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", childList.get(groupPosition).get(childPosition));
            intent.putExtras(bundle);
            startActivity(intent);
            return super.onChildClick(parent, v, groupPosition, childPosition, id);
        }
    }

    /**
     * Invalidates the adapter before emptying both lists, then redraws the empty list and ends the
     * refresh indicator. monthOffset is not touched here, so any reload must reset it separately.
     */
    final void resetList() {
        adapter.notifyDataSetInvalidated();
        groupList.clear();
        childList.clear();
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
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
    public void onSuccess(int resultcode, MPosResult result) {
        // loadNextMonth has already stepped past the month it sent, so the month response awaited
        // carries monthOffset + 1; any other (sent before a pull-down restarted the chain) is dropped.
        if ((resultcode != 9) && (resultcode != monthOffset + 1)) {
            return;
        }
        // For a month response, the next month is requested before this result is handled.
        if (resultcode != 9) {
            loadNextMonth();
        }

        // A null payload or a null queryList adds nothing, although the next month has already
        // been requested.
        if (result.getData() != null) {
            QueryList wstmp = (QueryList) result.getData();
            if ((wstmp != null) && (wstmp.queryList != null)) {
                List<Withdrawal> listChild2 = wstmp.queryList;
                int size = listChild2.size();
                double total2 = sumPayAmount(listChild2);
                int temp_offsetFromcurrentDate = 0;
                if (resultcode == 9) {
                    // 加载更多:追加到当前选中的分组
                    QueryWithdrawalGroup group444 = groupList.get(selectedGroupIndex);
                    // An empty page means there is nothing more to load: pageNo goes to -1 and
                    // count, money and rows stay as they were.
                    if (listChild2.isEmpty()) {
                        group444.pageNo = -1;
                    } else {
                        group444.count += size;
                        // Adding through decimal strings avoids binary drift: 0.1 + 0.2 as doubles
                        // gives 0.30000000000000004, but through BigDecimal it gives 0.3.
                        BigDecimal temp01 = new BigDecimal(Double.toString(total2));
                        BigDecimal temp02 = new BigDecimal(Double.toString(group444.money));
                        group444.money = (temp02.add(temp01)).doubleValue();
                        if (listChild2.size() < PAGE_SIZE) {
                            group444.pageNo = -1;
                        } else {
                            // A negative pageNo is left alone; otherwise it steps to the next
                            // page, so 1 becomes 2.
                            if (group444.pageNo >= 0) {
                                group444.pageNo++;
                            }
                        }
                        childList.get(selectedGroupIndex).addAll(listChild2);
                    }
                    refreshAdapter();
                } else {
                    QueryWithdrawalGroup group = new QueryWithdrawalGroup();
                    temp_offsetFromcurrentDate = resultcode;
                    group.monthOffset = resultcode;
                    // Only offsets 0 to -3 are expected, and any other value leaves date unset.
                    // For example, a response for -2 received in March is labelled with 1 and the
                    // month character.
                    switch (resultcode) {
                    case 0:
                        group.date = "本月";
                        break;
                    case -1:
                        group.date = getMonthOf(temp_offsetFromcurrentDate) + "月";
                        break;
                    case -2:
                        group.date = getMonthOf(temp_offsetFromcurrentDate) + "月";
                        break;
                    case -3:
                        group.date = getMonthOf(temp_offsetFromcurrentDate) + "月";
                        break;
                    default:
                        break;
                    }
                    group.count = size;
                    group.money = total2;
                    groupList.add(group);
                    // An empty month still gets one child row holding a new Withdrawal, so the
                    // group has a row to show.
                    if (listChild2.size() == 0) {
                        childList.add(emptyWithdrawalList());
                    } else {
                        // A short first page already holds the whole month, so the group is marked
                        // as fully loaded.
                        if (listChild2.size() < PAGE_SIZE) {
                            group.pageNo = -1;
                        }
                        childList.add(listChild2);
                    }
                    
                    refreshAdapter();
                    // Month 0 is the first group added, so index 0 is this month; it is expanded
                    // and loading is hidden as soon as it arrives.
                    if (resultcode == 0) {
                        hideLoading();
                        listView.getRefreshableView().expandGroup(0);
                    }
                }
            }
        }
    }

    private List<Withdrawal> emptyWithdrawalList() {
        List<Withdrawal> emptySet = new ArrayList<Withdrawal>();
        Withdrawal tempWithdrawal = new Withdrawal();
        emptySet.add(tempWithdrawal);
        return emptySet;
    }

    // 返回相对当前月偏移后的月份(1-12)
    private int getMonthOf(int forwordOffset) {
        int year = 0;
        int month = 0;
        Calendar calendar = Calendar.getInstance();
        int beforeCurretDate = forwordOffset;
        calendar.add(Calendar.MONTH, beforeCurretDate);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        return month + 1;
    }

    /**
     * Adds each payAmount as a BigDecimal and converts the sum to double only once, at the end; an
     * empty list gives 0.
     */
    private double sumPayAmount(List<Withdrawal> tempListChild2) {
        BigDecimal total = new BigDecimal(0);
        for (int i = 0; i < tempListChild2.size(); i++) {
            Withdrawal tempWithdrawal = tempListChild2.get(i);
            BigDecimal temp02 = new BigDecimal(tempWithdrawal.payAmount);
            total = total.add(temp02);
        }
        return total.doubleValue();
    }

    @Override
    public void onFailure(int responseCode, MPosResult result) {
        // A month response not awaited is dropped, as in onSuccess. A failed month adds no group
        // (each group keeps its own monthOffset); the chain still moves on to the next month.
        if ((responseCode != 9) && (responseCode != monthOffset + 1)) {
            return;
        }
        if (responseCode != 9) {
            loadNextMonth();
        }

        // Ends the refresh spinner so a failed pull does not leave it turning, then reports the
        // error.
        refreshAdapter();
        handleError(result);
    }
}
