/*
 * Downloads an HTML bundle as a zip, unpacks it into a folder named from the app code and version,
 * and points the open-H5 intent at that folder instead of at the zip.
 */
package com.zaltedex.mpos.shengshua.download;

import android.content.Context;
import android.content.Intent;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;
import com.zaltedex.mpos.shengshua.token.FileUtil;

import java.io.File;

public class H5Downloader extends ThirdAppDownloader {
    private String h5Dir;
    public H5Downloader(Context context, ServerAppInfo appInfo){
        super(context);
        this.appInfo = appInfo;
        // Superclass field initializers run before this body, so downloadDir is already set. For
        // example, app code "shop" and version "2" give downloadDir + "/shop2".
        if(appInfo != null)
            h5Dir = downloadDir + "/" + appInfo.appCode+ appInfo.appVersion;
    }
    @Override
    protected String getPackageFileName() {
         return appInfo.appCode +  appInfo.appVersion + ".zip";
    }

    @Override
    protected String getFileName() {
        return h5Dir;
    }

    @Override
    protected Intent createActionIntent() {
        return new Intent("OPEN_THIRD_H5");
    }

    @Override
    protected boolean isDownloaded() {
        // An unpacked folder counts as downloaded even if the zip file is gone.
        return super.isDownloaded() || new File(h5Dir).exists();
    }

    @Override
    protected void onDownloadComplete() {
        try {
            // Unpacks only once; an existing folder is reused as is.
            if ( !new File(h5Dir).exists()) {
                FileUtil.unzip(getFilePath(), h5Dir);
            }

            // The open broadcast is sent right away only when this instance built no notification,
            // which happens when the content was already present at start. After a fresh download
            // the same intent is reached through the notification.
            if (notification == null) {
                Intent intent = createActionIntent();
                intent.putExtra("filename", getFileName());
                intent.putExtra("appinfo", appInfo);
                context.sendBroadcast(intent);
            }
        }
        catch (Exception e) {
               AppLogger.error(logTag, "unzip third h5 fail"+ e);
        }
    }

}
