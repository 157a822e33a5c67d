/*
 * Sets the display command's result code to 0 when the reader reports success; failures, timeouts
 * and errors leave its default of 1.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class DisplayCallBack extends CommandCallBack {

    final DisplayCommand command;

    DisplayCallBack(DisplayCommand command, String methodName) {
        super(methodName);
        this.command = command;
    }

    @Override
    public void handlePacket(Packet packet) {
        if (packet != null && packet.isSucc()) {
            command.resultCode = 0;
        }
    }


}
