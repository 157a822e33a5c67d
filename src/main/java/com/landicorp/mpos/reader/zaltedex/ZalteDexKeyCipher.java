/*
 * Holds encrypted key material for the reader: a master key, an encrypted terminal serial and four
 * groups of PIN and MAC keys. check() confirms that every part is present. The toBytes methods
 * then write each key as a length byte plus cipher, followed by a length byte plus check value,
 * concatenated in a fixed order. The master key and the groups are serialized separately.
 */
package com.landicorp.mpos.reader.zaltedex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class ZalteDexKeyCipher implements Serializable {

    private static final long serialVersionUID = 1L;

    public class KeyInfo implements Serializable {
        /**
         * 密钥密文
         */
        public byte[] keyCipher;
        /**
         * 校验值
         */
        public byte[] checkValue;

        /**
         * This is only a null check, so empty arrays pass.
         */
        public boolean check() {
            return keyCipher != null && checkValue != null;
        }

        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the length prefix
            // covers arrays up to 255 bytes. For example, a 16-byte cipher is written as 0x10
            // followed by its 16 bytes.
            out.write(keyCipher.length);
            out.write(keyCipher);
            out.write(checkValue.length);
            out.write(checkValue);
            return out.toByteArray();
        }
    }

    /**
     * 密钥组
     */
    public class KeyGroup implements Serializable {
        /**
         * PIN密钥
         */
        public KeyInfo pinKey = new KeyInfo();
        /**
         * MAC密钥
         */
        public KeyInfo macKey = new KeyInfo();

        public boolean check() {
            return pinKey != null && macKey != null && pinKey.check()
                    && macKey.check();
        }

        /**
         * The PIN key is written before the MAC key, each in KeyInfo's length-prefixed form.
         */
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(pinKey.toBytes());
            out.write(macKey.toBytes());
            return out.toByteArray();
        }
    }

    /**
     * 主密钥
     */
    public KeyInfo C_MK = new KeyInfo();
    /**
     * 终端SN密文
     */
    public byte[] C_R1;
    /**
     * 手机卡密钥1组
     */
    public KeyGroup keyGroup1 = new KeyGroup();
    /**
     * 手机卡密钥2组
     */
    public KeyGroup keyGroup2 = new KeyGroup();
    /**
     * 手机卡密钥3组
     */
    public KeyGroup keyGroup3 = new KeyGroup();
    /**
     * 手机卡密钥4组
     */
    public KeyGroup keyGroup4 = new KeyGroup();

    /**
     * C_R1 is required here even though neither byte form below includes it.
     */
    public boolean check() {
        return C_R1 != null && C_MK != null && C_MK.check() && keyGroup1 != null
                && keyGroup2 != null && keyGroup3 != null && keyGroup4 != null
                && keyGroup1.check() && keyGroup2.check() && keyGroup3.check()
                && keyGroup4.check();
    }

    /**
     * Serializes only the master key, apart from the key groups.
     */
    public byte[] CMKToBytes() throws IOException {
        return C_MK.toBytes();
    }

    /**
     * Groups are written in order 1 to 4. With 16-byte ciphers and 4-byte check values, each
     * KeyInfo is 1+16+1+4 = 22 bytes, so a group is 44 bytes and the whole result is 176.
     */
    public byte[] keyCipherToBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(keyGroup1.toBytes());
        out.write(keyGroup2.toBytes());
        out.write(keyGroup3.toBytes());
        out.write(keyGroup4.toBytes());
        return out.toByteArray();
    }
}
