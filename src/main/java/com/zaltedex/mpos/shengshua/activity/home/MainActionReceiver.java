/*
 * Reacts to the app-wide actions MainActivity registers for. It closes the activity on logout,
 * reloads the home app list, offers a downloaded package for install, opens an H5 app once its
 * files exist, and shows or hides the ROM-update badge. It reads package-visible fields of the
 * activity it was built with, so those fragments and views must already be set when a broadcast
 * arrives.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;
import com.zaltedex.mpos.shengshua.token.FileUtil;

import java.io.File;

class MainActionReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainActionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("LOGIN_OUT".equals(intent.getAction())) {
            activity.finish();
        } else if ("UPDATE_THIRD_APP".equals(intent
                .getAction())) {
            activity.serviceFragment.loadAppListFromCache();
        } else if ("INSTALL_THIRD_APP".equals(intent.getAction())) {
            try {
                // A missing extra gives null, and new File(null) throws a NullPointerException,
                // which the catch below logs.
                String fileName = intent.getStringExtra("filename");

                File file = new File(fileName);
                // Only a package in the third-party app folder, where ThirdAppDownloader saves, is offered
                // for install.
                File folder = new File(FileUtil.getThirdAppDir());
                // Canonical paths resolve '..' and symbolic links, so a name such as
                // folder/../other.apk does not count as a child of the folder.
                if (file.exists() && folder.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                    Uri uri = Uri.fromFile(file);
                    Intent localIntent = new Intent(Intent.ACTION_VIEW);
                    localIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(localIntent);
                }
            } catch (Exception e) {
                AppLogger.error(MainActivity.TAG, "安装 third app fail" + e);
            }
        } else if ("OPEN_THIRD_H5".equals(intent.getAction())) {
            String filePath = intent.getStringExtra("filename");
            ServerAppInfo appInfo = (ServerAppInfo) intent.getSerializableExtra("appinfo");
            if (appInfo != null) {
                File file = new File(filePath);
                // If the file is not there yet, the download or unzip is still running, so the
                // user gets a notice instead of the app.
                if (!file.exists()) {
                    activity.showToast(appInfo.appName + "正在下载解压...");
                } else {
                    activity.serviceFragment.openApp(appInfo);
                }
            }
        } else if ("ACTION_ROM_VERSION_UPGRADE".equals(intent.getAction())) {
            activity.romNewIcon.setVisibility(View.VISIBLE);
        } else if ("ACTION_ROM_VERSION_NOUPGRADE".equals(intent.getAction())) {
            activity.romNewIcon.setVisibility(View.GONE);
        } else if ("ACTION_ROM_UPGRADE_RESULT".equals(intent.getAction())) {
            boolean isSuccess = intent.getBooleanExtra("KEY_S_ROM_UPGRADE_RESULT", false);
            // A failed upgrade leaves the badge as it was.
            if (isSuccess)
                activity.romNewIcon.setVisibility(View.GONE);
        }
    }
}
