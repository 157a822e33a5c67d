/*
 * Runs the UI side of SmartPOS timeout handling on the handler's Looper. Message 1 shows a
 * login-timeout toast and starts the login screen by intent action; message 2 shows a
 * token-invalid toast and finishes the hosting activity. Other message codes are ignored.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;

class UiHandler extends Handler {
    final SmartPOS plugin;

    UiHandler(SmartPOS plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handleMessage(Message msg) {
        // These cases must match MSG_TIMEOUT_SMART_POS and MSG_TIMEOUT_WEB_APP in SmartPOS.
        switch (msg.what) {
            // smart POS login timed out
            case 1: {
                ToastUtil.showLong(plugin.cordova.getActivity().getApplication(), "登录超时，请重新登录");
                Intent intent = new Intent();
                intent.setAction("com.zaltedex.mpos.shengshua.action.LOGIN");
                plugin.cordova.getActivity().startActivity(intent);
                break;
            }

            // web app token no longer valid
            case 2:
                ToastUtil.showLong(plugin.cordova.getActivity().getApplication(), "应用Token失效，请重新打开");
                plugin.cordova.getActivity().finish();
                break;
        }
    }
}
