/*
 * Connection that keeps the token, terminal number and device type code and sends them as request
 * code 102 under the same "binded*" keys that BindTerminalConnection uses. MPosService's handler
 * routes code 102 to SignatureUploadProcessor.
 */
package com.zaltedex.mpos.sdk.shengshua.service.connection;

import android.os.Bundle;

import com.zaltedex.mpos.sdk.shengshua.service.BaseServiceConnection;

public class DeviceInfoConnection extends BaseServiceConnection {

    private String tokenId;

    private String terminalNo;

    private int deviceTypeCode;

    public DeviceInfoConnection(String tokenId, String terminalNo, int deviceTypeCode) {
        this.tokenId = tokenId;
        this.terminalNo = terminalNo;
        this.deviceTypeCode = deviceTypeCode;

        Bundle data = new Bundle();
        data.putString("bindedTerminalNo", this.terminalNo);
        data.putString("tokenId", this.tokenId);
        data.putInt("bindedDeviceTypeCode", this.deviceTypeCode);
        setRequest(102, data);
    }
}
