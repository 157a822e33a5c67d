/*
 * Stand-in (stubs/): the one MAC function shared by the simulated card reader and the simulated
 * payment host (POSP). ANSI X9.9: DES-CBC with a zero IV over the data padded with zeros to whole
 * 8-byte blocks; the MAC is the last block. The reader holds the working MAC key that a key download
 * installs; the host, in the same process, checks and signs with that same key.
 */
package com.zaltedex.mpos.stub;

import com.zaltedex.mpos.common.utils.HexUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SimMac {

    /** Start key, 16 hex digits, from the setting sim.mak. */
    private static byte[] key = HexUtils.hexToBytes(System.getProperty("sim.mak", "3132333435363738"));

    private SimMac() {
    }

    public static synchronized byte[] key() {
        return key.clone();
    }

    public static synchronized void install(byte[] mak) {
        key = mak.clone();
    }

    public static byte[] mac(byte[] data) {
        return mac(key(), data);
    }

    public static byte[] mac(byte[] key, byte[] data) {
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
            byte[] block = new byte[8];
            for (int i = 0; i < data.length; i += 8) {
                for (int j = 0; j < 8 && i + j < data.length; j++) {
                    block[j] ^= data[i + j];
                }
                block = des.doFinal(block);
            }
            return block;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
