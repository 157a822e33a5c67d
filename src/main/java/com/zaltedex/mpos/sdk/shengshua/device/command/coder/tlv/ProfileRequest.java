/*
 * Builds the FC 03 07 00 command body from six byte arrays and a sequence number sent as one byte
 * under FF11.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.HashMap;
import java.util.Map;

public class ProfileRequest extends BaseRequest {

    public byte[] flag;

    public byte[] cardNo;

    public byte[] pin;

    public byte[] keyData;

    public byte[] ticket;

    public int seqNo;

    public byte[] serial;

    public ProfileRequest() {
        cla = ((byte) 0xfc);
        ins = ((byte) 0x03);
        p1 = ((byte) 0x07);
        p2 = ((byte) 0x00);
    }

    /**
     * Parameter order follows the fields, not the tag layout in toTlvMap.
     */
    public ProfileRequest(byte[] flag, byte[] cardNo, byte[] pin, byte[] keyData, byte[] ticket, int seqNo, byte[] serial) {
        this();
        this.flag = flag;
        this.cardNo = cardNo;
        this.pin = pin;
        this.keyData = keyData;
        this.ticket = ticket;
        this.seqNo = seqNo;
        this.serial = serial;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        // Null arrays are dropped by encode, so only seqNo is sure to appear. A seqNo above 255
        // keeps its low byte, so 256 is sent as 0x00.
        tlvMap = new HashMap<>();
        tlvMap.put("DF04", ticket);
        tlvMap.put("FF51", pin);
        tlvMap.put("DF05", flag);
        tlvMap.put("FF2D", cardNo);
        tlvMap.put("FF2E", keyData);
        tlvMap.put("FF11", new byte[]{(byte) (seqNo & 0xff)});
        tlvMap.put("FF12", serial);
        return tlvMap;
    }
}
