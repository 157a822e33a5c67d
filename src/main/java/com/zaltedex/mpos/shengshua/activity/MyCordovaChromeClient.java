/*
 * Passes every progress change to Cordova's own handler first, then hides the activity's loading
 * indicator only when progress reaches 100. Earlier values leave the indicator shown.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.webkit.WebView;

import org.apache.cordova.CordovaChromeClient;

/**
 * Ends MyCordovaActivity's loading indicator once the page has fully loaded.
 */
class MyCordovaChromeClient extends CordovaChromeClient {
    final MyCordovaActivity activity;

    MyCordovaChromeClient(MyCordovaActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            activity.hideLoading();
        }
    }
}
