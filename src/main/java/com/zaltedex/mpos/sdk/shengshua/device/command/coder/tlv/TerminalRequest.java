/*
 * Builds the FF 05 00 00 command body: the high and low bytes followed by a blob under FF13, plus
 * one-byte retries and mode under FF16 and FF17.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.HashMap;
import java.util.Map;

public class TerminalRequest extends BaseRequest {

    public int low;

    public int high;

    public byte[] blob;

    public int retries;

    public byte mode;

    public TerminalRequest() {
        cla = ((byte) 0xff);
        ins = ((byte) 0x05);
        p1 = ((byte) 0x00);
        p2 = ((byte) 0x00);
    }

    public TerminalRequest(int low, int high, byte[] blob, int retries, byte mode) {
        this();
        this.low = low;
        this.high = high;
        this.blob = blob;
        this.retries = retries;
        this.mode = mode;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        tlvMap = new HashMap<>();
        // Without a blob the method returns null, so encode sends only the command frame and none
        // of the other fields.
        if (blob == null) {
            return null;
        }
        // The value is the high byte, then the low byte, then the blob. High 0x01, low 0x02 and a
        // 3-byte blob give a 5-byte value: 01 02 followed by the blob.
        byte[] tidBinary = new byte[blob.length + 2];
        tidBinary[0] = (byte) (high & 0xff);
        tidBinary[1] = (byte) (low & 0xff);
        System.arraycopy(blob, 0, tidBinary, 2, blob.length);
        tlvMap.put("FF13", tidBinary);
        tlvMap.put("FF16", new byte[]{(byte) (retries & 0xff)});
        tlvMap.put("FF17", new byte[]{mode});
        return tlvMap;
    }
}
