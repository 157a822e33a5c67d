/*
 * Abstract list adapter base that holds the hosting activity, a Handler that subclasses post row
 * events to, and the shared item list. getCount adds one extra row when showLoadMore is set, and
 * getItem maps positions past the end onto the last item. The constructor casts its context to
 * Activity, so callers must pass an Activity.
 */
package com.zaltedex.mpos.sdk.shengshua.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.zaltedex.mpos.sdk.shengshua.adapter.model.ItemLoadState;

import java.util.ArrayList;

/**
 * 适配器基类
 *
 */
public abstract class BaseItemAdapter extends BaseAdapter {

    protected Activity activity;
    protected Handler handler;
    protected ArrayList<ItemLoadState> items;
    /**
     * When true, getCount reports one row more than the list holds.
     */
    protected boolean showLoadMore;

    public ArrayList<Integer> selectedPositions;

    public ArrayList<Integer> checkedPositions;

    /**
     * A non-Activity context throws ClassCastException here; resetLists runs so both position
     * lists start non-null.
     */
    BaseItemAdapter(Context context, Handler handler) {
        this.handler = handler;
        this.activity = (Activity) context;
        resetLists();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items == null) {
            count = 0;
        } else {
            // Example: 5 items with showLoadMore gives 6 rows.
            count = showLoadMore ? items.size() + 1 : items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (items == null) {
            item = null;
        } else {
            int num = items.size();
            // A position at or past the end returns the last item, e.g. size 5 and position 5
            // gives index 4; on an empty list, get is called with an out-of-range index and
            // throws.
            if (!(position < num) && position > 0) {
                item = items.get(num - 1);
            } else {
                item = items.get(position);
            }
        }
        return item;
    }

    /**
     * Stores the caller's list itself, so later changes to it show here; no change notification is
     * sent.
     */
    public void setItems(ArrayList<ItemLoadState> items) {
        this.items = items;
    }

    /**
     * 重置列表数据
     */
    public void resetLists() {
        // New empty lists replace the old ones, so code still holding the previous lists no longer
        // sees the adapter's state.
        selectedPositions = null;
        checkedPositions = null;

        selectedPositions = new ArrayList<Integer>();
        checkedPositions = new ArrayList<Integer>();
    }

}
