/*
 * Carries encrypted key material for a device: C_MK, four key groups of two components each, the
 * byte array C_R1 and optional IC parameters. check reports whether the required parts are
 * present, and availableICParams does the same for ic. CMKToBytes and keyCipherToBytes flatten
 * components into length-prefixed byte blocks; groups are written in order 1 to 4, with each
 * group's first component before its second.
 */
package com.zaltedex.mpos.sdk.shengshua.device.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MPosKeyCipher implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IC参数
     */
    public ICParams ic;

    /**
     * MK密文
     */
    public KeyComponent C_MK = new KeyComponent();

    /**
     * 第一组主密钥
     */
    public KeyGroup keyGroup1 = new KeyGroup();

    /**
     * 第二组主密钥
     */
    public KeyGroup keyGroup2 = new KeyGroup();

    /**
     * 第三组主密钥
     */
    public KeyGroup keyGroup3 = new KeyGroup();

    /**
     * 第四组主密钥
     */
    public KeyGroup keyGroup4 = new KeyGroup();


    /**
     * Starts null, so check fails until it is set; neither byte output includes it.
     */
    public byte[] C_R1;

    public boolean check() {
        // Each flag is cleared when its part is missing, and the result needs all of them true.
        boolean R = true, MK = true, key1 = true, key2 = true, key3 = true, key4 = true;

        if (null == C_R1) {
            R = false;
        }
        if (null == C_MK || C_MK.isIncomplete()) {
            MK = false;
        }

        if (null == keyGroup1) {
            key1 = false;
        }
        if (null == keyGroup2) {
            key2 = false;
        }
        if (null == keyGroup3) {
            key3 = false;
        }
        if (null == keyGroup4) {
            key4 = false;
        }
        // The null flags come first in the && chain, so a null group short-circuits before its
        // isValid call would throw.
        return R && MK && key1 && key2 && key3 && key4 &&
                keyGroup1.isValid() && keyGroup2.isValid() && keyGroup3.isValid() && keyGroup4.isValid();
    }

    /**
     * Delegates to C_MK, so a null encKey or checkValue throws NullPointerException.
     */
    public byte[] CMKToBytes() throws IOException {
        return C_MK.toBytes();
    }

    /**
     * With 16-byte parts each component is 34 bytes and each group 68, so the four groups give 272
     * bytes, with no separator between groups.
     */
    public byte[] keyCipherToBytes() throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write(keyGroup1.toBytes());
        content.write(keyGroup2.toBytes());
        content.write(keyGroup3.toBytes());
        content.write(keyGroup4.toBytes());
        return content.toByteArray();
    }

    public boolean availableICParams() {
        // Null checks precede the size checks, so a missing ic or list returns false instead of
        // throwing; both lists need at least one entry.
        return null != ic
                && null != ic.pubKeys
                && null != ic.aids
                && ic.pubKeys.size() != 0
                && ic.aids.size() != 0;
    }

    /**
     * 密钥分量
     */
    public class KeyComponent implements Serializable {
        /**
         * 第一部分
         */
        public byte[] encKey;
        /**
         * 第二部分
         */
        public byte[] checkValue;

        /**
         * 主密钥分量不完整（第一部分或第二部分为空）
         *
         */
        public boolean isIncomplete() {
            // Checks only for null, so a zero-length array counts as present.
            return null == encKey || null == checkValue;
        }

        // 每部分以一个长度字节开头
        public byte[] toBytes() throws IOException {
            // Layout: len(encKey), encKey, len(checkValue), checkValue. With 16-byte parts that is 0x10, 16
            // bytes, 0x10, 16 bytes, 34 bytes in all.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // write(int) keeps the low 8 bits, so this one-byte prefix holds lengths 0 to 255.
            content.write(encKey.length);
            content.write(encKey);
            content.write(checkValue.length);
            content.write(checkValue);
            return content.toByteArray();
        }
    }

    /**
     * 密钥组，由两条密钥分量组成
     */
    public class KeyGroup implements Serializable {
        /**
         * 第一条密钥分量
         */
        public KeyComponent first = new KeyComponent();

        /**
         * 第二条密钥分量
         */
        public KeyComponent second = new KeyComponent();

        /**
         * 两条分量都不为空，且至少一条分量完整
         *
         */
        public boolean isValid() {
            return null != first && null != second &&
                    (!first.isIncomplete() || !second.isIncomplete());
        }

        /**
         * Output is first's length-prefixed block immediately followed by second's, with no
         * group-level prefix.
         */
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(first.toBytes());
            content.write(second.toBytes());
            return content.toByteArray();
        }
    }

    /**
     * KeyComponent, KeyGroup and ICParams are non-static inner classes, so creating one needs an
     * enclosing instance, for example cipher.new ICParams().
     */
    public class ICParams implements Serializable {
        /**
         * Holds byte arrays, unlike the string lists in ICParameters.
         */
        public List<byte[]> pubKeys = new ArrayList<>();
        public List<byte[]> aids = new ArrayList<>();
    }
}
