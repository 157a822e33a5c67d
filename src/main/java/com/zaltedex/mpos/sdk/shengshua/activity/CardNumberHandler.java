/*
 * Turns the outcome of a card-number read into the end of a RequestActivity. Both paths first run
 * the base ResultHandler callback and cancel the activity's timeout timer. They then either return
 * the card string through finishWithResult or pass the fixed failure text to onDeviceSetupSuccess,
 * and both always call finish.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.content.Intent;
import android.os.Looper;

import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;

/**
 * 获取卡号回调
 */
class CardNumberHandler extends ResultHandler<RequestActivity, Object[]> {
    /**
     * Held directly for the finishing calls, while the host argument from dispatch is only
     * forwarded to the base callbacks.
     */
    final RequestActivity activity;

    CardNumberHandler(RequestActivity act, RequestActivity target, Looper lper) {
        super(target, lper);
        activity = act;
    }

    @Override
    public void onSuccess(RequestActivity host, int what, Object[] result) {
        onCardNumberResult(host, what, result);
    }

    /**
     * ResultHandler.dispatch calls this for any arg1 other than 0; it runs the onCardNumberError path.
     */
    @Override
    public void onFailure(RequestActivity host, int what, Object[] result) {
        onCardNumberError(host, what, result);
    }

    /**
     * 获取卡号结果
     */
    public void onCardNumberResult(RequestActivity host, int what, Object[] result) {
        super.onSuccess(host, what, result);
        activity.timeoutTimer.cancel();
        // A null array, an empty array or a null first element counts as failure; otherwise
        // result[0] is cast to String, so a non-String first element throws ClassCastException.
        if ((result == null) || (result.length <= 0) || (result[0] == null)) {
            activity.onDeviceSetupSuccess("获取卡号失败");
        } else {
            Intent intent = new Intent();
            intent.putExtra("cardInfo", (String) result[0]);
            activity.finishWithResult(intent);
        }
        activity.finish();
    }

    /**
     * 获取卡号错误
     */
    public void onCardNumberError(RequestActivity host, int what, Object[] result) {
        super.onFailure(host, what, result);
        activity.timeoutTimer.cancel();
        activity.onDeviceSetupSuccess("获取卡号失败");
        activity.finish();
    }
}
