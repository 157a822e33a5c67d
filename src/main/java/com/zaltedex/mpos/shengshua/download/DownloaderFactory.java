/*
 * Chooses a downloader from the type code in the server's app record. APK packages get an
 * ApkDownloader and local HTML bundles get an H5Downloader.
 */
package com.zaltedex.mpos.shengshua.download;

import android.content.Context;

import com.zaltedex.mpos.shengshua.enums.MPosAppTypeEnum;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;

public class DownloaderFactory {

    public static Downloadable create(Context context, ServerAppInfo appInfo){
          // Returns null for a missing context or record, an unknown type code, or any type other
          // than those two, so callers must check for null before calling start.
          if(appInfo == null || context == null)
              return null;
          ThirdAppDownloader laucher = null;
          MPosAppTypeEnum appType = MPosAppTypeEnum.fromCode(appInfo.type);
            if(appType != null) {
                switch (appType) {
                    case APP:
                        laucher = new ApkDownloader(context,appInfo);
                        break;
                    case LOCAL_HTML:
                        laucher = new H5Downloader(context,appInfo);
                        break;
                    default:
                        break;
                }
            }
        return laucher;
    }
}
