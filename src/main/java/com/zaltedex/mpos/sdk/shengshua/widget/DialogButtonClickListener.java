/*
 * Handles ConfirmDialog button clicks: with no Message tag the dialog is dismissed; with one, a
 * copy is sent, then what=1 goes to the dialog's handler.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.os.Message;
import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {
    
    final ConfirmDialog dialog;

    DialogButtonClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        Message m = (Message) v.getTag();
        if (m == null) {
            dialog.dismiss();
        }
        
        else {
            // Sending a copy keeps the tagged Message usable for later clicks.
            Message mCopy = Message.obtain(m);
            if (mCopy != null) {
                mCopy.sendToTarget();
            }
            
            dialog.handler.obtainMessage(1, dialog.dialogInterface).sendToTarget();
        }
    }
}
