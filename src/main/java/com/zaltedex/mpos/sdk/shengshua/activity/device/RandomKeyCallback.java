/*
 * Callback for the GET_RANDOM_KEY command. It stores the first reported value, as a byte array, in
 * the issuer's randomKey for fetchRandomKey to return, and logs it as JSON.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

class RandomKeyCallback implements Callback {
    final SecretKeyIssuer owner;

    RandomKeyCallback(SecretKeyIssuer owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Object... result) {
        // An empty or null result leaves randomKey null, so the download fails.
        if (result == null || result.length == 0) {
            return;
        }
        // Only the first element is used; a value that is not a byte[] throws ClassCastException
        // here.
        owner.randomKey = (byte[]) result[0];
        AppLogger.debugFormatted(owner.logTag, "getDeviceRandomKey: {}",
                new Gson().toJson(owner.randomKey));
    }
}
