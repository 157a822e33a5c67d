/*
 * A plain holder for a command result; nothing records which fields were set. A caller should read
 * only the fields its command fills, because the others keep Java defaults (null, false, 0).
 */
package com.landicorp.mpos.reader.zaltedex.sync;

import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosResultCode;

import java.util.ArrayList;

/**
 * Outcome of one MPosManager command: result 0 on success, else an error code with its
 * description, plus the fields that command fills.
 */
public class MPosManagerResult {
	public int result;
	public String resultDescription;

	public String deviceSN;
	public String pinpadSN;
	public String userSoftVer;
	public String ctrlSoftVer;
	public String bootSoftVer;
	public String filesysSoftVer;
	public String hardwareVer;
	public String harewareInfo;
	public String softwareInfo;
	public boolean isElecSignFileFull;
	public boolean isKeyDownload;
	public MPosCapability capability;

	public byte[] MAC;
	public byte[] PIN;
	public String PAN;
	public byte[] PANCipher;
	public String panSn;
	public String icExpireDate;
	public byte[] trackCipher;
	public byte[] field55;
	public String track1;
	public String track2;
	public String track3;
	public byte[] R1;
	public byte[] reversal;
	public byte emvResult;
	public byte[] printData;

	public byte[] elecSignId;
	public byte elecSignIdCount;
	public ArrayList<byte[]> elecSignIdList;
	public byte[] elecSignRecord;

	/**
	 * The description comes from MPosResultCode: the app's string resource for the code, or the
	 * resource name when no context or string exists.
	 */
	public MPosManagerResult(int result) {
		this(result, MPosResultCode.getDescription(result));
	}

	/**
	 * The given description is kept as is, without a lookup.
	 */
	public MPosManagerResult(int result, String resultDescription) {
		this.result = result;
		this.resultDescription = resultDescription;
	}
}
