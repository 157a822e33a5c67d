/*
 * Shows a page bundled in the app assets inside a WebView, with a confirm button whose clicks go
 * to PassthroughConfirmClickListener. The layout and view ids are looked up by name through the
 * base activity's helpers once onReady runs.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;

public class PassthroughIllustrationActivity extends BaseMPosInitedActivity {

    private WebView webView;

    private Button confirmButton;

    @Override
    public void onReady(Bundle savedInstanceState) {
        this.setContentView(getLayoutRes("sdk_act_passthrough_illustration"));
        initViews();
    }

    private void initViews() {
        webView = (WebView) findViewById(getIdRes("webDesc"));
        webView.loadUrl("file:///android_asset/passthrough.html");

        confirmButton = (Button) findViewById(getIdRes("btnConfirm"));
        confirmButton.setOnClickListener(new PassthroughConfirmClickListener(this));
    }

}
