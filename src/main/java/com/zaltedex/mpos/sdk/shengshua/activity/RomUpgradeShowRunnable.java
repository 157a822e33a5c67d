/*
 * When run, shows the activity's success layout and then starts the download.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.view.View;

class RomUpgradeShowRunnable implements Runnable {
    final RomUpgradeActivity activity;

    RomUpgradeShowRunnable(RomUpgradeActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.successLayout.setVisibility(View.VISIBLE);
        activity.startDownload();
    }
}
