/*
 * DES encryption and decryption of strings with hex-encoded ciphertext, plus hex/byte conversion
 * and an XOR checksum over 8-byte blocks. The key is the string's default-charset bytes, of which
 * DESKeySpec uses the first 8, and the cipher runs in the provider's default mode and padding for
 * "DES". Both cipher methods return null when anything throws, such as a key shorter than 8 bytes.
 */
package com.zaltedex.mpos.common.utils;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密
 */
public class DesUtils {

	public static String encryptDes(String s, String message) {
		String encryptedString = null;
		try {
			StringBuffer hexString = new StringBuffer();// 用来存储加密后数据

			DESKeySpec desKeySpec = new DESKeySpec(s.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");// 密钥工厂

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE,// 初始化Cipher加密模式
					keyFactory.generateSecret(desKeySpec));
			byte[] encrypteData = cipher.doFinal(message.getBytes());// 加密
			// Each byte becomes two uppercase hex digits, padded with a leading zero, so 0x0A
			// gives "0A" and the output is twice the ciphertext length.
			for (int i = 0; i < encrypteData.length; i++) {// 格式化输出
				String zhStr = Integer.toHexString(encrypteData[i] & 0xff);
				if (zhStr.length() == 1) {
					hexString.append("0" + zhStr);
				} else {
					hexString.append(zhStr);
				}
			}
			encryptedString = hexString.toString().toUpperCase();

		} catch (Exception e) {
		}

		return encryptedString;
	}

	/**
	 * 解密
	 * 
	 * @param s
	 * @param message
	 * @return
	 */
	public static String decryptDes(String s, String message) {
		String decryptedString = null;
		try {
			
			DESKeySpec desKeySpec = new DESKeySpec(s.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec));
			byte[] decryptedData = new byte[(message.length() / 2)];
			// Reads the hex input two digits at a time back into bytes; an odd-length string
			// throws inside substring, and the method then returns null.
			for (int i = 0; i < message.length(); i += 2) {
				decryptedData[i / 2] = (byte) Integer.parseInt(message.substring(i, i + 2), 16);
			}
			decryptedString = new String(cipher.doFinal(decryptedData));
		} catch (Exception e) {
		}		
		return decryptedString;
	}

	public static String bytesToHexString(byte[] src) {
		StringBuffer stringBuilder = new StringBuffer();
		if (src == null || src.length == 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				hv = "0" + hv;
			}
			stringBuilder.append(hv.toUpperCase());
		}
		return stringBuilder.toString();
	}

	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.length() < 1 || "null".equals(hexString)) {
			return null;
		}
		byte[] byteArray = new byte[hexString.length() / 2];
		for (int i = 0; i < byteArray.length; i++) {
			// High digit times 16 plus low digit, each parsed on its own; with an odd length the
			// last character is ignored.
			byteArray[i] = (byte) (Integer.parseInt(hexString.substring(2 * i, 2 * i + 1), 16) * 16 +
					Integer.parseInt(hexString.substring(2 * i + 1, 2 * i + 2), 16));
		}
		return byteArray;
	}

	/**
	 * Calculación byte array xor
	 */
	public static String xorChecksum(byte[] srcBytes) {
		final int BLOCK_LEN = 8;
		int mod = srcBytes.length % BLOCK_LEN;
		int dstLen = srcBytes.length;

		// Rounds the length up to a multiple of 8, e.g. 10 bytes become 16; ByteBuffer.allocate
		// zero-fills, so the tail of the last block is zeros.
		if (mod > 0) {
			dstLen += BLOCK_LEN;
			dstLen -= mod;
		}

		ByteBuffer buffer = ByteBuffer.allocate(dstLen);
		buffer.put(srcBytes);
		buffer.rewind();
		byte[] block = new byte[BLOCK_LEN];
		// The first block seeds the result and each later block is XORed into it; srcBytes needs
		// at least one byte, since an empty array leaves nothing to read here.
		buffer.get(block);
		int start = BLOCK_LEN;
		while (buffer.hasRemaining()) {
			buffer.position(start);
			byte[] next = new byte[BLOCK_LEN];
			buffer.get(next);
			//Start XOR calculation
			for (int i = 0; i < block.length; i++) {
				block[i] = (byte) (block[i] ^ next[i]);
			}
			start += BLOCK_LEN;
		}
		return bytesToHexString(block);
	}

}
