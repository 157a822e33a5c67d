/*
 * Holds a firmware upgrade answer: latest version, description, download URL and two text flags.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import java.io.Serializable;

/**
 * 固件管理
 */
public class RomUpgradeModel implements Serializable
{
	public String latestRomVersion;
	public String romVersionDesc;
	public String forceUpdateFlag;
	public String updateRomFlag;
	public String downLoadUrl;

	/**
	 * A flag counts only when it is exactly "1"; null or any other text is false. True if either
	 * flag is set, so a forced-only upgrade still counts.
	 */
	public boolean isUpgrade()
	{
		return "1".equals(this.updateRomFlag) || "1".equals(this.forceUpdateFlag);
	}

	public boolean needUpGrade()
	{
		return "1".equals(this.updateRomFlag);
	}

	public boolean needForceUpgrade()
	{
		return "1".equals(this.forceUpdateFlag);
	}
}
