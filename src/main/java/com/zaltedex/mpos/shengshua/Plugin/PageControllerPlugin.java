/*
 * Cordova plugin that lets the web page navigate native screens. The goPage action takes a page
 * name, a finish flag and an optional JSON string carrying an authId, and can finish the current
 * activity first. It then goes back, closes the page, or starts an activity for result with
 * request code 1.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import android.content.Intent;

import com.zaltedex.mpos.shengshua.activity.LoginActivity;
import com.zaltedex.mpos.shengshua.activity.stores.CreateStoreActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 页面控制插件
 */

public class PageControllerPlugin extends CordovaPlugin {
    public static final String ACTION_GO_PAGE = "goPage";
    public CallbackContext callback;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Actions other than goPage are ignored, yet execute still returns true, so Cordova treats
        // every action as handled.
        if (ACTION_GO_PAGE.equals(action)) {
            callback = callbackContext;
            String page;
            int isFinish;
            String authId = null;
            // Fewer than two arguments do nothing and send no callback. The second argument must
            // parse as an integer, or Integer.parseInt throws NumberFormatException.
            if (args.length() > 1) {
                page = args.get(0).toString();
                isFinish = Integer.parseInt(args.get(1).toString());
                if (args.length() > 2) {
                    // The third argument is a JSON object string; if it lacks authId, the overload
                    // without authId is used.
                    String authConfig = args.get(2).toString();
                    JSONObject auth = new JSONObject(authConfig);
                    if (auth.has("authId")) {
                        authId = auth.getString("authId");
                    }
                }

                if (authId != null) {
                    goPage(page, isFinish, authId);
                } else {
                    goPage(page, isFinish);
                }
            }
        }
        return true;
    }

    /**
     * 关闭当前页面
     */
    private void finishActivity() {
        cordova.getActivity().finish();
    }

    private void startPage(String page, String authId) {
        Intent intent = new Intent();
        if (authId != null) {
            intent.putExtra("KEY_AUTHID", authId);
        }
        // Page back triggers the activity's back handling, and home finishes the current activity
        // instead of starting one.
        if (page.equals("back")) {
            cordova.getActivity().onBackPressed();
        } else if (page.equals("home")) {
            finishActivity();
        } else {
            if (page.equals("bindStore")) {
                // An empty or missing authId sends bindStore to the login screen rather than to
                // store creation.
                if (authId == null || authId.length() == 0) {
                    intent.setClass(cordova.getActivity(), LoginActivity.class);
                } else {
                    intent.setClass(cordova.getActivity(), CreateStoreActivity.class);
                }
            }
            if (page.equals("login")) {
                intent.setClass(cordova.getActivity(), LoginActivity.class);
            }

            cordova.startActivityForResult(PageControllerPlugin.this, intent, 1);
        }
    }

    /**
     * 打开目标页面
     */
    private void goPage(String page, int isFinish) {
        // Only the value 1 finishes the current activity, and that happens before startPage runs.
        if (isFinish == 1) {
            finishActivity();
        }
        startPage(page, null);
    }

    private void goPage(String page, int isFinish, String authId) {
        if (isFinish == 1) {
            finishActivity();
        }
        startPage(page, authId);
    }
}
