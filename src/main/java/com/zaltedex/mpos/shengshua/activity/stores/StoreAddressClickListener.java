/*
 * Routes taps on the store-address screen by view id. The province, city and district fields each
 * open InputCategoryActivity, with action_type 2, 3 or 4 and the same number as request code. City
 * needs a chosen province and district needs a chosen city, and the parent's id is passed along as
 * an int. Confirm returns the address under the same keys that CreateStoreClickListener sends in.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.shengshua.R;

class StoreAddressClickListener implements View.OnClickListener {
    final InputStoreAddressActivity activity;

    StoreAddressClickListener(InputStoreAddressActivity paramInputStoreAddressActivity) {
        activity = paramInputStoreAddressActivity;
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.stroe_province: {
                Intent localIntent4 = new Intent();
                localIntent4.setClass(activity, InputCategoryActivity.class);
                localIntent4.putExtra("action_type", 2);
                activity.startActivityForResult(localIntent4, 2);
                break;
            }
            case R.id.stroe_city: {
                // Without a province only a toast is shown; both branches leave the switch,
                // through return or break.
                if (activity.province != null) {
                    Intent localIntent3 = new Intent();
                    localIntent3.setClass(activity, InputCategoryActivity.class);
                    localIntent3.putExtra("action_type", 3);
                    // The id is a string parsed here, so "12" becomes 12 and a non-numeric id
                    // throws NumberFormatException.
                    localIntent3.putExtra("provinceId", Integer.parseInt(activity.province.id));
                    activity.startActivityForResult(localIntent3, 3);
                    return;
                } else {
                    activity.showToast(R.string.error_opt_province);
                }
                break;
            }
            case R.id.stroe_district: {
                if (activity.city != null) {
                    Intent localIntent2 = new Intent();
                    localIntent2.setClass(activity, InputCategoryActivity.class);
                    localIntent2.putExtra("action_type", 4);
                    // city.id is parsed the same way as the province id, so a non-numeric value
                    // throws here.
                    localIntent2.putExtra("cityId", Integer.parseInt(activity.city.id));
                    activity.startActivityForResult(localIntent2, 4);
                    return;
                } else {
                    activity.showToast(R.string.error_opt_city);
                }
                break;
            }
            case R.id.confirm: {
                // District is optional, and an address of only spaces counts as empty once
                // trimmed.
                if ((activity.city == null) || (activity.province == null) || (activity.addressInput.getText().toString().trim().length() == 0)) {
                    activity.showToast(R.string.error_address_incomplete);
                    return;
                } else {
                    Intent localIntent1 = new Intent();
                    // The keys mirror the ones CreateStoreClickListener puts in, so a result can
                    // be fed straight back when this screen is opened again.
                    localIntent1.putExtra("data_private", activity.province);
                    localIntent1.putExtra("data_city", activity.city);
                    localIntent1.putExtra("data_district", activity.district);
                    localIntent1.putExtra("data_address", activity.addressInput.getText().toString().trim());
                    activity.setResult(Activity.RESULT_OK, localIntent1);
                    activity.finish();
                }
            }
        } // end switch
    }
}
