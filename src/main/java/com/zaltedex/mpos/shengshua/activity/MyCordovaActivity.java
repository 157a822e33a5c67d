/*
 * Hosts a Cordova web view that loads the URL passed in the url extra, after adding an hourly
 * query parameter and turning off the WebView cache. As the CordovaInterface, it gives plugins
 * this activity and a shared cached thread pool, and it passes activity results back to the plugin
 * that last started an activity for a result. The web view is initialised in onCreate and torn
 * down in onDestroy.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class MyCordovaActivity extends BaseActivity implements CordovaInterface {
    /**
     * Intent extra key for the page URL; LoginActivity uses it when building intents for this
     * activity.
     */
    public static String urlExtraName = "url";

    CordovaWebView cordovaWebView;
    /**
     * Cached pool handed to plugins through getThreadPool for background work.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private CordovaPlugin activePlugin;
    WebChromeClient chromeClient = new MyCordovaChromeClient(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.initLayout(R.layout.active_my_cordova);

        // The steps below use cordovaWebView, which is assigned only in setupViews, so the layout
        // must be set up before this point.
        Config.init(this);
        // Cordova 3.7's two-phase set-up, so the progress client is the one the page reports to.
        ((MyCordovaChromeClient) chromeClient).setWebView(cordovaWebView);
        cordovaWebView.init(this, new CordovaWebViewClient(this, cordovaWebView), (MyCordovaChromeClient) chromeClient,
                Config.getPluginEntries(), Config.getWhitelist(), Config.getExternalWhitelist(), Config.getPreferences());

        String url = getIntent().getStringExtra(urlExtraName);

        // The hour stamp changes the URL once an hour; for example, page.html?a=1 becomes
        // page.html?a=1&_r_r_= followed by the ten-digit stamp.
        url = appendQueryParam(url, "_r_r_", currentHourStamp());
        AppLogger.debug(logTag, "url modified: " + url);

        cordovaWebView.setWebChromeClient(chromeClient);
        WebSettings settings = cordovaWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Without the extra, the bundled error page is shown, as HtmlAppActivity does.
        cordovaWebView.loadUrl(StringUtils.isBlank(url) ? "file:///android_asset/www/weberror.html" : url);
        showLoading();
    }

    @Override
    protected void setupViews() {
        cordovaWebView = (CordovaWebView) findViewById(R.id.tutorialView);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int i) {
        // The plugin is remembered so onActivityResult can pass it the result; a later call
        // replaces it.
        this.activePlugin = plugin;
        super.startActivityForResult(intent, i);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called when the activity is to be shut down.
     */
    @Override
    protected void onDestroy() {
        cordovaWebView.handleDestroy();
        super.onDestroy();
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (activePlugin != null) {
            activePlugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private String appendQueryParam(String url, String paramName, String paramValue) {
        // A blank URL, name or value leaves the URL unchanged, so a missing extra stays blank and
        // leads to the error page.
        if (StringUtils.isBlank(url) || StringUtils.isBlank(paramName) || StringUtils.isBlank(paramValue)) {
            return url;
        }
        if (url.contains("?")) {
            url = String.format("%s&%s=%s", url, paramName, paramValue);
        } else {
            url = String.format("%s?%s=%s", url, paramName, paramValue);
        }
        return url;
    }

    /**
     * Formats the current time as yyyyMMddHH, a ten-character stamp that stays the same for a
     * whole hour.
     */
    private String currentHourStamp() {
        Calendar calendar = Calendar.getInstance();
        return DateUtils.formatTimestamp(calendar.getTimeInMillis(), "yyyyMMddHH");
    }

}
