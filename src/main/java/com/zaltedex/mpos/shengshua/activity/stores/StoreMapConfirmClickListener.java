/*
 * Finishes InputStoreMapActivity with its current latitude and longitude when btn_next is tapped.
 * It uses the same two keys that OpenStoreMapClickListener sends in, so the caller reads back the
 * names it wrote. Other view ids do nothing.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.shengshua.R;

class StoreMapConfirmClickListener implements View.OnClickListener {
    final InputStoreMapActivity activity;

    StoreMapConfirmClickListener(InputStoreMapActivity paramInputStoreMapActivity) {
        activity = paramInputStoreMapActivity;
    }

    @Override
    public void onClick(View paramView) {
        // Only the next button returns a result. The current coordinates go back under RESULT_OK.
        switch (paramView.getId()) {
            case R.id.btn_next:
                Intent localIntent = new Intent();
                localIntent.putExtra("latitude", activity.latitude);
                localIntent.putExtra("longitude", activity.longitude);
                activity.setResult(Activity.RESULT_OK, localIntent);
                activity.finish();
        }
    }
}
