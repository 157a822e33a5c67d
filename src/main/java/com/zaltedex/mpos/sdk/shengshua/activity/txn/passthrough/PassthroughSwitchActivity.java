/*
 * Passthrough entry screen, shown once the SDK is ready. The explanation link opens the
 * illustration screen through this activity's own onClick. Confirm uses a separate listener that
 * starts the running screen and finishes this one.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;

/**
 * Offers passthrough mode: lnkPosWhat explains it (PassthroughIllustrationActivity), btnConfirm
 * switches the reader over (PassthroughRunningActivity).
 */
public class PassthroughSwitchActivity extends BaseMPosInitedActivity implements View.OnClickListener {

    @Override
    public void onReady(Bundle savedInstanceState) {
        setContentView(getLayoutRes("sdk_act_passthrough_switch"));
        findViewById(getIdRes("lnkPosWhat")).setOnClickListener(this);
        findViewById(getIdRes("btnConfirm")).setOnClickListener(new PassthroughConfirmClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only lnkPosWhat is registered with this listener, so no view check is needed.
        startActivity(new Intent(this, PassthroughIllustrationActivity.class));
    }
}
