/*
 * A dialog button handler that calls submitCreateStore on CreateStoreActivity when pressed,
 * whichever button it is attached to; the dialog itself is left untouched.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.content.DialogInterface;

class ConfirmCreateStoreClickListener implements DialogInterface.OnClickListener {

    final CreateStoreActivity activity;

    ConfirmCreateStoreClickListener(CreateStoreActivity paramCreateStoreActivity) {
        activity = paramCreateStoreActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.submitCreateStore();
    }
}
