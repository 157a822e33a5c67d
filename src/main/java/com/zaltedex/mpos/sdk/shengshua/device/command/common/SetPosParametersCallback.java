/*
 * Receive handler for the set-POS-parameters exchange that only logs a success line; it ignores
 * the packet, even a failed or missing one, and changes nothing on its owner.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class SetPosParametersCallback extends CommandCallBack {

    final SetWorkModeCommand owner;

    SetPosParametersCallback(SetWorkModeCommand owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void handlePacket(Packet packet) {
        AppLogger.debug(tag, "SetPosParameters OK");
    }

}
