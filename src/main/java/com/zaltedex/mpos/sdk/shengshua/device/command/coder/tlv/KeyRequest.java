/*
 * Sends slot and mode as one byte each, plus a key block under FF40 and a check value under FF19,
 * with the FF 8A 02 00 command.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.HashMap;
import java.util.Map;

public class KeyRequest extends BaseRequest {

    public int slot;

    public int mode;

    public byte[] keyBlock;

    public byte[] checkValue;

    public KeyRequest() {
        cla = ((byte) 0xff);
        ins = ((byte) 0x8a);
        p1 = ((byte) 0x02);
        p2 = ((byte) 0x00);
    }

    public KeyRequest(int slot, int mode, byte[] keyBlock, byte[] checkValue) {
        this();
        this.slot = slot;
        this.mode = mode;
        this.keyBlock = keyBlock;
        this.checkValue = checkValue;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        tlvMap = new HashMap<>();
        // Only the low byte of slot and mode is kept, so 257 is sent as 0x01.
        tlvMap.put("FF1C", new byte[]{(byte) (slot & 0xff)});
        tlvMap.put("FF43", new byte[]{(byte) (mode & 0xff)});
        tlvMap.put("FF40", keyBlock);
        tlvMap.put("FF19", checkValue);
        return tlvMap;
    }
}
