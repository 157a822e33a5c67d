package com.landicorp.mpos.reader.model;

/**
 * A reader reply split into its TLV data and the status word SW1 SW2.
 */
public class BasicResponsePacket {
	private final byte[] data;
	private final byte sw1;
	private final byte sw2;

	public BasicResponsePacket(byte[] data, byte sw1, byte sw2) {
		this.data = data;
		this.sw1 = sw1;
		this.sw2 = sw2;
	}

	public byte[] getData() {
		return data;
	}

	public byte getSw1() {
		return sw1;
	}

	public byte getSw2() {
		return sw2;
	}
}
