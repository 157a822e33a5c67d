/*
 * Static helpers that turn bytes into hexadecimal text. MD5 hashes a string's UTF-8 bytes and
 * returns lowercase hex, two characters per byte. HexEncoder converts any byte array to uppercase
 * hex in the same layout.
 */
package com.zaltevio.face.utilities.backend;

import android.annotation.TargetApi;
import android.os.Build;

import com.zaltevio.face.utilities.support.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 哈希工具类。
 */
public class HashUtil {
    public static class MD5 {
        private final static String TAG = MD5.class.getSimpleName();

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public static String md5(String str) throws Md5EncodingException {
            byte[] digest;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes(Charset.forName("UTF-8")));
                digest = md.digest();

                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < digest.length; i++) {
                    // Masking with 0xFF stops negative bytes from sign-extending. OR-ing 0x100
                    // forces three hex digits, so substring(1, 3) keeps a leading zero: byte 0x0A
                    // becomes 0x10A, "10a", then "0a".
                    hexString.append(Integer.toHexString(0xFF & digest[i] | 0x100).substring(1, 3));
                }

                return hexString.toString();
            } catch (Exception e) {
                Logger.error(TAG, "md5 encoding: ", e);
                throw new Md5EncodingException("Cannot generate MD5 hash string.");
            }
        }

        public static class Md5EncodingException extends Exception {
            public Md5EncodingException() {
            }

            public Md5EncodingException(String msg) {
                super(msg);
            }
        }
    }

    public static class HexEncoder {
        private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

        public static String encode(byte[] data) {
            // The output is exactly twice the input length; an empty array yields an empty string.
            final char[] out = new char[data.length << 1];
            for (int i = 0, j = 0; i < data.length; i++) {
                // The high nibble goes first: byte 0xA7 masks to 0xA0 and shifts to 10, giving
                // "A", then the low nibble 7 gives "7".
                out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
                out[j++] = HEX_DIGITS[0x0F & data[i]];
            }
            return new String(out);
        }
    }
}
