package com.zaltedex.mpos.shengshua;

import android.app.ExpandableListActivity;
import android.view.MotionEvent;
import android.view.View;

import com.zaltedex.mpos.stub.MerchantBackend;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test support for the two month lists, withdrawal records and transaction query: pulls on the list, and the
 * backend's month answers held back or refused. Each answering method gives the backend's own call for the path,
 * which the test puts back with {@code MerchantBackend.startAll().on(path, own)}.
 */
public final class MonthListSupport {

    private MonthListSupport() {
    }

    /** Pulls the list down from its top, which reloads the months. */
    public static void pullDown(ExpandableListActivity screen) {
        drag(screen, 100, 300);
    }

    /** Scrolls to the bottom and pulls the list up, which loads the next page of the last expanded month. */
    public static void loadMore(ExpandableListActivity screen) throws InterruptedException {
        screen.getExpandableListView().setSelection(screen.getExpandableListView().getCount() - 1);
        LoginSupport.waitFor(() -> !screen.getExpandableListView().canScrollVertically(1));
        drag(screen, 300, 100);
    }

    private static void drag(ExpandableListActivity screen, int fromY, int toY) {
        View list = screen.findViewById(R.id.pull_refresh_expandable_list);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /** Holds last month's answer ("-1") until the latch opens, at most ten seconds. */
    public static MerchantBackend.Call holdLastMonth(String path, CountDownLatch until) throws IOException {
        MerchantBackend.Call[] own = new MerchantBackend.Call[1];
        own[0] = MerchantBackend.startAll().on(path, request -> {
            if ("-1".equals(request.field("month"))) {
                try {
                    until.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return own[0].answer(request);
        });
        return own[0];
    }

    /** Notes each month asked for, and refuses the second request, last month's, once. */
    public static MerchantBackend.Call refuseLastMonth(String path, List<String> asked) throws IOException {
        MerchantBackend.Call[] own = new MerchantBackend.Call[1];
        own[0] = MerchantBackend.startAll().on(path, request -> {
            asked.add(request.field("month"));
            if (asked.size() == 2) {
                throw new MerchantBackend.Refusal("S99999", "系统繁忙");
            }
            return own[0].answer(request);
        });
        return own[0];
    }
}
