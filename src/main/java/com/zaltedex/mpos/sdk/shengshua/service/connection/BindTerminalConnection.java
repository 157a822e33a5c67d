/*
 * Connection that sends message code 301 with the terminal number, token, device type code, IC
 * script bytes, primary and backup POSP URLs and MAC bytes under the "binded*" keys. In
 * MPosService's handler, code 301 starts an IcScriptUploadProcessor.
 */
package com.zaltedex.mpos.sdk.shengshua.service.connection;

import android.os.Bundle;

import com.zaltedex.mpos.sdk.shengshua.service.BaseServiceConnection;

public class BindTerminalConnection extends BaseServiceConnection {

    public BindTerminalConnection(String tokenId, String bindedTerminalNo, int bindedDeviceTypeCode,
                                  byte[] data, String pospCore, String backupPospCore, byte[] mac) {
        Bundle data1 = new Bundle();
        data1.putString("bindedTerminalNo", bindedTerminalNo);
        data1.putString("tokenId", tokenId);
        data1.putInt("bindedDeviceTypeCode", bindedDeviceTypeCode);
        data1.putByteArray("bindedICScript", data);
        data1.putString("bindedPospUrl", pospCore);
        data1.putString("bindedBakPospUrl", backupPospCore);
        data1.putByteArray("bindedPospMac", mac);
        setRequest(301, data1);
    }
}
