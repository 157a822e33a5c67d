/*
 * Describes one app entry with display, status and ordering fields, and lazily parses its JSON
 * openParams string into a string map that decides how the app opens. getServerAppOpenParams
 * caches the parsed map, and isThirdApp, isInnerApp and getHtmlOpenUrl read its "type" and "url"
 * keys. homeShow switches between the show and not-show codes. getHtmlOpenUrl builds a local file
 * URL or returns the stored url, depending on type.
 */
package com.zaltedex.mpos.shengshua.model.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.enums.MPosAppShowEnum;
import com.zaltedex.mpos.shengshua.enums.MPosAppTypeEnum;
import com.zaltedex.mpos.shengshua.token.FileUtil;
import com.zaltedex.mpos.common.utils.StringUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Map;

/**
 * 从web站同步过来的应用信息
 */
public class ServerAppInfo implements Serializable {

    /**
     * 是否显示在主界面
     */
    public int homeShow = MPosAppShowEnum.NOT_SHOW.getCode();

    public long id;
    public int type;
    public String appCode;
    public String appName;
    public String merchantNo;
    public String merchantName;
    public String appTerminal;
    public String accessUrl;
    public String downloadUrl;
    public String appVersion;
    public String iconPath;
    public String description;
    private String openParams;
    /**
     * Cache for the parsed openParams. It is transient, so Java serialization skips it and it is
     * rebuilt on first access after deserialization.
     */
    private transient Map<String, String> appOpenParams;
    public int status;
    public int forceDisplay;
    public int sortedIndex;


    /**
     * 切换显示状态
     */
    public boolean toggleShow() {
        // Any value other than the show code, including an unknown one, becomes show. The method
        // returns true in every case.
        if (homeShow == MPosAppShowEnum.SHOW.getCode()) {
            homeShow = MPosAppShowEnum.NOT_SHOW.getCode();
        } else {
            homeShow = MPosAppShowEnum.SHOW.getCode();
        }
        return true;
    }

    public boolean enable() {
        return 1 == status;
    }

    public boolean isForceDisplay() {
        return 1 == forceDisplay;
    }

    public void setShow(int show) {
        this.homeShow = show;
    }

    public void show() {
        this.homeShow = MPosAppShowEnum.SHOW.getCode();
    }

    public boolean isShow() {
        return homeShow == MPosAppShowEnum.SHOW.getCode();
    }

    public Map<String, String> getServerAppOpenParams() {
        // Returns the cached map when present. A blank or unparseable openParams returns null and
        // leaves the cache empty, so each later call tries to parse again.
        if (appOpenParams != null) {
            return appOpenParams;
        }
        try {
            if (StringUtils.isBlank(openParams)) {
                return null;
            }
            Gson gson = new Gson();
            appOpenParams = gson.fromJson(openParams, new TypeToken<Map<String, String>>() {
            }.getType());
            return appOpenParams;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回当前应用是否是添加应用
     */
    public boolean isAddMenu() {
        return type == MPosAppTypeEnum.MORE.getCode();
    }

    /**
     * 根据协议判断是否是第三方应用
     */
    public boolean isThirdApp() {
        // Reads the params through the getter twice. Returns false when openParams is blank or not
        // valid JSON.
        return getServerAppOpenParams() != null && "third".equals(getServerAppOpenParams().get("type"));
    }

    /**
     * 根据协议判断是否是内置应用
     */
    public boolean isInnerApp() {
        return getServerAppOpenParams() != null && "inner".equals(getServerAppOpenParams().get("type"));
    }

    public String getHtmlOpenUrl() {
        String result = null;
        if (MPosAppTypeEnum.LOCAL_HTML.getCode() == type) {
            if (getServerAppOpenParams() != null) {
                String url = getServerAppOpenParams().get("url");
                if (StringUtils.isEmpty(url)) {
                    url = "index.html";
                }
                if (!url.startsWith("/")) {
                    url = "/" + url;
                }
                result = MessageFormat.format("file:///{0}{1}{2}{3}", FileUtil.getThirdAppDir(), this.appCode, this.appVersion, url);
            }
        } else if (MPosAppTypeEnum.HTML.getCode() == type) {
            // A remote HTML app returns its url value unchanged. Other types, or a missing params
            // map, give null.
            if (getServerAppOpenParams() != null) {
                result = getServerAppOpenParams().get("url");
            }
        }
        return result;
    }
}
