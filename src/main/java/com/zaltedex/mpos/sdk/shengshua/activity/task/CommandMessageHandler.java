/*
 * Splits command messages by arg1 between two overridable no-op hooks, passing what as the code
 * and obj cast unchecked to P. EncryptDataTask marks a null result with arg1 2, so its failures
 * arrive in onCommandProgress, not onCommandResult.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.os.Message;

public class CommandMessageHandler<T, P> extends WeakHandler<T> {
    public CommandMessageHandler(T base) {
        super(base);
    }

    @Override
    protected void dispatch(T base, Message message) {
        // arg1 equal to 2 (EncryptDataTask's failure) goes to onCommandProgress; 0 is the result.
        if (message.arg1 == 2) {
            onCommandProgress(base, message.what, (P) message.obj);
        } else {
            onCommandResult(base, message.what, (P) message.obj);
        }
    }

    public void onCommandResult(T base, int code, P result) {}
    public void onCommandProgress(T base, int code, P progress) {}
}
