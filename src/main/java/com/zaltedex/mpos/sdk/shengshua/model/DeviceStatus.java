/*
 * Two public flags for device state: whether keys were downloaded and whether the
 * electronic-signature file is full.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import java.io.Serializable;

/**
 * 终端设备状态
 */
public class DeviceStatus implements Serializable
{
	public boolean isKeyDownload;
	public boolean isElecSignFileFull;
}
