/*
 * Represents one device reply as header bytes, body bytes and a status code, where 0x9000 means
 * success. The instance isPosModeData needs a non-empty header whose first byte is 0x01.
 * getPattern reads the first header byte only when the header has at least 16 bytes and otherwise
 * returns READER.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;

public class Packet {
	public static final int SUCC = 0x9000;
	public byte[] header;
	public byte[] body;
	public int code;

	public boolean isSucc() {
		return (SUCC == code);
	}

	public boolean isVaild() {
		return (header != null && header.length > 0);
	}

	public boolean isPosModeData() {
		return isVaild() && (header[0] == 0x01);
	}

	public static boolean isPosModeData(byte[] header) {
		return header != null ? header[0] == 0x01 : false;
	}

	public DevicePatternEnum getPattern() {
		if (header != null && header.length >= 16) {
			return DevicePatternEnum.find(header[0]);
		} else {
			return DevicePatternEnum.READER;
		}
	}
}
