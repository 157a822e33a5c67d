/*
 * Stand-in (stubs/) for the pull-to-refresh library (not served): a layout holding one scrollable
 * view; a vertical drag past PULL_DISTANCE at the top (or, in Mode.BOTH, at the bottom) of that view
 * calls the refresh listener until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    static final float PULL_DISTANCE = 60f;

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private float downY;
    private boolean refreshing;
    private boolean fromStart;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
            float dy = ev.getY() - downY;
            boolean start = dy > PULL_DISTANCE && !refreshableView.canScrollVertically(-1);
            boolean end = mode == Mode.BOTH && dy < -PULL_DISTANCE && !refreshableView.canScrollVertically(1);
            if (start || end) {
                refreshing = true;
                fromStart = start;
                listener.onRefresh(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Whether the current refresh was pulled from the top. */
    public boolean m() {
        return fromStart;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /** onRefreshComplete under its shrunk name. */
    public void j() {
        onRefreshComplete();
    }
}
