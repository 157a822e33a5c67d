package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class GetElectSignIdListCallBack extends CommandCallBack {

    final GetElectSignIdListCommand command;

    GetElectSignIdListCallBack(GetElectSignIdListCommand command, String methodName) {
        super(methodName);
        this.command = command;
    }

    /**
     * Decodes only a successful reply. A null packet from timeout or error skips decoding
     * entirely.
     */
    @Override
    public void handlePacket(Packet packet) {
        Object info = null;
        if(packet != null && packet.isSucc()){
            info =  CoderFactory.getDecoder().parserGetElectSignRecordList(packet.body);
        }

        if(info != null){
            command.recordIdList = null;
        }
    }


}
