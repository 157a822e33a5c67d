package com.zaltedex.mpos.shengshua.Plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.google.gson.Gson;
import com.zaltedex.mpos.sdk.shengshua.activity.BoundReader;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.google.gson.JsonObject;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.HtmlAppActivity;
import com.zaltedex.mpos.shengshua.activity.WelcomeActivity;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.apache.cordova.CordovaWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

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

    /** Opens the data file's web app, under that code and with those open parameters, as the home grid does. */
    public static HtmlAppActivity openApp(String appCode, String openParams) throws Exception {
        JsonObject entry = MerchantBackend.startAll().data().getAsJsonArray("apps").get(0).getAsJsonObject().deepCopy();
        entry.addProperty("appCode", appCode);
        entry.addProperty("openParams", openParams);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlAppActivity.class)
                .putExtra("app", new Gson().fromJson(entry, ServerAppInfo.class));
        return Robolectric.buildActivity(HtmlAppActivity.class, intent).setup().get();
    }

    /**
     * Starts the app (its welcome screen takes the location), logs in as the first seeded merchant
     * with the simulated reader bound, opens the web app and waits for its page, which the bridge then plays.
     */
    public static PageBridge openApp() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Its hand-over to the log-in screen after 2 s (the home tab's notice scrolling moves the clock).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(welcome).getNextStartedActivity();
        BoundReader.logIn(DeviceTypeEnum.V);
        CordovaWebView webView = openApp("A0001", "{\"url\":\"" + ClientApp.instance.getHtmlUrl() + "/apps/A0001/index.html\"}")
                .findViewById(R.id.web_view);
        LoginSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return new PageBridge(webView);
    }

    public Activity activity() {
        return (Activity) webView.getContext();
    }

    /** The token the page was opened with. */
    public String token() {
        return Uri.parse(url).getQueryParameter("token");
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
