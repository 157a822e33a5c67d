/*
 * Log levels, each carrying its own name as the string getLevel returns.
 */
package com.zaltedex.mpos.common.utils.logcat;

/**
 * 日志级别enum
 */
public enum LogLevelEnum {
	DEBUG("DEBUG"),
	ERROR("ERROR");

	private String level;

	private LogLevelEnum(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}
}
