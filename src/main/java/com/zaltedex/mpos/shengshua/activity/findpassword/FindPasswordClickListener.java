/*
 * Forwards clicks to the activity: a view with the confirm id calls submit, and any other id falls
 * through the switch doing nothing.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import android.view.View;

import com.zaltedex.mpos.shengshua.R;

class FindPasswordClickListener implements View.OnClickListener {

    final FindPasswordActivity activity;

    FindPasswordClickListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                this.activity.submit();
                break;
        }
    }
}
