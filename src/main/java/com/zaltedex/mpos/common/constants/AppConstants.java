package com.zaltedex.mpos.common.constants;

/**
 * 应用常量，目录与 common.config.AppConstants 相同
 */
public class AppConstants {

	public static final String APP_DIR_NAME = com.zaltedex.mpos.common.config.AppConstants.APP_DIR;
	public static final String APP_FOLDER = APP_DIR_NAME;
}
