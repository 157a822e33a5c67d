/*
 * Decodes the device-number reply and fills the owning QueryDeviceCommand with a new DeviceModel
 * holding the device ID and PSAM number, and a new DeviceStatus with two flags. A missing, failed
 * or undecodable packet sets nothing, so the owner's fields keep their earlier values.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.MPOSDeviceQueryResult;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceStatus;

class DeviceNoCallback extends CommandCallBack {

    final QueryDeviceCommand owner;

    DeviceNoCallback(QueryDeviceCommand owner,String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void handlePacket(Packet packet) {
        MPOSDeviceQueryResult result = null;
        if (packet != null && packet.isSucc()) {
            result = CoderFactory.getDecoder().parserDeviceNo(packet.body);
        }

        if (result != null) {
            // New objects replace any earlier ones; the ID and PSAM bytes become Strings using the
            // platform default charset.
            owner.deviceInfo = new DeviceModel();
            owner.deviceInfo.setDeviceID(new String(result.deviceNo));
            owner.deviceInfo.setPsamNo(new String(result.psamNo));

            owner.deviceStatus = new DeviceStatus();
            // Each flag is true only for the value 1; 0, 2 or any other value reads as false.
            owner.deviceStatus.isElecSignFileFull = result.isSignFull == 1 ? true : false;
            owner.deviceStatus.isKeyDownload = result.keyDownloadFlag==1 ? true : false;
        }

    }

}
