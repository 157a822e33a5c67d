/*
 * Routes clicks to the activity: only the confirm button's id triggers validateAndSubmit, and
 * clicks from other views are ignored.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import android.view.View;

import com.zaltedex.mpos.shengshua.R;

class CheckIdCardClickListener implements View.OnClickListener {

    final CheckIdCardActivity activity;

    CheckIdCardClickListener(CheckIdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                this.activity.validateAndSubmit();
                break;
        }
    }
}
