/*
 * Handles pull-to-refresh on QueryWithdrawalActivity's expandable list, driving its month-by-month
 * loading. The pull direction picks between a full reload from the current month and either
 * refreshing the adapter or paging one expanded group. The activity's shared fields monthOffset
 * and selectedGroupIndex are set here just before the matching load call.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zaltedex.mpos.shengshua.model.Withdrawal;

import java.util.List;

/**
 * 刷新监听<br>
 * 1. 下拉时清空列表, 从当月重新加载<br>
 * 2. 上拉时若没有展开的分组(-999), 刷新列表; 否则加载该组下一页明细
 * @ClassName: QueryWithdrawalRefreshListener
 */
class QueryWithdrawalRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {

    QueryWithdrawalActivity activity;

    QueryWithdrawalRefreshListener(QueryWithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // 向下滑动
        if (refreshView.m()) {
            activity.resetList();
            activity.monthOffset = 0;
            activity.loadNextMonth();
        }
        // 向上滑动
        else {
            // 若有被展开的组
            int selectedGroup = activity.findExpandedGroup();
            // In this branch selectedGroupIndex is left untouched and no request is made.
            if (selectedGroup == -999) {
                // 刷新Adapter
                activity.refreshAdapter();
            } else {
                // 加载该组下一页明细
                activity.selectedGroupIndex = selectedGroup;
                // childList is indexed by group position, so it must stay aligned with groupList.
                List<Withdrawal> childs = activity.childList.get(activity.selectedGroupIndex);
                // Assumes ten children per page: 23 loaded children gives 23 / 10 + 1 = 3, and 0
                // gives page 1.
                int page = childs.size() / 10 + 1;
                // 按该组自己的月份请求: 某月加载失败时, 组序号不再等于月份偏移
                activity.loadByMonth("" + activity.groupList.get(selectedGroup).monthOffset, 9, page);
            }
        }
    }
}
