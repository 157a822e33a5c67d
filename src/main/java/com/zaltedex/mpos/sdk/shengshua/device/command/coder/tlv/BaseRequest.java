/*
 * Holds the frame fields every request shares and that PacketCodec.encode writes around the body:
 * a 16-byte zero header, the cla, ins, p1 and p2 command bytes, a two-byte status, and a zero
 * trailer.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.Map;

public class BaseRequest {

    public byte[] header = new byte[16];

    public byte cla;

    public byte ins;

    public byte p1;

    public byte p2;

    /**
     * Starts as 00 00; encode overwrites it with the body length whenever the request has a body.
     */
    public byte[] status = new byte[2];

    public byte trailer;

    protected Map<String, byte[]> tlvMap;

    public BaseRequest() {
        trailer = 0x00;
        status[0] = 0x00;
        status[1] = 0x00;
    }

    /**
     * Returns the field unchanged; this class never fills it, so a plain BaseRequest yields null
     * and encodes with no body.
     */
    public Map<String, byte[]> toTlvMap() {
        return tlvMap;
    }
}
