/*
 * Wraps one payload array under DF06 for the FC 03 0A 00 command; a null payload leaves the body
 * empty because encode drops null values.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.HashMap;
import java.util.Map;

public class ConfigRequest extends BaseRequest {

    public byte[] payload;

    public ConfigRequest() {
        cla = ((byte) 0xfc);
        ins = ((byte) 0x03);
        p1 = ((byte) 0x0A);
        p2 = ((byte) 0x00);
    }

    public ConfigRequest(byte[] payload) {
        this();
        this.payload = payload;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        tlvMap = new HashMap<>();
        tlvMap.put("DF06", payload);
        return tlvMap;
    }
}
