/*
 * Builds the FC 03 00 00 command body from a mode byte, a digit string, five small integers and a
 * data block. Each integer is cut to its low byte, and the digit string is packed two digits per
 * byte before it goes under FF04.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DataRequest extends BaseRequest {

    public byte mode;

    public byte[] pin;

    public int count;

    public int code;

    public int channel;

    public int width;

    public int height;

    public byte[] data;

    public DataRequest() {
        cla = ((byte) 0xfc);
        ins = ((byte) 0x03);
        p1 = ((byte) 0x00);
        p2 = ((byte) 0x00);
    }

    public DataRequest(byte mode, byte[] pin, int count, int code, int channel, int width, int height, byte[] data) {
        this();
        this.mode = mode;
        this.pin = pin;
        this.count = count;
        this.code = code;
        this.channel = channel;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        tlvMap = new HashMap<>();
        tlvMap.put("FF09", new byte[]{mode});
        byte[] pinBytes = pin;
        if (pin != null) {
            // Pack ASCII digits two per byte; an odd count puts the first digit alone
            ByteBuffer bb = ByteBuffer.allocate((pin.length + 1) / 2);
            // Starting at -1 for an odd count lets the first pass write the lone leading digit
            // before the pairs follow: "12345" gives 01 23 45, "1234" gives 12 34, and an empty
            // array gives an empty value.
            for (int i = pin.length % 2 == 0 ? 0 : -1; i < pin.length; i += 2) {
                if (i == -1) {
                    bb.put((byte) (Integer.parseInt(String.valueOf((char) pin[0])) & 0x0f));
                } else {
                    // Each byte must be an ASCII digit; any other character makes Integer.parseInt
                    // throw NumberFormatException.
                    bb.put((byte) (((Integer.parseInt(String.valueOf((char) pin[i])) & 0x0f) << 4) | (Integer.parseInt(String.valueOf((char) pin[i + 1])) & 0x0f)));
                }
            }
            // From here pinBytes holds the packed bytes instead of ASCII digits.
            pinBytes = bb.array();
        }
        // A null pin leaves a null value here, which encode omits; the pin field itself is never
        // changed.
        tlvMap.put("FF04", pinBytes);
        // Each int keeps only its low byte, so a count of 300 is sent as 0x2C.
        tlvMap.put("FF06", new byte[]{(byte) (count & 0xff)});
        tlvMap.put("FF05", new byte[]{(byte) (code & 0xff)});
        tlvMap.put("FF42", new byte[]{(byte) (channel & 0xff)});
        tlvMap.put("FF44", new byte[]{(byte) (width & 0xff)});
        tlvMap.put("FF45", new byte[]{(byte) (height & 0xff)});
        // A null data array stays null in the map and is dropped by encode.
        tlvMap.put("FF40", data);
        return tlvMap;
    }
}
