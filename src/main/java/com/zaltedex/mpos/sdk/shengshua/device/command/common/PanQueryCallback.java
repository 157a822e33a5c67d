/*
 * Decodes a PAN reply and stores the plain card number as a String on the owning GetPanCommand. A
 * missing, failed or undecodable packet leaves owner.pan as it was, which is null on a new
 * command.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.PanQueryResult;

class PanQueryCallback extends CommandCallBack {

    final GetPanCommand owner;

    PanQueryCallback(GetPanCommand owner,String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void handlePacket(Packet packet) {
        PanQueryResult result = null;
        if (packet != null && packet.isSucc()) {
            result = CoderFactory.getDecoder().parserPanInfo(packet.body);
        }

        if (result != null) {
            // The bytes become a String using the platform default charset.
            owner.pan = new String(result.plainPan);
        }
    }

}
