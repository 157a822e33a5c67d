/*
 * Lazily built singleton over one SharedPreferences file named after the package. It holds the
 * login name and password, a stored apps string and a shortcut flag. Getters return an empty
 * string or false when nothing is stored. Setters write with commit, so the value is on disk when
 * they return. ClientApp.instance must exist before the first getInstance call.
 */
package com.zaltedex.mpos.shengshua.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.common.utils.StringUtils;

public class SessionPrefs {
    private static SessionPrefs instance = null;
    private Context context;
    private String prefsName;
    private SharedPreferences prefs;

    private SessionPrefs(Context context) {
        this.context = context;
        this.prefsName = this.context.getPackageName();
        this.prefs = this.context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    public static SessionPrefs getInstance() {
        if (instance == null) {
            instance = new SessionPrefs(ClientApp.instance
                    .getApplicationContext());
        }

        return instance;
    }

    public String getLoginName() {
        return prefs.getString("loginName", "");
    }

    public String getLoginPassword() {
        return prefs.getString("loginPasswd", "");
    }

    /**
     * Null or empty names are ignored, so an existing name is never cleared through this method.
     */
    public void setLoginName(String loginName) {
        if (!StringUtils.isEmpty(loginName)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("loginName", loginName);
            editor.commit();
        }
    }

    /**
     * Unlike the name, an empty password is stored; only null is ignored.
     */
    public void setLoginPassword(String loginPassword) {
        if (loginPassword != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("loginPasswd", loginPassword);
            editor.commit();
        }
    }


    /**
     * Null or empty values are ignored, so a stored list is never cleared through this method.
     */
    public void setMyApps(String commonApps) {
        if (!StringUtils.isEmpty(commonApps)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("my_apps", commonApps);
            editor.commit();
        }
    }

    public String getMyApps() {
        return prefs.getString("my_apps", "");
    }

    /**
     * 桌面快捷方式是否已创建
     */
    public boolean isShortcutCreated() {
        return prefs.getBoolean("shortcut_created", false);
    }

    /**
     * 设置桌面快捷方式创建状态
     */
    public void setShortcutCreated(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("shortcut_created", flag);
        editor.commit();
    }
}
