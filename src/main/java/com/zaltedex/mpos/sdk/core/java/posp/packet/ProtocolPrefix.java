/*
 * Supplies the fixed five-byte prefix: tag 0x60, version bytes 0x01 0x00 and two zero reserved
 * bytes. Each buildPrefix call copies them into a fresh array, so callers can change the result
 * without touching the shared static values.
 */
package com.zaltedex.mpos.sdk.core.java.posp.packet;

import java.nio.ByteBuffer;

public class ProtocolPrefix {
	private static byte tag;//固定 0x60->96
	/**
	 *协议版本
	 */
	private static byte[] versionBytes ;
	/**
	 * 保留
	 */
	private static byte[] reservedBytes ;

	static{
		tag =(byte)0x60;
		versionBytes =new byte[]{0x01,0x00};
		reservedBytes =new byte[]{0x00,0x00};
	}
		
	public static byte[] buildPrefix(){
		ByteBuffer prefix = ByteBuffer.allocate(5) ;
		prefix.put(tag);
		prefix.put(versionBytes);
		prefix.put(reservedBytes);
		return prefix.array();
	}
}
