/*
 * Keeps the fragment's atListBottom flag up to date as the notice list scrolls; AutoScrollThread
 * reads the flag to decide when to jump back to the top.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.widget.AbsListView;

class NoticeScrollListener implements AbsListView.OnScrollListener {

    final HomeFragment fragment;

    NoticeScrollListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last item is visible, for example first 3, visible 2, total 5.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            fragment.atListBottom = true;
        } else {
            fragment.atListBottom = false;
        }
    }
}
