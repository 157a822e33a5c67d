package com.zaltedex.mpos.common.constant;

/**
 * 应用常量，目录与 common.config.AppConstants 相同
 */
public class AppConstants {

	public static final String APP_DIR = com.zaltedex.mpos.common.config.AppConstants.APP_DIR;
	public static final String APP_DIR_NAME = APP_DIR;

	/** 无需外设的应用编码，每个编码后跟逗号 */
	public static final String NO_DEVICE_APP_CODES = com.zaltedex.mpos.common.config.AppConstants.AppConfig;
}
