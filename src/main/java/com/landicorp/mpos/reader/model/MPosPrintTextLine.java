/*
 * Builds a text print line: it validates the page, encodes the text with the reader's charset into
 * content, and then enforces the size limit.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.BasicReader;

import java.io.UnsupportedEncodingException;

public class MPosPrintTextLine extends MPosPrintLine {
	
	private static final long serialVersionUID = 1L;

	public MPosPrintTextLine(AlignPosition alignPos, Font font, byte page,
			String text) {
		// The page must be 0 to 4 inclusive, and it is checked before any field is set.
		if (page < 0 || page > 4) {
			throw new IllegalArgumentException(
					"Wrong Page, Page Scope : 0 ~ 4");
		}
		// Null text becomes the empty string, giving zero-length content.
		if (text == null) {
			text = "";
		}
		type = DataType.TEXT;
		this.alignPos = alignPos;
		this.font = font;
		this.page = page;
		try {
			content = text.getBytes(BasicReader.getCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The limit applies to encoded bytes, not characters, so 1000 bytes can hold fewer than
		// 1000 characters in a multi-byte charset.
		if (content.length > 1000) {
			throw new IllegalArgumentException(
					"Content too long! Length Scope: 0 ~ 1000");
		}
	}
}
