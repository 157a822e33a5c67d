package com.landicorp.mpos.util;

/**
 * One tag-length-value element; the tag is kept as upper-case hex, e.g. "FF21".
 */
public class BERTLV {
	private String tag;
	private byte[] value;

	public BERTLV(String tag, byte[] value) {
		this.tag = tag.toUpperCase();
		this.value = value == null ? new byte[0] : value;
	}

	public String getTag() {
		return tag;
	}

	public byte[] getValueBytes() {
		return value;
	}

	public int getLength() {
		return value.length;
	}

	/**
	 * Tag, BER length (short form up to 127, else 0x81/0x82 and the bytes) and value.
	 */
	public byte[] toBytes() {
		byte[] t = StringUtil.hexStringToBytes(tag);
		int n = value.length;
		byte[] l = n < 0x80 ? new byte[] { (byte) n }
				: n < 0x100 ? new byte[] { (byte) 0x81, (byte) n }
				: new byte[] { (byte) 0x82, (byte) (n >> 8), (byte) n };
		byte[] out = new byte[t.length + l.length + n];
		System.arraycopy(t, 0, out, 0, t.length);
		System.arraycopy(l, 0, out, t.length, l.length);
		System.arraycopy(value, 0, out, t.length + l.length, n);
		return out;
	}
}
