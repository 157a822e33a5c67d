package com.landicorp.mpos.reader.zaltedex;

/**
 * The reader's device info reply; a tag the reader leaves out keeps its empty default.
 */
public class ZalteDexDeviceInfo {
	public String deviceSN = "";
	public String pinpadSN = "";
	public String userSoftVer = "";
	public String ctrlSoftVer = "";
	public String bootSoftVer = "";
	public String filesysSoftVer = "";
	public String hardwareVer = "";
	public boolean isElecSignFileFull;
	public boolean isKeyDownload;
}
