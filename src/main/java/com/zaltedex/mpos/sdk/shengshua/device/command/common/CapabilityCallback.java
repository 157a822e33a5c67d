/*
 * Decodes the reader's reply to a capability query and hands the result to the owning
 * QueryDeviceCommand, which turns it into a DeviceAttribute. A missing, failed or undecodable
 * packet leaves the owner's deviceAttribute unchanged, so on a fresh command it stays null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.GetCapabilityResult;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class CapabilityCallback extends CommandCallBack {

    final QueryDeviceCommand owner;

    CapabilityCallback(QueryDeviceCommand owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void handlePacket(Packet packet) {
        GetCapabilityResult getCapabilityResult = null;
        if (packet != null) {
            if (packet.isSucc()) {
                getCapabilityResult = CoderFactory.getDecoder()
                        .parserGetCapability(packet.body);
            }
        }
        if (getCapabilityResult != null) {
            owner.deviceAttribute = owner.parseCapability(getCapabilityResult);
        }
    }
}
