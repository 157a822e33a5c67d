/*
 * Holds the card-read time limit that getTrackDataPlain sends in FF1A.
 */
package com.landicorp.mpos.reader.model;

public class MPosTrackParameter {
	private byte timeout;

	public byte getTimeout() {
		return timeout;
	}

	public void setTimeout(byte timeout) {
		this.timeout = timeout;
	}
}
