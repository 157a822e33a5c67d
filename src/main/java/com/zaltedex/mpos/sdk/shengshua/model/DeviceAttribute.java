/*
 * Serializable capability description of a terminal. Screen size defaults to 5 lines of 11
 * half-width characters, and every support flag starts false.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import java.io.Serializable;

/**
 * 终端设备属性
 */
public class DeviceAttribute implements Serializable
{
	/**
	 * 屏幕最多可显示行数
	 */
	public int screenLineMax = 5;
	/**
	 * 每行最多半角可用字符
	 */
	public int screenColumnMax = 11;
	public boolean supportICCard;
	public boolean supportMagCard;
	public boolean supportPrint;
	public boolean supportBlueTooth;
	public boolean supportUSB;
	public boolean supportAudio;
	public boolean supportElecSign;
	public boolean supportRFCard;
}
