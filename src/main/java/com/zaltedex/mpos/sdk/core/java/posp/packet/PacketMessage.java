/*
 * Frames one message as a two-byte big-endian length, the five-byte prefix from ProtocolPrefix,
 * then the header and body, which setHeader and setBody must supply before totalLength or toBytes
 * run.
 */
package com.zaltedex.mpos.sdk.core.java.posp.packet;

import java.nio.ByteBuffer;

public class PacketMessage {
    private byte[] header;
    private byte[] body;
	private byte[] prefix;
    
	public PacketMessage() {
		prefix =ProtocolPrefix.buildPrefix(); 
	}
	
	/**
	 * 总长度
	 * @return prefix.length + header.length + body.length
	 */
	public int totalLength() {
		return prefix.length + header.length + body.length;
	}
	
	public byte[] toBytes() {
		int totalLen = totalLength();
		ByteBuffer buf = ByteBuffer.allocate(totalLen + 2);
		// The length leaves out these two bytes: 5 + 6 + 289 = 300 is written as 0x01, 0x2C;
		// totals above 65535 lose their high bits in the byte cast.
		buf.put((byte) (totalLen / 256)); // 总长度高位
		buf.put((byte) (totalLen % 256)); // 总长度低位
		buf.put(prefix);
		buf.put(header);
		buf.put(body);
		return buf.array();
	}
	
	public byte[] getBody() {
		return body;
	}


	public void setHeader(byte[] header2) {
		this.header = header2;
	}
	public void setBody(byte[] body2) {
		this.body = body2;
	}
	    
}
