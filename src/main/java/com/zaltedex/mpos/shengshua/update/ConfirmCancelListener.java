/*
 * Positive-button handler of the cancel-confirmation dialog; it marks the download task as
 * cancelled.
 */
package com.zaltedex.mpos.shengshua.update;

import android.content.DialogInterface;

class ConfirmCancelListener implements android.content.DialogInterface.OnClickListener {

    final UpdateCancelListener owner;

    ConfirmCancelListener(UpdateCancelListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reaches the ApkDownloadTask through the UpdateCancelListener and sets its cancelled
        // flag.
        this.owner.owner.cancelled=true;
    }

}
