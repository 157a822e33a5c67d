/*
 * Builds the FF 8A 05 00 command body from slot, flags and count, each cut to one byte.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.HashMap;
import java.util.Map;

public class LimitRequest extends BaseRequest {

    public int slot;

    public int limit;

    public byte[] payload;

    public int count;

    public int flags;

    public LimitRequest() {
        cla = ((byte) 0xff);
        ins = ((byte) 0x8a);
        p1 = ((byte) 0x05);
        p2 = ((byte) 0x00);
    }

    /**
     * The argument order differs from the field order: payload comes second and flags comes last.
     */
    public LimitRequest(int slot, byte[] payload, int limit, int count, int flags) {
        this();
        this.slot = slot;
        this.limit = limit;
        this.payload = payload;
        this.count = count;
        this.flags = flags;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        tlvMap = new HashMap<>();
        // Flags go under FF05 and count under FF1A; a value above 255 keeps only its low byte, so
        // 300 becomes 0x2C.
        tlvMap.put("FF1C", new byte[]{(byte) (slot & 0xff)});
        tlvMap.put("FF05", new byte[]{(byte) (flags & 0xff)});
        tlvMap.put("FF1A", new byte[]{(byte) (count & 0xff)});
        return tlvMap;
    }
}
