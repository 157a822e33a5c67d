package com.landicorp.mpos.reader.model;

import java.io.Serializable;

/**
 * One line of a print job: what kind of data it holds, where and how it is printed, and its bytes.
 */
public class MPosPrintLine implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum AlignPosition {
		LEFT, CENTER, RIGHT
	}

	public enum Font {
		NORMAL, LARGE
	}

	public enum DataType {
		TEXT, ELEC_SIGN_CACHE
	}

	protected DataType type;
	protected AlignPosition alignPos;
	protected Font font;
	protected byte page;
	protected byte[] content;

	/**
	 * The line as the reader's print data takes it: 1B 04, font, alignment, page, data type, the
	 * content length in two bytes, then the content.
	 */
	public byte[] toBytes() {
		byte[] out = new byte[8 + content.length];
		out[0] = 0x1B;
		out[1] = 0x04;
		out[2] = (byte) font.ordinal();
		out[3] = (byte) alignPos.ordinal();
		out[4] = page;
		out[5] = (byte) type.ordinal();
		out[6] = (byte) (content.length >> 8);
		out[7] = (byte) content.length;
		System.arraycopy(content, 0, out, 8, content.length);
		return out;
	}
}
