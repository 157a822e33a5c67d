/*
 * Stand-in (stubs/) for the ISO 8583 library the POSP code was written against; that library is
 * not used here for its licence. One field's format: numeric as BCD (fixed numerics right-aligned,
 * variable ones left-aligned, odd lengths padded with a 0 nibble), characters (fixed ones padded
 * with spaces and trimmed again on unpack) or binary, with an optional BCD length prefix of 2 or 3
 * digits.
 */
package org.jpos.iso;

import com.zaltedex.mpos.common.utils.HexUtils;

import java.nio.charset.StandardCharsets;

public class ISOFieldPackager {

    public static final int NUMERIC = 0;
    public static final int CHARS = 1;
    public static final int BINARY = 2;

    private final int type;
    private final int length;
    private final int prefixDigits;
    private final String description;

    /**
     * @param length       the fixed length, or the largest one when prefixDigits is 2 or 3
     * @param prefixDigits 0 for a fixed field, 2 for LL, 3 for LLL
     */
    public ISOFieldPackager(int type, int length, int prefixDigits, String description) {
        this.type = type;
        this.length = length;
        this.prefixDigits = prefixDigits;
        this.description = description;
    }

    public byte[] pack(Object value) throws ISOException {
        byte[] data;
        int len;
        if (type == BINARY) {
            data = value instanceof String ? ((String) value).getBytes(StandardCharsets.ISO_8859_1) : (byte[]) value;
            len = data.length;
            if (prefixDigits == 0 && len != length) {
                throw error("length " + len);
            }
        } else {
            String s = value.toString();
            if (type == CHARS) {
                if (prefixDigits == 0) {
                    s = String.format("%-" + length + "s", s);
                }
                data = s.getBytes(StandardCharsets.UTF_8);
                len = data.length;
            } else {
                if (prefixDigits == 0) {
                    s = "0".repeat(Math.max(0, length - s.length())) + s;
                }
                len = s.length();
                if (!s.matches("[0-9A-Fa-f]*")) {
                    throw error("not numeric");
                }
                data = bcd(s, prefixDigits == 0);
            }
        }
        if (len > length) {
            throw error("length " + len);
        }
        if (prefixDigits == 0) {
            return data;
        }
        byte[] prefix = bcd(String.valueOf(len), true);
        if (prefixDigits == 3 && prefix.length == 1) {
            prefix = new byte[] {0, prefix[0]};
        }
        byte[] out = new byte[prefix.length + data.length];
        System.arraycopy(prefix, 0, out, 0, prefix.length);
        System.arraycopy(data, 0, out, prefix.length, data.length);
        return out;
    }

    /** Sets the field on m and returns the number of bytes read. */
    public int unpack(ISOMsg m, int fldno, byte[] b, int offset) throws ISOException {
        int len = length;
        int prefixBytes = (prefixDigits + 1) / 2;
        if (prefixDigits > 0) {
            len = Integer.parseInt(unbcd(b, offset, prefixBytes));
            if (len > length) {
                throw error("length " + len);
            }
        }
        int start = offset + prefixBytes;
        int dataBytes = type == NUMERIC ? (len + 1) / 2 : len;
        if (start + dataBytes > b.length) {
            throw error("truncated");
        }
        if (type == BINARY) {
            byte[] v = new byte[len];
            System.arraycopy(b, start, v, 0, len);
            m.set(fldno, v);
        } else if (type == CHARS) {
            String v = new String(b, start, len, StandardCharsets.UTF_8);
            m.set(fldno, prefixDigits == 0 ? v.trim() : v);
        } else {
            String digits = unbcd(b, start, dataBytes);
            m.set(fldno, prefixDigits == 0 ? digits.substring(digits.length() - len) : digits.substring(0, len));
        }
        return prefixBytes + dataBytes;
    }

    private ISOException error(String what) {
        return new ISOException(description + ": " + what);
    }

    private static byte[] bcd(String s, boolean padLeft) {
        if (s.length() % 2 == 1) {
            s = padLeft ? "0" + s : s + "0";
        }
        return HexUtils.hexToBytes(s);
    }

    private static String unbcd(byte[] b, int offset, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(String.format("%02X", b[offset + i] & 0xFF));
        }
        return sb.toString();
    }
}
