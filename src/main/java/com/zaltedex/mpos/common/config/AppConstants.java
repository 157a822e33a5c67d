package com.zaltedex.mpos.common.config;

/**
 * 应用常量
 */
public class AppConstants {

	/** 外部存储上的应用目录，交易、签名、ROM和第三方应用文件都在其下 */
	public static final String APP_DIR = "zaltedex_mpos";
	public static final String APP_DIR_NAME = APP_DIR;
	public static final String ROOT_DIR = APP_DIR;

	/** 上传文件参数名前缀 */
	public static final String KEY_PREFIX = "";

	/** 无需外设的应用编码，每个编码后跟逗号 */
	public static final String AppConfig = "";

	/** config.properties 的 BASE_PATH */
	public static String basePath;
}
