/*
 * Sets the key-download command's result code to 0 when the reader accepts the keys; any failure,
 * timeout or error keeps the default of 1.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class DownloadKeyCallBack extends CommandCallBack {

    final DownloadKeyCommand command;

    DownloadKeyCallBack(DownloadKeyCommand command, String methodName) {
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
