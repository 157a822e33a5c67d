/*
 * Cordova chrome client for HtmlAppActivity that copies page-load progress into the activity's
 * progress bar. It shows the title progress on every update that is not negative and hides it once
 * progress reaches 100.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.webkit.WebView;

import org.apache.cordova.CordovaChromeClient;

class ProgressChromeClient extends CordovaChromeClient {
    final HtmlAppActivity activity;

    ProgressChromeClient(HtmlAppActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        if (newProgress >= 0) {
            activity.showTitleProgress();
        }
        if (newProgress == 100) {
            activity.hideTitleProgress();
        }
    }
}
