/*
 * Forwards firmware-upgrade connection events as messages to the activity's downloadHandler, so
 * they are handled on that handler's looper rather than on the calling thread.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import com.zaltedex.mpos.sdk.shengshua.service.connection.FirmwareUpgradeConnection;

class FirmwareProgressCallback extends FirmwareUpgradeConnection {

    final RomUpgradeActivity activity;

    FirmwareProgressCallback(RomUpgradeActivity act, String domain) {
        super(domain);
        activity = act;
    }

    @Override
    public void onResult(int progress, int step) {
        activity.downloadHandler.obtainMessage(500101, progress, step)
                .sendToTarget();
    }

    @Override
    public void onFirmwareUpgrade(boolean firstStart, String msg) {
        // The boolean is packed into arg1 as 1 or 0, arg2 is fixed at 1, and the text rides in
        // obj.
        activity.downloadHandler.obtainMessage(500102, firstStart ? 1 : 0, 1, msg).sendToTarget();
    }
}
