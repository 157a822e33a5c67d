/*
 * Reports init outcome on the UI thread: success or the exception.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

public interface LivenessCallback {
    void onSuccess();

    void onError(Exception error);
}
