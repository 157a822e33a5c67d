/*
 * Sends one index byte under DF01 with the FC 03 05 00 command; only the low byte of index is
 * kept, so 256 is sent as 0x00.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.HashMap;
import java.util.Map;

public class StatusRequest extends BaseRequest {

    public int index;

    public StatusRequest() {
        cla = ((byte) 0xfc);
        ins = ((byte) 0x03);
        p1 = ((byte) 0x05);
        p2 = ((byte) 0x00);
    }

    public StatusRequest(int index) {
        this();
        this.index = index;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        tlvMap = new HashMap<>();
        tlvMap.put("DF01", new byte[]{(byte) (index & 0xff)});
        return tlvMap;
    }
}
