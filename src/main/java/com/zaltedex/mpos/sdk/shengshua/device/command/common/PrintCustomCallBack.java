/*
 * Records the reader's print status on PrintCustomCommand: 0x9000 for success, the packet's own
 * code for a failure reply, and 36505 when a timeout or error gives no packet.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class PrintCustomCallBack extends CommandCallBack {

    final PrintCustomCommand command;

    PrintCustomCallBack(PrintCustomCommand command, String methodName) {
        super(methodName);
        this.command = command;
    }

    @Override
    public void handlePacket(Packet packet) {
        if (packet != null) {
            if (packet.isSucc()) {
                command.resultCode = 0x9000;
            } else {
                command.resultCode = packet.code;
            }
        } else {
            command.resultCode = 36505;
        }
    }


}
