/*
 * Holds the plain and cipher forms of a queried PAN.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class PanQueryResult {
	public byte[] plainPan;
	public byte[] cipherPan;
}
