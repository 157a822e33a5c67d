/*
 * Shows a single page in a plain WebView using intent extras: it loads the url extra, or a file
 * under the app's assets when asset_file is given, and uses the title extra as the screen title.
 * All of this is read and loaded in setupViews.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;

public class NormalWebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initLayout(R.layout.active_webview_layout);
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void setupViews() {
        webView = (WebView) findViewById(R.id.web_view);
        String url = getIntent().getStringExtra("url");
        String assetFileName = getIntent().getStringExtra("asset_file");
        String title = getIntent().getStringExtra("title");

        // A bundled asset, when named, is shown instead of the url.
        if (assetFileName != null) {
            url = "file:///android_asset/" + assetFileName;
        }
        webView.loadUrl(url);
        setTitleText(title);
    }
}
