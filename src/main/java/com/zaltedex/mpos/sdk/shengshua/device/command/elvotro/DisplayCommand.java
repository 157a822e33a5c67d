/*
 * Shows GBK-encoded text on the reader's screen for the given time and reports "OK" on success.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvotro.protol.android.CommandReturn;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class DisplayCommand extends BaseCommand {
    @Override
    public void execute(Bundle params, Callback cb) {
        AppLogger.debug("DisplayCommand", "device display");
        String contentToDisplay = params.getString("contentToDisplay");
        // Bundle.getInt yields 0 when the key is absent, and that 0 is passed to the device
        // unchanged.
        int displayTime=params.getInt("displayTime");
        // Null or empty content skips the device call entirely, and the callback is never invoked.
        if (!TextUtils.isEmpty(contentToDisplay)) {
            try {
                long start = System.currentTimeMillis();
                CommandReturn cr = controller.Cmd_Display2(contentToDisplay.getBytes("GBK"),displayTime);
                AppLogger.debug("DisplayCommand", "device display interval:" + (System.currentTimeMillis() - start)/1000);
                // The callback fires only on a zero result with a non-null cb. A failure result,
                // or an exception from encoding or the device call, is only logged, so callers get
                // no reply in those cases.
                if(cr != null && cr.Return_Result == 0){
                    if (cb!=null)
                        cb.onComplete("OK");
                }
            } catch (Exception e) {
                AppLogger.error("DisplayCommand", e.getMessage());
            }
        }
    }
}
