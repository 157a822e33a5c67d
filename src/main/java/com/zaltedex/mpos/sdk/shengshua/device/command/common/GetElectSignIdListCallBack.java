package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.GetElectSignRecordList;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

import java.util.ArrayList;
import java.util.Arrays;

class GetElectSignIdListCallBack extends CommandCallBack {

    final GetElectSignIdListCommand command;

    GetElectSignIdListCallBack(GetElectSignIdListCommand command, String methodName) {
        super(methodName);
        this.command = command;
    }

    /**
     * Decodes only a successful reply. A null packet from timeout or error skips decoding
     * entirely. The list is a count byte followed by 4-byte ids.
     */
    @Override
    public void handlePacket(Packet packet) {
        GetElectSignRecordList info = null;
        if(packet != null && packet.isSucc()){
            info =  CoderFactory.getDecoder().parserGetElectSignRecordList(packet.body);
        }

        if(info != null && info.IDList != null){
            command.recordIdList = new ArrayList<byte[]>();
            for (int i = 1; i + 4 <= info.IDList.length; i += 4) {
                command.recordIdList.add(Arrays.copyOfRange(info.IDList, i, i + 4));
            }
        }
    }


}
