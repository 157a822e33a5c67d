package com.landicorp.mpos.reader.model;

/**
 * Where the card holder check stands; value() is the byte the reader takes.
 */
public enum CardHolderValidationStep {
	START, FINISH;

	public byte value() {
		return (byte) ordinal();
	}
}
