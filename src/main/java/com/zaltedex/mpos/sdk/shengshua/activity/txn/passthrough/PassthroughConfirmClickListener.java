package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Confirm on the switch screen or the illustration: switches the reader over and leaves the screen.
 */
class PassthroughConfirmClickListener implements View.OnClickListener {
    final Activity activity;

    PassthroughConfirmClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PassthroughRunningActivity.class));
        activity.finish();
    }
}
