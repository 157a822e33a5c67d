/*
 * Confirm-dialog listener for a third-party app that is not installed: a click asks
 * DownloaderFactory for a downloader for the stored app and starts it, and does nothing when the
 * factory returns null.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.content.DialogInterface;

import com.zaltedex.mpos.shengshua.download.Downloadable;
import com.zaltedex.mpos.shengshua.download.DownloaderFactory;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;

class InstallDialogListener implements DialogInterface.OnClickListener {

    final HomeFragment fragment;
    final ServerAppInfo appInfo;

    InstallDialogListener(HomeFragment fragment, ServerAppInfo app) {
        this.fragment = fragment;
        this.appInfo = app;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Downloadable task = DownloaderFactory.create(fragment.activity, this.appInfo);
        if (task != null) {
            task.start();
        }
    }
}
