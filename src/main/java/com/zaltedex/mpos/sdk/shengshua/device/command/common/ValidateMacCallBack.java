/*
 * Decodes the MAC the reader computed for a validation request and stores it as calculatedMac on
 * the owning ValidateMacCommand.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.MacQueryInfo;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class ValidateMacCallBack extends CommandCallBack {

    final ValidateMacCommand owner;

    ValidateMacCallBack(ValidateMacCommand owner, String methodName) {
        super(methodName);
        this.owner = owner;
    }

    @Override
    public void handlePacket(Packet packet) {
        MacQueryInfo info = null;
        // Only a successful reply is decoded; on timeout, error or a failed status calculatedMac
        // is not touched, so the owner sees whatever it held before.
        if(packet != null && packet.isSucc()){
            info = CoderFactory.getDecoder().parserMacInfo(packet.body);
        }
        AppLogger.debug(tag, "ValidateMacCommand 结果数据:");
        if(info != null){
            owner.calculatedMac = info.macInfo;
            AppLogger.debugFormatted(tag, "deviceMac={}", DesUtils.bytesToHexString(owner.calculatedMac));
        }
    }
}
