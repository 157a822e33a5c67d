/*
 * Downloads an APK whose file name is built from the app code and version. When the file is ready
 * it broadcasts INSTALL_THIRD_APP with the file path. The same action is used as the
 * notification's tap intent.
 */
package com.zaltedex.mpos.shengshua.download;

import android.content.Context;
import android.content.Intent;

import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;

public class ApkDownloader  extends ThirdAppDownloader
{
   public ApkDownloader(Context context,ServerAppInfo appInfo){
         super(context);
         this.appInfo = appInfo;
   }

    @Override
    protected String getPackageFileName() {
        // For example, app code "pay" and version "1.2" give "pay1.2.apk" under the download
        // folder.
        return appInfo.appCode + appInfo.appVersion + ".apk";
    }

    @Override
    protected Intent createActionIntent() {
       return new Intent("INSTALL_THIRD_APP");
    }

    @Override
    protected void onDownloadComplete() {
         Intent intent = new Intent("INSTALL_THIRD_APP");
         intent.putExtra("filename",getFilePath());
         context.sendBroadcast(intent);
    }



}
