/*
 * Describes one peripheral payment device: type, link mode, name, ID, PSAM and terminal numbers,
 * MAC, pattern, status and attributes. The type and link-mode getters replace a null value with
 * UNKNOWN and store it. The capability checks combine the type's own flags with a Bluetooth link.
 * equals and hashCode use one fixed set of seven identity fields. getCommandFactory picks the
 * command factory implementation from the device type, so a model must have its type set before a
 * factory can be obtained.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import android.content.Context;

import com.elvotro.protol.android.ITCommunicationManager;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.device.DeviceCommandFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.elvotro.ElvotroCommandFactory;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;

import java.io.Serializable;

/**
 * <p>外围设备属性声明信息类
 */
public class DeviceModel implements Serializable
{
    /** 版本序列号 */
	private static final long	serialVersionUID	= 1L;
    /** 设备类型 */
	private DeviceTypeEnum		deviceType;
    /** 连接方式 */
	private DeviceLinkModeEnum	linkMode;
    /** 设备名称 */
	private String				deviceName;
    /** 设备编号 */
	private String				deviceID;
    /** PSAM 卡号 */
	private String				PsamNo;
    /** 终端号 */
	private String				terminalNo;
    /** 通讯识别号 */
	private String				deviceMAC;
	/**
	 * Like PsamNo, deviceStatus and deviceAttributes, this field takes no part in equals, hashCode
	 * or toString.
	 */
	private String				band;
    /***
     * 设备工作状态
     * */
    public DeviceStatus deviceStatus;
	/**
	 * 设备模式
	 * {@link DevicePatternEnum}
	 * 默认 READER
	 * */
	private DevicePatternEnum devicePattern = DevicePatternEnum.READER;
	// 设备属性
    /***
     * 设备类型属性
     * */
    public DeviceAttribute deviceAttributes;

	public String getBand()
	{
		return band;
	}

	public void setBand(String band)
	{
		this.band = band;
	}

	/**
	 * The first call stores UNKNOWN in place of null. equals and hashCode read the field directly,
	 * so they see null before that call and UNKNOWN after it.
	 */
	public DeviceTypeEnum getDeviceType()
	{
		if (this.deviceType == null)
		{
			this.deviceType = DeviceTypeEnum.UNKNOWN;
		}
		return deviceType;
	}

	public void setDeviceType(DeviceTypeEnum deviceType)
	{
		this.deviceType = deviceType;
	}

	/**
	 * Same lazy replacement as getDeviceType: a null link mode becomes UNKNOWN and stays stored,
	 * which equals and hashCode then see.
	 */
	public DeviceLinkModeEnum getLinkMode()
	{
		if (this.linkMode == null)
		{
			this.linkMode = DeviceLinkModeEnum.UNKNOWN;
		}
		return linkMode;
	}

	public void setLinkMode(DeviceLinkModeEnum linkMode)
	{
		this.linkMode = linkMode;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public String getDeviceID()
	{
		return deviceID;
	}

	public void setDeviceID(String deviceID)
	{
		this.deviceID = deviceID;
	}

	public String getPsamNo()
	{
		return PsamNo;
	}

	public void setPsamNo(String psamNo)
	{
		PsamNo = psamNo;
	}

	public String getTerminalNo()
	{
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo)
	{
		this.terminalNo = terminalNo;
	}

	public String getDeviceMAC()
	{
		return deviceMAC;
	}

	public void setDeviceMAC(String deviceMAC)
	{
		this.deviceMAC = deviceMAC;
	}

	/**
	 * @return devicePattern 返回 devicePattern 变量值.
	 */
	public DevicePatternEnum getDevicePattern()
	{
		return devicePattern;
	}

	/**
	 * @param devicePattern
	 *            设置 devicePattern 变量值.
	 */
	public void setDevicePattern(DevicePatternEnum devicePattern)
	{
		this.devicePattern = devicePattern;
	}

    public DeviceAttribute getDeviceAttributes()
    {
        return deviceAttributes;
    }

    public void setDeviceAttributes(DeviceAttribute deviceAttributes)
    {
        this.deviceAttributes = deviceAttributes;
    }

    public DeviceStatus getDeviceStatus()
    {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus)
    {
        this.deviceStatus = deviceStatus;
    }

    /***
     * 是否支持透传
     * */
	public boolean supportPassthrough()
	{
		// True only when the type's enum allows passthrough and the link is Bluetooth. Going
		// through getLinkMode turns a null link mode into a stored UNKNOWN, which yields false.
		return getDeviceType().supportPassthrough() && DeviceLinkModeEnum.BLUETOOTH.equals(getLinkMode());
	}

    /***
     * 是否支持自定义打印
     * */
	public boolean supportCustomPrint()
	{
		// Reads linkMode directly, so a null value is not replaced here; BLUETOOTH.equals(null) is
		// false, so the result is still false.
		return getDeviceType().supportCustomPrint() && DeviceLinkModeEnum.BLUETOOTH.equals(this.linkMode);
	}

	@Override
	public int hashCode()
	{
		// Combines the same seven fields that equals compares with the usual multiplier of 31, so
		// models that compare equal also hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((deviceID == null) ? 0 : deviceID.hashCode());
		result = prime * result + ((terminalNo == null) ? 0 : terminalNo.hashCode());
		result = prime * result + ((deviceName == null) ? 0 : deviceName.hashCode());
		result = prime * result + ((deviceMAC == null) ? 0 : deviceMAC.hashCode());
		// The enum codes are read directly, not through the getters; a null field hashes as 0.
		result = prime * result + ((deviceType == null) ? 0 : deviceType.getCode());
		result = prime * result + ((linkMode == null) ? 0 : linkMode.getCode());
		result = prime * result + ((devicePattern == null) ? 0 : devicePattern.getCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares the four strings with null-safe equality and the three enums by identity. The
		// instanceof test lets a subclass instance compare equal to a plain DeviceModel.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof DeviceModel))
			return false;
		DeviceModel other = (DeviceModel) obj;
		if (deviceID == null)
		{
			if (other.deviceID != null)
				return false;
		} else if (!deviceID.equals(other.deviceID))
			return false;
		if (terminalNo == null)
		{
			if (other.terminalNo != null)
				return false;
		} else if (!terminalNo.equals(other.terminalNo))
			return false;
		if (deviceName == null)
		{
			if (other.deviceName != null)
				return false;
		} else if (!deviceName.equals(other.deviceName))
			return false;
		if (deviceMAC == null)
		{
			if (other.deviceMAC != null)
				return false;
		} else if (!deviceMAC.equals(other.deviceMAC))
			return false;
		if (deviceType != other.deviceType)
			return false;
		if (linkMode != other.linkMode)
			return false;
		if (devicePattern != other.devicePattern)
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		// Leaves out devicePattern, band and PsamNo.
		return "DeviceModel [deviceType=" + deviceType + ", linkMode=" + linkMode + ", deviceName=" + deviceName + ", deviceID="
				+ deviceID + ", terminalNo=" + terminalNo + ", deviceMAC=" + deviceMAC + "]";
	}

	/**
	 * 根据设备类型获取对应的指令工厂
	 */
	public CommandFactory getCommandFactory(Context context)
	{
		// Stays null when context is null, when deviceType is null or matches no branch, or when a
		// constructor throws. In each of these cases the caller gets null, not an exception.
		CommandFactory f = null;
		try
		{
			if (context != null)
			{
				if (DeviceTypeEnum.I.equals(this.deviceType))
				{
					f = new ElvotroCommandFactory(context);

				} else if (DeviceTypeEnum.II.equals(this.deviceType))
				{
					f = new ElvotroCommandFactory(context);

				} else if (DeviceTypeEnum.III.equals(this.deviceType))
				{
					f = new DeviceCommandFactory(context);

				} else if (DeviceTypeEnum.IV.equals(this.deviceType))
				{
					// The shared manager gets its debug flag from AppConfig before it is handed to
					// the type IV factory.
					ITCommunicationManager manager = ITCommunicationManager.sharedInstance(context);
					manager.setDebug(AppConfig.getInstance(context).isDebug());
					f = new com.zaltedex.mpos.sdk.shengshua.device.command.common.CommandFactory(context, manager);

				} else if (DeviceTypeEnum.V.equals(this.deviceType))
				{
					f = new DeviceCommandFactory(context);

				} else if (DeviceTypeEnum.VI.equals(this.deviceType))
				{
					f = new DeviceCommandFactory(context);

				}else if (DeviceTypeEnum.VII.equals(this.deviceType)|| DeviceTypeEnum.VIII.equals(this.deviceType))
				{
					f = new DeviceCommandFactory(context);

				}
			}
		} catch (Exception e)
		{
			// The exception is logged and not rethrown, so f keeps whatever value it had, normally
			// null.
			AppLogger.errorWithCause("CommandFactory", "getCommandFactory, err={}", e);
		}
		return f;
	}
}
