/*
 * Carries IC card fields for a receipt as separate public byte arrays, each null until it is
 * assigned.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

import java.io.Serializable;

public class ICPrintData implements Serializable {
	public byte[] CSN;
	public byte[] TVR;
	public byte[] TSI;
	public byte[] APP_LABEL;
	public byte[] AID;
	public byte[] ATC;
	public byte[] IAD;
	public byte[] ARQC;
	public byte[] CVR;
	public byte[] CVMR;
	public byte[] TEMP_CAP;
	public byte[] UNPR_NUM;
	public byte[] AIP;
}
