/*
 * Carries only the FC 03 0C 00 command bytes and returns no map, so encode sends a 23-byte frame
 * with no body.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.Map;

public class ClearRequest extends BaseRequest {

    public ClearRequest() {
        cla = ((byte) 0xfc);
        ins = ((byte) 0x03);
        p1 = ((byte) 0x0C);
        p2 = ((byte) 0x00);
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        return null;
    }
}
