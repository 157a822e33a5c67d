package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import com.zaltedex.mpos.sdk.shengshua.device.command.common.CommandCallBack;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

/**
 * Reader data on the command-channel readers: POS-mode packets carry an ISO 8583 request, which
 * goes the same way as the other readers' (PassthroughPosCallback).
 */
class PassthroughSwitchCommand extends CommandCallBack {
    final PassthroughRunningActivity activity;

    PassthroughSwitchCommand(PassthroughRunningActivity activity, String methodName) {
        super(methodName);
        this.activity = activity;
    }

    @Override
    public void handlePacket(Packet packet) {
        if (packet != null && packet.isPosModeData()) {
            activity.posCallback.onReceive8583(packet.body);
        }
    }
}
