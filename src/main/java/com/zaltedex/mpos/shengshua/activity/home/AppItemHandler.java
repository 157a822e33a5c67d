/*
 * Handles taps on the app grid: arg1 is read as an index into the fragment's appList. The add-menu
 * entry only shows a "coming soon" toast; any other entry becomes selectedApp and is opened.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.os.Handler;
import android.os.Message;

import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;

class AppItemHandler extends Handler {

    final HomeFragment fragment;

    AppItemHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.selectedApp = (ServerAppInfo) fragment.appList.get(msg.arg1);
        if (fragment.selectedApp != null) {
            if (fragment.selectedApp.isAddMenu()) {
                // selectedApp is cleared so that a later token result is not applied to the
                // add-menu entry.
                fragment.selectedApp = null;
                fragment.showToast("更多服务正在接入中，敬请期待...");
            } else {
                fragment.openApp(fragment.selectedApp);
            }
        }
    }
}
