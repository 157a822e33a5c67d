/*
 * Turns a print command's outcome into the end of a RequestActivity. Both paths run the base
 * ResultHandler callback first. They then map the outcome either to finishWithResult(null) or to a
 * fixed message passed to onDeviceSetupSuccess, and both always call finish.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.os.Looper;

import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;

/**
 * 打印异步回调
 */
class PrintHandler extends ResultHandler<RequestActivity, Object[]> {

    final RequestActivity activity;

    PrintHandler(RequestActivity act, RequestActivity target, Looper lper) {
        super(target, lper);
        activity = act;
    }

    /**
     * ResultHandler.dispatch calls this only when arg1 is 0.
     */
    @Override
    public void onSuccess(RequestActivity host, int what, Object[] result) {
        onPrintResult(host, what, result);
    }

    @Override
    public void onFailure(RequestActivity host, int what, Object[] result) {
        onPrintError(host, what, result);
    }

    /**
     * 打印结果
     */
    public void onPrintResult(RequestActivity host, int what, Object[] result) {
        super.onSuccess(host, what, result);
        // result[0] is read as an Integer status code. 100 finishes with a null result, 107 and
        // 109 each get their own message, and any other code, such as 108, falls to the generic
        // printer error. A non-Integer first element throws ClassCastException.
        if ((result != null) && (result.length > 0) && (result[0] != null)) {
            int errCode = (Integer) result[0];
            if (errCode == 100) {
                activity.finishWithResult(null);
            } else if (errCode == 107) {
                activity.onDeviceSetupSuccess("设备缺纸");
            } else if (errCode == 109) {
                activity.onDeviceSetupSuccess("不支持自定义打印");
            } else {
                activity.onDeviceSetupSuccess("打印机错误");
            }
        } else {
            activity.onDeviceSetupSuccess("打印失败");
        }
        activity.finish();
    }
    /**
     * 打印错误
     */
    public void onPrintError(RequestActivity host, int what, Object[] result) {
        super.onFailure(host, what, result);
        activity.onDeviceSetupSuccess("打印失败");
        activity.finish();
    }
}
