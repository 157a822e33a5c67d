/*
 * Routes clicks on the ROM upgrade screen by comparing the view id with ids looked up by name
 * through getIdRes. The left button turns ROM checking off and cancels, the right button turns it
 * on and starts downloading, and the success button closes the screen.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.app.Activity;
import android.view.View;

import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceRomTask;

class RomUpgradeClickListener implements View.OnClickListener {

    final RomUpgradeActivity activity;

    RomUpgradeClickListener(RomUpgradeActivity controller) {
        activity = controller;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.getIdRes("sdk_left_button")) {
            DeviceRomTask.setRomCheckEnabled(false);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else if (v.getId() == activity.getIdRes("sdk_right_button")) {
            DeviceRomTask.setRomCheckEnabled(true);
            activity.startDownloading();
        } else if (v.getId() == activity.getIdRes("successBtn")) {
            // RESULT_OK is set only after a successful upgrade; otherwise finish runs with
            // whatever result was set earlier.
            if (activity.upgradeSuccess) {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
    }
}
