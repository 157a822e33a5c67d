/*
 * Handler for the background start thread from SdkInitTask; it only logs throwables that escape,
 * without calling LivenessCallback.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

import com.zaltevio.face.utilities.support.Logger;

class InitExceptionHandler implements Thread.UncaughtExceptionHandler {
    final LivenessDetectionSDK sdk;

    InitExceptionHandler(LivenessDetectionSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.error("LivenessDetectionSDK", "初始化SDK时出现异常", e);
    }
}
