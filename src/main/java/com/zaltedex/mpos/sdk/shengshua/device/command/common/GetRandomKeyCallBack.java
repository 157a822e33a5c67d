/*
 * Decodes the reader's key-download initialisation reply and stores its random data on the
 * GetRandomKeyCommand, which returns it as the result.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.KeyDownloadInitResult;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class GetRandomKeyCallBack extends CommandCallBack {

    final GetRandomKeyCommand command;

    GetRandomKeyCallBack(GetRandomKeyCommand command, String methodName) {
        super(methodName);
        this.command = command;
    }

    @Override
    public void handlePacket(Packet packet) {
        KeyDownloadInitResult info = null;
        // Decoding happens only for a successful reply; otherwise randomKey keeps its earlier
        // value, which is null for a new command.
        if (packet != null && packet.isSucc()) {
            info = CoderFactory.getDecoder().parserKeyDownloadInit(packet.body);
        }

        if (info != null) {
            command.randomKey = info.randomData;
        }
    }


}
