package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import android.content.Intent;
import android.view.View;

/**
 * Confirm on the illustration: switches the reader over and leaves the illustration.
 */
class PassthroughConfirmClickListener implements View.OnClickListener {
    final PassthroughIllustrationActivity activity;

    PassthroughConfirmClickListener(PassthroughIllustrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PassthroughRunningActivity.class));
        activity.finish();
    }
}
