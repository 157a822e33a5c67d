/*
 * Releases the reader through the controller and always reports 0 to the callback.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.os.Bundle;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class CloseLinkCommand extends BaseCommand {
    @Override
    public void execute(Bundle params, Callback cb) throws Exception {
        controller.ReleaseDevice();
        cb.onComplete(0);
    }
}
