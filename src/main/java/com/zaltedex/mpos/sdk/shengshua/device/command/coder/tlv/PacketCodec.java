/*
 * Turns request objects into device frames and turns device replies back into packets and tag
 * maps. encode asks the request for its tag map, writes each non-null entry as tag, length and
 * value, and places them between the request's header, command bytes, length status and trailer.
 * decode splits a reply into header, body and a two-byte code; decodeTlvMap then parses a body
 * into tags. Both encode and decodeTlvMap replace the shared tlvs map, and getValue reads
 * whichever of them ran last.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import android.text.TextUtils;

import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacketCodec {

    /**
     * Holds the last map seen: the request's own map after encode, or the freshly parsed map after
     * decodeTlvMap.
     */
    private Map<String, byte[]> tlvs;

    /**
     * Returns null for a null request. The frame is 16 header bytes, cla, ins, p1, p2, two status
     * bytes, the TLV elements, then the trailer; with no elements it is 23 bytes.
     */
    public byte[] encode(BaseRequest request) {
        byte[] encode = null;
        if (request != null) {
            tlvs = request.toTlvMap();
            List<byte[]> list = new ArrayList<>();
            int length = 0;
            if (tlvs != null && !tlvs.isEmpty()) {
                // Elements follow HashMap iteration order, not the order the request put them in,
                // and a tag whose value is null is left out entirely.
                for (String key : tlvs.keySet()) {
                    byte[] encodeTag;
                    byte[] encodeLength;
                    byte[] encodeValue = tlvs.get(key);

                    if (encodeValue != null) {

                        /* tag */
                        encodeTag = new byte[key.length() / 2];
                        // The tag string is read two hex digits per byte, so "FF09" becomes 0xFF
                        // 0x09; the key must have an even length or substring throws.
                        int addr = 0;
                        for (int i = 0; i < key.length(); i = i + 2) {
                            String temp = key.substring(i, i + 2);
                            encodeTag[addr] = ((byte) (Integer.parseInt(temp, 16) & 0xff));
                            addr++;
                        }
                        /* length */
                        int valueLength = encodeValue.length;
                        // Lengths up to 127 take one byte. Longer ones use 0x80 plus the byte
                        // count, then the length big-endian: 300 gives "12c", padded to "012c",
                        // giving 82 01 2C.
                        if (valueLength <= 0x7f) {
                            encodeLength = new byte[1];
                            encodeLength[0] = ((byte) valueLength);
                        } else {
                            String strLength = Integer.toHexString(valueLength);
                            if (strLength.length() % 2 != 0) {
                                strLength = "0" + strLength;
                            }
                            encodeLength = new byte[strLength.length() / 2 + 1];
                            addr = 0;
                            encodeLength[addr] = ((byte) ((byte) (strLength.length() / 2) | ((byte) 0x80)));
                            for (int i = 0; i < strLength.length(); i = i + 2) {
                                addr++;
                                String temp = strLength.substring(i, i + 2);
                                encodeLength[addr] = ((byte) (Integer.parseInt(temp, 16) & 0xff));
                            }
                        }
                        if (encodeValue != null && encodeLength != null && encodeTag != null) {
                            ByteBuffer byteBuffer = ByteBuffer.allocate(encodeTag.length + encodeLength.length + encodeValue.length);
                            byteBuffer.put(encodeTag);
                            byteBuffer.put(encodeLength);
                            byteBuffer.put(encodeValue);
                            list.add(byteBuffer.array());
                            length += byteBuffer.capacity();
                        }
                    }

                }
            }

            // The 7 covers cla, ins, p1, p2, the two status bytes and the trailer.
            ByteBuffer bb = ByteBuffer.allocate(request.header.length + 7 + length);
            bb.put(request.header);
            bb.put(request.cla);
            bb.put(request.ins);
            bb.put(request.p1);
            bb.put(request.p2);

            // The status bytes carry the total body length and are written into the request's own
            // status array; with no body they keep what they held, which is zero for a fresh
            // request.
            if (length > 0) {
                String strLength = Integer.toHexString(length);
                if (strLength.length() % 2 != 0) {
                    strLength = "0" + strLength;
                }
                // Four or more hex digits fill both bytes big-endian from the first four digits,
                // so 300 gives 01 2C. A length under 256, such as 20, sets only the low byte to
                // 0x14 and leaves status[0] as it was.
                if (strLength.length() >= 4) {
                    request.status[0] = ((byte) (Integer.parseInt(strLength.substring(0, 2), 16) & 0xff));
                    request.status[1] = ((byte) (Integer.parseInt(strLength.substring(2, 4), 16) & 0xff));
                } else {
                    request.status[1] = ((byte) (Integer.parseInt(strLength.substring(0, 2), 16) & 0xff));
                }
            }
            bb.put(request.status);
            for (byte[] array : list) {
                bb.put(array);
            }
            bb.put(request.trailer);
            encode = bb.array();
        }
        return encode;
    }

    /**
     * Returns null for null input or for fewer than 18 bytes, the 16-byte header plus the two-byte
     * code.
     */
    public Packet decode(byte[] data) {
        Packet packet = null;
        if (data != null && data.length >= 18) {
            packet = new Packet();
            packet.header = Arrays.copyOfRange(data, 0, 16);
            int length = data.length;
            // The last two bytes form the code big-endian: 0x90 0x00 gives "90" + "00", parsed as
            // 0x9000.
            String str = Integer.toHexString(data[length - 2] & 0xff);
            if (str.length() == 1) {
                str = "0" + str;
            }

            String str2 = Integer.toHexString(data[length - 1] & 0xff);
            if (str2.length() == 1) {
                str2 = "0" + str2;
            }

            packet.code = Integer.parseInt(str + str2, 16);
            // The body is everything between the header and the code, and it is set only when at
            // least one such byte exists.
            if (length > 18) {
                packet.body = Arrays.copyOfRange(data, 16, length - 2);
            }
        }
        return packet;
    }

    /**
     * Returns null and leaves tlvs untouched for null or empty input. Otherwise tlvs is replaced
     * by the parsed map, which is also returned, so later getValue calls see these tags.
     */
    public Map<String, byte[]> decodeTlvMap(byte[] value) {
        Map<String, byte[]> tlvMap = null;
        if (value != null && value.length != 0) {
            tlvs = new HashMap<>();
            parseTlv(value, 0);
            tlvMap = tlvs;
        }
        return tlvMap;
    }

    /**
     * Reads tag, length and value triples from stride to the end of src. A truncated or malformed
     * element stops parsing quietly and keeps the entries already read. Values are copied flat
     * without descending into nested tags, and a repeated tag keeps its last value.
     */
    private void parseTlv(byte[] src, int stride) {
        String tag;
        while (stride < src.length) {
            int i1;
            // Two-byte tag when the first byte marks a multi-byte tag, otherwise a single-byte tag
            if ((src[stride] & 0x1f) == 0x1f || (src[stride] & 0xff) == 0xff || (src[stride] & 0xdf) == 0xdf || (src[stride] & 0xdf) == 0x9f) {
                // Tags are uppercase hex, two digits per byte, so 0xDF 0x06 gives "DF06". Every
                // byte that passes the later tests also has its low five bits set, so the first
                // test alone decides. A two-byte tag whose second byte is missing ends parsing.
                i1 = stride + 1;
                if (i1 >= src.length) {
                    return;
                }
                String str1 = Integer.toHexString(src[stride] & 0xff).toUpperCase();
                tag = Integer.toHexString(src[i1++] & 0xff).toUpperCase();
                if (str1.length() == 1) {
                    str1 = "0" + str1;
                }
                if (tag.length() == 1) {
                    tag = "0" + tag;
                }
                tag = str1 + tag;
            } else {
                i1 = stride + 1;
                tag = Integer.toHexString(src[stride] & 0xff).toUpperCase();
                if (tag.length() == 1) {
                    tag = "0" + tag;
                }
            }
            if (i1 >= src.length) {
                return;
            }
            // The byte is signed here, so any length byte of 0x80 or above is negative and its
            // shift by 7 is nonzero.
            int length = src[i1++];
            // Long form: the low 7 bits give the number of following length bytes
            if (length >> 7 != 0) {
                int count = length & 0x7f;
                // Accepts one to four length bytes that fit in what remains; 82 01 2C reads two
                // bytes, "012c", for a length of 300.
                if (count == 0 || count > 4 || count > src.length - i1) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    String hex = Integer.toHexString(src[i1 + i] & 0xff);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }
                    sb.append(hex);
                }
                long longLength = Long.parseLong(sb.toString(), 16);
                i1 += count;
                if (longLength > src.length - i1) {
                    return;
                }
                length = (int) longLength;
            }
            // A short-form length is 0 to 127 here, so this check only stops on a value that runs
            // past the end of src.
            if (length < 0 || length > src.length - i1) {
                return;
            }
            // The next element starts right after this value.
            tlvs.put(tag, Arrays.copyOfRange(src, i1, i1 + length));
            stride = i1 + length;
        }
    }

    /**
     * Returns null when no map has been built yet, when the tag is null or empty, or when the tag
     * is absent. Keys must match exactly, and decoded tags are uppercase.
     */
    public byte[] getValue(String tag) {
        byte[] result = null;
        if (tlvs != null && !TextUtils.isEmpty(tag) && tlvs.containsKey(tag)) {
            result = tlvs.get(tag);
        }
        return result;
    }
}
