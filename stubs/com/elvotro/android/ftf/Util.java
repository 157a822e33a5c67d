/*
 * Stand-in (stubs/) for the type I/II reader library's helpers.
 */
package com.elvotro.android.ftf;

public class Util {

    /** Upper-case hex of len bytes from offset. */
    public static String BinToHex(byte[] data, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + len; i++) {
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
