/*
 * Application subclass that sets up process-wide services at startup: it publishes itself as a
 * static instance, creates the JSON HTTP client, reads settings from config.properties in assets,
 * starts the Baidu map manager and creates the MPosSdk. loadConfig runs before the map and SDK
 * setup, so SdkConstants.deviceAccount and AppConstants.basePath are already set when MPosSdk is
 * constructed. The loaded host and HTML URLs are then served through getters, with resolveHtmlUrl
 * joining a relative path onto the HTML base.
 */
package com.zaltedex.mpos.shengshua;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.constants.SdkConstants;
import com.zaltedex.mpos.shengshua.token.AppLog;
import com.zaltedex.mpos.shengshua.token.JsonHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@SuppressWarnings("rawtypes")
public class ClientApp extends Application {



    public static MPosSdk sdkManager;
    private JsonHttpClient dataStore;
    public static BMapManager mapManager = null;
    public static ClientApp instance;
    private String hostUrl;
    private String htmlUrl;
    private String baiduMapKey;
    private boolean debug;
    private String basePath;
    private String posCategory;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.logInfoTagged("ClientApp", "应用初始化。。。");
        setInstance(this);
        dataStore = new JsonHttpClient();
        // The map key comes from string resources, not from config.properties.
        baiduMapKey = getResources().getString(R.string.baidu_map_api_key);

        loadConfig();
        initBaiduMap(this, baiduMapKey);
        initSdk(this);
    }

    private static void setInstance(ClientApp app) {
        instance = app;
    }

    private static void initBaiduMap(ClientApp app, String apiKey) {
        try {
            // Any exception during map setup leaves mapManager null, which onTerminate checks
            // before destroying it.
            mapManager = new BMapManager(app);
            mapManager.init(apiKey, new MapListener());
            Log.d("ClientApp", "BMap inited");
        } catch (Exception e) {
            mapManager = null;
        }
    }

    private static void initSdk(ClientApp app) {
        sdkManager = new MPosSdk(app);
    }

    @Override
    public void onTerminate() {
        if (mapManager != null) {
            mapManager.destroy();
        }
        super.onTerminate();
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String resolveHtmlUrl(String relUrl) {
        String retUrl = null;
        if (!StringUtils.isBlank(relUrl)) {
            // Plain concatenation: with htmlUrl "base/" and relUrl "a.html" the result is
            // "base/a.html"; a blank relUrl gives null.
            retUrl = htmlUrl + relUrl;
        }
        return retUrl;
    }

    public JsonHttpClient getDataStore() {
        return dataStore;
    }

    private void loadConfig() {
        AppLog.logInfoTagged("ClientApp", "加载配置文件");
        InputStream is = null;
        try {
            is = getApplicationContext().getAssets().open("config.properties");
            Properties props = new Properties();
            props.load(is);
            // Boolean.valueOf gives true only for "true" in any case; a missing key or any other
            // value gives false.
            debug = Boolean.valueOf(props.getProperty("debug", "false"));
            // Missing keys leave these fields null; only debug has a default.
            hostUrl = props.getProperty("host_url");
            htmlUrl = props.getProperty("html_url");
            posCategory = props.getProperty("posCategory");
            // The SDK's device account is the POS category its ROM check sends.
            SdkConstants.deviceAccount = posCategory;
            basePath = props.getProperty("BASE_PATH");
            AppConstants.basePath = basePath;
        } catch (IOException e) {
            AppLog.logError("ClientApp", "加载配置文件失败");
            // Rethrown unchecked so a missing or unreadable config aborts onCreate.
            throw new RuntimeException("加载配置文件失败");
        }

        finally {
            if (is != null) {
                try {
                    // A close failure is ignored; the properties are already loaded by then.
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    public String getPosCategory() {
        return posCategory;
    }
    /**
     * Listener required by BMapManager.init; both the network and permission callbacks ignore
     * their error codes.
     */
    static class MapListener implements MKGeneralListener {
        @Override
        public void onGetNetworkState(int iError) {

        }

        @Override
        public void onGetPermissionState(int iError) {

        }
    }
}
