/*
 * Marks the delete-signature command as succeeded by setting its result code to 0 when the reader
 * reports success; any other outcome leaves the command's default code of 1.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class DeleteSignRecordCallBack extends CommandCallBack {

    final DeleteSignRecordCommand command;

    DeleteSignRecordCallBack(DeleteSignRecordCommand command, String methodName) {
        super(methodName);
        this.command = command;
    }

    @Override
    public void handlePacket(Packet packet) {

        if (packet != null) {
            if (packet.isSucc()) {
                command.resultCode = 0;
            }
        }
    }


}
