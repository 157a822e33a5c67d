/*
 * Stand-in (stubs/) for the pull-to-refresh library's expandable list (not served): its list takes
 * the id android.R.id.list, so an ExpandableListActivity finds it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ExpandableListView(context));
        getRefreshableView().setId(android.R.id.list);
    }
}
