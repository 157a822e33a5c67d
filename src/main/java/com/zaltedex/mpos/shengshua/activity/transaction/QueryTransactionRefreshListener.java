/*
 * Handles pull-to-refresh on the transaction query's expandable list by driving the owning
 * QueryTransactionActivity. When refreshView.m() is true, it clears the list, sets monthOffset to
 * 0 and calls loadNextMonth. Otherwise it either refreshes the whole list or requests another page
 * for the expanded month group.
 */
package com.zaltedex.mpos.shengshua.activity.transaction;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** 交易查询列表的刷新监听。 */
class QueryTransactionRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
    /** 委托。 */
    final QueryTransactionActivity activity;

    /** 构造 */
    QueryTransactionRefreshListener(QueryTransactionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        if (refreshView.m()) {
            activity.resetList();
            activity.monthOffset = 0;
            activity.loadNextMonth();
        } else {
            // 有展开的月份时加载该月下一页数据，否则刷新整个列表
            int gIndex = activity.findExpandedGroup();
            if(gIndex == -999){
                // 刷新整个列表
                activity.refreshList();
            }else{
                // 加载下一页更多数据
                activity.groupIndex = gIndex;
                // The page number comes from the rows the group already holds, at ten per page: 20
                // rows give 20 / 10 + 1 = page 3.
                int page = (activity.tradeLists.get(activity.groupIndex).size() / 10) + 1;
                // The group's own month: after a month failed, the group index no longer equals its offset.
                String date = "" + activity.statisticsList.get(gIndex).monthOffset;
                activity.loadTradeList(date, 9, page);
            }
        }
    }
}
