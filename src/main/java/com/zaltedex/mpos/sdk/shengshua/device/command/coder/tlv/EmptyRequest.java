/*
 * Carries only the FF 00 04 00 command bytes; returning null makes encode send the 23-byte frame
 * with no body.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.Map;

public class EmptyRequest extends BaseRequest {

    public EmptyRequest() {
        cla = ((byte) 0xff);
        ins = ((byte) 0x00);
        p1 = ((byte) 0x04);
        p2 = ((byte) 0x00);
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        return null;
    }
}
