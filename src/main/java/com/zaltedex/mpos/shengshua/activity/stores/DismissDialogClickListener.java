/*
 * A dialog button handler that only dismisses the dialog it was pressed in. The
 * CreateStoreActivity it holds is not used, so the form keeps its state.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final CreateStoreActivity activity;

    DismissDialogClickListener(CreateStoreActivity paramCreateStoreActivity) {
        activity = paramCreateStoreActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
