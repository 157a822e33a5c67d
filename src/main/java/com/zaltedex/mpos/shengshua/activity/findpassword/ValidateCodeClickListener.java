/*
 * One listener serves both buttons of the activity: the send-code id triggers onSendCodeClicked,
 * the next-button id triggers onNextClicked, and other ids are ignored.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import android.view.View;

import com.zaltedex.mpos.shengshua.R;

class ValidateCodeClickListener implements View.OnClickListener {

    final ValidateCodeActivity activity;

    ValidateCodeClickListener(ValidateCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_validatecode_btn:
                this.activity.onSendCodeClicked();
                break;
            case R.id.next_btn:
                this.activity.onNextClicked();
                break;
        }
    }
}
