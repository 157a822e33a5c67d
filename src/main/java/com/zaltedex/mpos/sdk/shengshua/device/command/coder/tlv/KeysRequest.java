/*
 * Carries three byte arrays under DF0C, DF0D and DF0E for the FC 03 0D 00 command; a null array is
 * omitted by encode.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.HashMap;
import java.util.Map;

public class KeysRequest extends BaseRequest {

    public byte[] keyA;

    public byte[] keyB;

    public byte[] keyC;

    public KeysRequest() {
        cla = ((byte) 0xfc);
        ins = ((byte) 0x03);
        p1 = ((byte) 0x0D);
        p2 = ((byte) 0x00);
    }

    public KeysRequest(byte[] keyA, byte[] keyB, byte[] keyC) {
        this();
        this.keyA = keyA;
        this.keyB = keyB;
        this.keyC = keyC;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        tlvMap = new HashMap<>();
        tlvMap.put("DF0C", keyA);
        tlvMap.put("DF0D", keyB);
        tlvMap.put("DF0E", keyC);
        return tlvMap;
    }
}
