/*
 * Records the outcome of an electronic-signature print exchange on the owning PrintDataCommand.
 * Any reply stores its packet code, a missing packet stores a fixed error code, and a successful
 * decode stores the record ID as signData.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.GetElectSignPrint;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class ElectSignPrintCallback extends CommandCallBack {

    final PrintDataCommand owner;

    ElectSignPrintCallback(PrintDataCommand owner,String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void handlePacket(Packet packet) {
        GetElectSignPrint electSignPrintResult = null;
        if (packet != null) {
            if (packet.isSucc()) {
                electSignPrintResult = CoderFactory.getDecoder()
                        .parserGetElectSignPrint(packet.body);
                // The code is stored whether or not the reply succeeded, so the owner sees the
                // device's own error code.
                owner.resultCode = packet.code;
            } else {
                owner.resultCode = packet.code;
            }
        } else {
            // 无响应数据包时的错误码
            owner.resultCode = 36505;
        }

        // signData keeps its earlier value when a successful packet decodes to null.
        if (electSignPrintResult != null) {
            owner.signData = electSignPrintResult.recordID;
        }
    }

}
