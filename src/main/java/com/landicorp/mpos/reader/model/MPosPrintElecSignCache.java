package com.landicorp.mpos.reader.model;

/**
 * A print line that prints the electronic signature the reader holds in its cache.
 */
public class MPosPrintElecSignCache extends MPosPrintLine {
	private static final long serialVersionUID = 1L;

	public MPosPrintElecSignCache(AlignPosition alignPos, byte page, byte[] content) {
		type = DataType.ELEC_SIGN_CACHE;
		this.alignPos = alignPos;
		this.font = Font.NORMAL;
		this.page = page;
		this.content = content;
	}
}
