/*
 * Sets up the SDK in two steps and keeps the result in one shared instance. The constructor takes
 * the Application, starts the network and log-cache modules, and stores itself as the static
 * instance that getInstance and the static helpers read. init(AuthResult) must follow: it checks
 * the config, stores it, prepares AppConfig, log fields and hosts, saves the merchant data, then
 * loads bank info and opens the secure module through TxnHelper. release undoes the host and
 * secure-module state and drops the config, so the SDK reads as uninitialised until init runs
 * again.
 */
package com.zaltedex.mpos.sdk.shengshua;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.PackageUtils;
import com.zaltedex.mpos.common.utils.SdCardUtils;
import com.zaltedex.mpos.common.utils.logcat.LogCacheManager;
import com.zaltedex.mpos.common.utils.logcat.LogModel;
import com.zaltedex.mpos.sdk.shengshua.model.AuthResult;
import com.zaltedex.mpos.sdk.shengshua.model.CustomModel;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;
import com.zaltedex.mpos.sdk.shengshua.txn.TxnHelper;

import java.text.MessageFormat;

/**
 * 盛刷 mPOS SDK 接入组件
 */
public class MPosSdk {

    /**
     * Created on the first getGson call and reused by every later one.
     */
    private static Gson gson;

    private static String sdkVersion = "1.0";

    /**
     * Null until init succeeds and again after release; getCustomModel, getConfig and isDebugMode
     * all fall back to null or false in that state.
     */
    private AuthResult config;

    private Application application;

    /**
     * The most recently constructed MPosSdk; building a second one replaces it. Null until a
     * constructor has run, so static callers must handle null.
     */
    private static MPosSdk instance;

    public static MPosSdk getInstance() {
        return instance;
    }

    /**
     * 接入接口初始化 须调用 {@link MPosSdk#init(AuthResult)}
     * 接入前的准备工作
     */
    public MPosSdk(Application application) {
        // Rejected before any module is touched, so a failed construction leaves the previous
        // instance in place.
        if (application == null) {
            throw new IllegalArgumentException("Application not be initialized");
        }
        this.application = application;
        //初始化网络请求模块
        VolleyRequester.init(this.application);
        //初始化日志缓存，之后 AppLogger.log 可用
        LogCacheManager.getInstance(this.application);
        //设置盛刷mPosSDK 实例
        MPosSdk.instance = this;
    }

    public Context getContext() {
        return this.application == null ? null : this.application.getApplicationContext();
    }


    /**
     * 接入前的初始化工作
     */
    public synchronized void init(AuthResult config) {
        // customModel and token must both be present; message is not checked here and goes to
        // TxnHelper as it is. The config is stored first, so bank info and the secure module load
        // after hosts and merchant data are set. Synchronized with release, so init and release on
        // one instance don't interleave.
        if (config != null && config.customModel != null && config.token != null) {
            //1.记录应用配置信息
            setConfig(config);
        } else {
            throw new IllegalArgumentException("MPosSDKConfig not be initialized");
        }

        //2. 加载银行信息
        TxnHelper.loadBankInfo();

        //3. 加载安全模块
        TxnHelper.openSmc();
    }

    /**
     * 用户退出时，清除相关信息
     */
    public synchronized void release() {
        // The constructor refuses a null application, so this branch runs on every call. Hosts and
        // secure module are reset before the config is dropped.
        if (application != null) {
            //清除host地址
            TxnHelper.getInstance().clearHosts();

            //重置安全模块
            TxnHelper.resetSmc();

            //清除MPos的基础业务
            this.config = null;
        }
    }

    /**
     * 获取自定义商户信息
     */
    public CustomModel getCustomModel() {
        return this.config == null ? null : this.config.customModel;
    }

    /**
     * 获取Host信息
     */
    public static String getTerminalInfo() {
        // Returns the host URL from AppConfig, or null when no MPosSdk has been constructed.
        return getInstance() == null || getInstance().getContext() == null ? null :
                AppConfig.getInstance(getInstance().getContext()).getHostUrl();
    }

    /**
     * 判断当前环境是否是测试环境
     */
    public static boolean isDebugMode() {
        // Reports the success flag of the stored config; false when there is no instance or no
        // config.
        return instance == null || instance.config == null ? false : instance.config.success;
    }

    /**
     * 获取Gson 序列化工具
     *
     * @return Gson
     */
    public static Gson getGson() {
        if (MPosSdk.gson == null) {
            MPosSdk.gson = new Gson();
        }
        return MPosSdk.gson;
    }

    /**
     * 初始化应用验证结果，并做初化操作
     */
    private void setConfig(AuthResult config) {
        // The config must be assigned first because initCredentials reads its token and message,
        // and AppConfig is prepared before initLogModel reads the log API from it.
        this.config = config;
        initCommonComponents();
        initLogModel(this.config.customModel);
        initCredentials();
        //保存商户配置
        TxnHelper.saveCustomIfChanged(config.customModel);
    }

    /**
     * 初始化MPos通用组件
     */
    private void initCommonComponents() {
        // The returned object is discarded; the call runs for its effect of readying AppConfig
        // with the application.
        AppConfig.getInstance(this.application);
    }

    /**
     * 初始化使用的凭证
     */
    private void initCredentials() {
        TxnHelper.getInstance().setHosts(this.config.token, this.config.message);
    }

    /**
     * 初始化日志输出
     */
    private void initLogModel(CustomModel customModel) {
        // In MessageFormat a quoted '{' prints a literal brace and {0}, {1} are filled in order,
        // so loginAccount "a" and merchantNo "m" give {"loginName":"a","merchantNo":"m"}.
        LogModel.userInfo = MessageFormat.format("'{'\"loginName\":\"{0}\",\"merchantNo\":\"{1}\"'}'", customModel.loginAccount, customModel.merchantNo);
        LogModel.device = MessageFormat.format("'{'\"terminalNo\":\"{0}\",\"deviceId\":\"{1}\"'}'", customModel.terminalNo, customModel.deviceId);
        LogModel.mposVersion = PackageUtils.getVersionName(this.application);
        // osName is always the literal "Android"; the other four values come from the running
        // device.
        LogModel.phoneInfo = MessageFormat.format("'{'\"brand\":\"{0}\",\"model\":\"{1}\",\"releaseVersion\":\"{2}\",\"osName\":\"{3}\",\"networkType\":\"{4}\"'}'",
                android.os.Build.BRAND, android.os.Build.MODEL, Build.VERSION.RELEASE, "Android", SdCardUtils.getNetworkType(this.application));
        // Runs after all LogModel fields are filled, so uploading starts with the user, device and
        // phone data in place.
        LogCacheManager.getInstance(this.application).startUploading(AppConfig.
                getInstance(this.application).getLogApi());
    }

    /**
     * 返回配置的商户信息
     *
     * @return AuthResult
     */
    public AuthResult getConfig() {
        // Returns the stored object itself, or null before init and after release.
        return config;
    }

}
