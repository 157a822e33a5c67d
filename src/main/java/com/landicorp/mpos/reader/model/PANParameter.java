/*
 * Holds the force-swipe byte that getPANPlain sends in tag FF05.
 */
package com.landicorp.mpos.reader.model;

public class PANParameter {
	private byte forceSwipe;

	public byte getForceSwipe() {
		return forceSwipe;
	}

	public void setForceSwipe(byte forceSwipe) {
		this.forceSwipe = forceSwipe;
	}
}
