/*
 * Called when the APK download progress dialog is cancelled; instead of stopping at once, it asks
 * the user to confirm. Confirming sets the task's cancelled flag, and declining shows the progress
 * dialog again.
 */
package com.zaltedex.mpos.shengshua.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

/** 
 * 类功能描述：取消升级的OnCancelListener细节实现
 * 
 */
class UpdateCancelListener implements DialogInterface.OnCancelListener{

    final ApkDownloadTask owner;

    UpdateCancelListener(ApkDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.i("update", "stoptask");
        // Uses the download task's context, which must be able to show a dialog.
        new AlertDialog.Builder(this.owner.context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("确认")
                .setMessage("确认取消下载安装包吗？")
                .setPositiveButton("确认",new ConfirmCancelListener(this))
                .setNegativeButton("取消",new StartDownloadListener(this))
                .show();
    }

}
