/*
 * Handles the reply to an app-token request made for HtmlAppActivity. Both callbacks first dismiss
 * the progress indicator. A successful reply with data sets the activity's currentUrl from the
 * token and loads the page. Every other outcome reports a message through onDeviceSetupSuccess, or
 * through onLoginTimeout for one error code.
 */
package com.zaltedex.mpos.shengshua.activity;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.shengshua.model.remote.AppToken;

class AppTokenCallback implements ResponseCallback<AppToken> {
    final HtmlAppActivity activity;

    AppTokenCallback(HtmlAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseResult<AppToken> response) {
        activity.dismissProgress();
        if (response == null) {
            activity.onDeviceSetupSuccess("获取Token失败");
            return;
        }
        // A reply flagged unsuccessful is sorted by error code: S00003 goes to onLoginTimeout,
        // S08001 gets its own message, and any other code gets the generic failure text, the same
        // text used for a null reply, missing data and onFailed.
        if (!response.isResult()) {
            if ("S00003".equals(response.getErrorCode())) {
                activity.onLoginTimeout();
            } else if ("S08001".equals(response.getErrorCode())) {
                activity.onDeviceSetupSuccess("无效的AppCode");
            } else {
                activity.onDeviceSetupSuccess("获取Token失败");
            }
            return;
        }

        if (response.getData() == null) {
            activity.onDeviceSetupSuccess("获取Token失败");
            return;
        }

        // Only a successful reply with data builds the page URL with the token and loads the page.
        activity.currentUrl = activity.buildOpenUrl(response.getData());
        activity.loadPage();
    }

    @Override
    public void onFailed(ResponseResult<AppToken> response) {
        activity.dismissProgress();
        activity.onDeviceSetupSuccess("获取Token失败");
    }
}
