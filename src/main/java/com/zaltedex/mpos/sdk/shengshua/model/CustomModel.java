/*
 * Serializable merchant and terminal profile, with public fields set by callers and a few derived
 * checks.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import com.zaltedex.mpos.common.utils.StringUtils;

import java.io.Serializable;

public class CustomModel implements Serializable
{
	public String merchantNo;
	public String deviceId;
	public String terminalNo;
	public String storeName4Print;
	public String loginAccount;
	public String merchantName;
	public String deviceType;
	public String authId;
    public String printComment;
    public String posMerchantID;
    public String merchantLevel;
    public String merchantLevelMsg;
    public String salesType;
    public String isNew;
    public String cityId;
    public boolean isAdmin;
    public String terminalStatus;
	
	/**
	 * True when deviceId has non-whitespace text, so null, empty or blank all mean unbound.
	 */
	public boolean isBindDevice() {
		return !StringUtils.isBlank(deviceId);
	}

    public boolean isAdmin() {
        return isAdmin;
    }

    @Override
	public String toString() {
		// Builds a JSON-like string from four fields; a null field prints as the text null inside
		// its quotes.
		return String.format("{\"loginAccount\":\"%s\",\"merchantNo\":\"%s\",\"terminalNo\":\"%s\",\"deviceId\":\"%s\"}", loginAccount,
				merchantNo, terminalNo, deviceId);
	}
}
