package com.landicorp.mpos.reader.model;

/**
 * What the reader supports, from the bits of its capability reply.
 */
public class MPosCapability {
	public boolean isSupportAudio;
	public boolean isSupportBlueTooth;
	public boolean isSupportUSB;
	public boolean isSupportMagCard;
	public boolean isSupportICCard;
	public boolean isSupportRFCard;
	public boolean isSupportPrint;
	public boolean isSupportElecSign;
}
