/*
 * Runs on the UI thread and jumps the notice list back to its first item.
 */
package com.zaltedex.mpos.shengshua.activity.home;

class ResetScrollRunnable implements Runnable
{
    final AutoScrollThread thread;

    ResetScrollRunnable(AutoScrollThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.fragment.noticeListView.setSelection(0);
        // Clearing the flag keeps AutoScrollThread from resetting again until NoticeScrollListener
        // reports the bottom once more.
        thread.fragment.atListBottom = false;
    }
}
