/*
 * Runs on the UI thread for AutoScrollThread and scrolls the notice list down by the thread's
 * delay value, in pixels, over 1000 milliseconds.
 */
package com.zaltedex.mpos.shengshua.activity.home;

class SmoothScrollRunnable implements Runnable
{
    final AutoScrollThread thread;

    SmoothScrollRunnable(AutoScrollThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.fragment.noticeListView.smoothScrollBy(thread.delay, 1000);
    }
}
