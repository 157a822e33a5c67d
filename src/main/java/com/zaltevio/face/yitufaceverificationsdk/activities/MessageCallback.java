/*
 * Defines one callback that receives a text message to show.
 */
package com.zaltevio.face.yitufaceverificationsdk.activities;

public interface MessageCallback {
    void showMessage(String message);
}
