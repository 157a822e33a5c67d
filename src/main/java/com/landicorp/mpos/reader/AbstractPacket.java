package com.landicorp.mpos.reader;

import com.landicorp.mpos.util.BERTLV;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * One reader command: the command id (CLA INS P1 P2 shifted left by 8) and its TLV data.
 */
public class AbstractPacket {
	private final long command;
	private final List<BERTLV> tlvs;

	public AbstractPacket(long command, List<BERTLV> tlvs) {
		this.command = command;
		this.tlvs = tlvs;
	}

	/**
	 * CLA INS P1 P2, the TLV data length in two bytes, the TLVs, then a 00 trailer.
	 */
	public byte[] toBytes() {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (BERTLV tlv : tlvs) {
			byte[] b = tlv.toBytes();
			data.write(b, 0, b.length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int shift = 32; shift >= 8; shift -= 8) {
			out.write((int) (command >> shift));
		}
		out.write(data.size() >> 8);
		out.write(data.size());
		out.write(data.toByteArray(), 0, data.size());
		out.write(0x00);
		return out.toByteArray();
	}
}
