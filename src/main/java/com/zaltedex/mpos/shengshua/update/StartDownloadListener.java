/*
 * Negative-button handler of the cancel-confirmation dialog; it resumes the APK download and shows
 * its progress dialog again.
 */
package com.zaltedex.mpos.shengshua.update;

import android.content.DialogInterface;

class StartDownloadListener implements android.content.DialogInterface.OnClickListener{
    
    final UpdateCancelListener owner;

    StartDownloadListener(UpdateCancelListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clears the flag that ConfirmCancelListener would set, then reopens the progress dialog
        // as cancelable, so cancelling again brings the confirmation back.
        this.owner.owner.cancelled=false;
        this.owner.owner.progressDialog.setCancelable(true);
        this.owner.owner.progressDialog.setTitle("下载安装包");
        this.owner.owner.progressDialog.show();
        
    }

}
