/*
 * Carries events from the download worker thread back to the thread whose looper was current when
 * the downloader was built, and calls the owner's completion or notification refresh there.
 */
package com.zaltedex.mpos.shengshua.download;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
    final ThirdAppDownloader owner;
    DownloadHandler(ThirdAppDownloader laucher){
           owner = laucher;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Codes 1 and 2 match MSG_DONE and MSG_PROGRESS in ThirdAppDownloader; any other code
            // is ignored.
            case 1:
                owner.onDownloadComplete();
                break;
            case 2:
                owner.refreshNotification();
                break;
            default:
                break;
        }
    }
}
