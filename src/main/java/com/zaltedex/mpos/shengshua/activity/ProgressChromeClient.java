package com.zaltedex.mpos.shengshua.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final HtmlAppActivity activity;

    ProgressChromeClient(HtmlAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        // Any non-negative progress shows the bar, and only 100 hides it, so the bar stays up
        // until loading completes.
        if (newProgress >= 0) {
            activity.showProgress();
        }
        if (newProgress == 100) {
            activity.hideProgress();
        }
    }
}
