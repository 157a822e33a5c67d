package com.zaltedex.mpos.shengshua.Plugin;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.JsPromptResult;

import com.zaltedex.mpos.shengshua.LoginSupport;

import org.apache.cordova.CordovaWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plays the web engine and the loaded page's cordova.js, which can't run under Robolectric: the page
 * starts, reaches progress 100 and finishes through the clients the screen set, then each plugin call
 * goes through the chrome client's prompt bridge into PluginManager, as cordova.js sends it.
 */
public final class PageBridge {
    public final CordovaWebView webView;
    public final String url;
    private final String origin;
    private final int secret;
    private int calls;

    public PageBridge(CordovaWebView webView) {
        this.webView = webView;
        url = shadowOf(webView).getLastLoadedUrl();
        Uri page = Uri.parse(url);
        origin = page.getScheme() + "://" + (page.getAuthority() == null ? "" : page.getAuthority());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        secret = Integer.parseInt(prompt("", "gap_init:0"));
    }

    /** The page the web view loaded, as its server sends it. */
    public String source() throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** cordova.exec(service, action, args): gives what the plugin answered at once. */
    public String exec(String service, String action, String args) {
        return prompt(args, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + service + ++calls + "\"]");
    }

    /** Polls as cordova.js does until an answer comes from a worker, the backend or a screen. */
    public String poll() throws InterruptedException {
        String[] answer = {""};
        LoginSupport.waitFor(() -> !(answer[0] = prompt("0", "gap_poll:" + secret)).isEmpty());
        return answer[0];
    }

    private String prompt(String message, String defaultValue) {
        JsPromptResult result = new JsPromptResult(done -> { });
        webView.getWebChromeClient().onJsPrompt(webView, origin, message, defaultValue, result);
        return result.getStringResult();
    }
}
