package com.zaltedex.mpos.shengshua.activity.home;

class AutoScrollThread extends Thread
{
    final HomeFragment fragment;
    final int delay;

    AutoScrollThread(HomeFragment fragment, int delay) {
        this.fragment = fragment;
        this.delay = delay;
    }

    @Override
    public void run() {
        // Scrolls while the fragment is added, so the thread ends once the fragment or its
        // activity has gone.
        while (fragment.isAdded()) {
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
            }
            fragment.activity.runOnUiThread(new SmoothScrollRunnable(this));
            if (fragment.atListBottom) {
                try {
                    Thread.sleep(1500);
                } catch (Exception e) {
                }
                fragment.activity.runOnUiThread(new ResetScrollRunnable(this));
            }
        }
    }
}
