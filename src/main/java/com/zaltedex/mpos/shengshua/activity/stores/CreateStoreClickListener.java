/*
 * Routes taps on the create-store form by view id. The industry field opens InputCategoryActivity
 * with action_type 1 under request code 1. The address field opens InputStoreAddressActivity under
 * request code 9, prefilled with the current province, city, district and address. btn_next checks
 * the form before asking for confirmation. Any other id falls through the switch and does nothing.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.shengshua.R;

class CreateStoreClickListener implements View.OnClickListener {

    final CreateStoreActivity activity;

    CreateStoreClickListener(CreateStoreActivity paramCreateStoreActivity) {
        activity = paramCreateStoreActivity;
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.stroe_industry: {
                Intent localIntent2 = new Intent();
                localIntent2.setClass(activity, InputCategoryActivity.class);
                localIntent2.putExtra("action_type", 1);
                activity.startActivityForResult(localIntent2, 1);
                return;
            }
            case R.id.stroe_address: {
                Intent localIntent1 = new Intent();
                localIntent1.setClass(activity, InputStoreAddressActivity.class);
                localIntent1.putExtra("data_private", activity.province);
                localIntent1.putExtra("data_city", activity.city);
                localIntent1.putExtra("data_district", activity.district);
                localIntent1.putExtra("data_address", activity.address);
                activity.startActivityForResult(localIntent1, 9);
                return;
            }
            case R.id.btn_next: {
                // Parent POI, POI type, a store name that is not blank after trimming, province,
                // city and a non-empty address are all required, while district is not; one toast
                // covers any gap.
                if ((activity.parentPoi == null) || (activity.poiType == null) || (activity.storeNameInput.getText().toString().trim().length() == 0) || (activity.province == null) || (activity.city == null) || (activity.address.length() == 0)) {
                    activity.showToast(activity.getString(R.string.error_input_store_info));
                    return;
                }
                // a location must have been picked on the map
                if ((Float.compare(activity.longitude, 0.0f) == 0) || (Float.compare(activity.latitude, 0.0f) == 0)) {
                    // Either coordinate at exactly 0.0 counts as not picked, so latitude 31.2 with
                    // longitude 0.0 is still rejected.
                    activity.showToast(activity.getString(R.string.error_baidu1));
                    return;
                }
                // Nothing is submitted here; only a message dialog with the create-store prompt is
                // shown.
                activity.showMessageDialog(activity.getString(R.string.prompt_create_store));
                return;
            }
        }
    }
}
