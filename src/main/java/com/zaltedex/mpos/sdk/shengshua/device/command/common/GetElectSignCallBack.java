/*
 * Decodes the reader's reply to a signature-record query and stores the record content bytes on
 * the GetElectSignCommand, which returns them to its caller.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.GetElectSignRecord;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class GetElectSignCallBack extends CommandCallBack {

    final GetElectSignCommand command;

    GetElectSignCallBack(GetElectSignCommand command, String methodName) {
        super(methodName);
        this.command = command;
    }

    @Override
    public void handlePacket(Packet packet) {
        GetElectSignRecord info = null;
        // Only a successful reply is decoded; timeouts, errors and failed statuses leave
        // recordBytes as it was.
        if(packet != null && packet.isSucc()){
             info =  CoderFactory.getDecoder().parserGetElectSignRecord(packet.body);
        }

        if(info != null){
            command.recordBytes = info.recordContent;
        }
    }


}
