/*
 * Sends an index byte under FF11 and a value array under FF12 with the FF 0B 03 00 command.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.HashMap;
import java.util.Map;

public class ParamRequest extends BaseRequest {

    public int index;

    public byte[] value;

    public int timeout;

    public ParamRequest() {
        cla = ((byte) 0xff);
        ins = ((byte) 0x0b);
        p1 = ((byte) 0x03);
        p2 = ((byte) 0x00);
    }

    public ParamRequest(int index, byte[] value, int timeout) {
        this();
        this.index = index;
        this.value = value;
        this.timeout = timeout;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        tlvMap = new HashMap<>();
        // The index is cut to its low byte, so only 0 to 255 survive unchanged; a null value
        // leaves just the index in the body.
        tlvMap.put("FF11", new byte[]{(byte)(index & 0xff)});
        tlvMap.put("FF12", value);
        return tlvMap;
    }
}
