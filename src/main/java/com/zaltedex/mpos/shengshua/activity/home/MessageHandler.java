/*
 * Runs the UI side of the fragment's network results; AppLoadCallback posts them here with what
 * set to the request code. The no-argument Handler constructor binds it to the looper of the
 * thread that creates the fragment.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.os.Handler;
import android.os.Message;

import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.remote.AppToken;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppList;

class MessageHandler extends Handler {

    final HomeFragment fragment;

    MessageHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        //获取可用第三方应用列表
        if (msg.what == 10) {
            fragment.onAppListResult((MPosResult<ServerAppList>) msg.obj);
        }
        //获取运行第三方应用的Token
        else if (msg.what == 11) {
            // The loading indicator shown by createAppToken or loadNotices is hidden before the
            // result is handled.
            fragment.hideLoading();
            fragment.onTokenResult((MPosResult<AppToken>) msg.obj);
        }
        //获取通知公告
        else if (msg.what == 9) {
            fragment.hideLoading();
            fragment.showNotices(msg.obj);
        }
    }
}
