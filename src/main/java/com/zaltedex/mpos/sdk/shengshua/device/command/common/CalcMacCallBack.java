/*
 * Receives the card reader's reply to a MAC calculation request and stores the decoded MAC on the
 * CalcMacCommand that created it, which then returns it to its caller.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.MacQueryInfo;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class CalcMacCallBack extends CommandCallBack {

    final CalcMacCommand command;

    CalcMacCallBack(CalcMacCommand command, String methodName) {
        super(methodName);
        this.command = command;
    }

    @Override
    public void handlePacket(Packet packet) {
        MacQueryInfo info = null;
        // Only a successful reply is decoded; a null packet from timeout or error, or a failed
        // status, leaves info null and the command's mac unchanged.
        if (packet != null && packet.isSucc()) {
            info = CoderFactory.getDecoder().parserMacInfo(packet.body);
        }
        AppLogger.debug(tag, "CalcMacCommand 结果数据:");
        if(info != null){
            command.mac = info.macInfo;
            AppLogger.debugFormatted(tag, "mac:{}", DesUtils.bytesToHexString(command.mac));
        }

    }

}
