/*
 * Reads config.properties from the app assets the first time getInstance runs and keeps the values
 * in one synchronized, lazily created instance. The log address and the version suffix are built
 * from the two stored values.
 */
package com.zaltedex.mpos.sdk.shengshua.storage;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK settings read once from assets/config.properties (host_url, debug).
 */
public class AppConfig {

	private static AppConfig instance;

	private final String hostUrl;
	private final boolean debug;

	private AppConfig(Context context) {
		Properties props = new Properties();
		try (InputStream is = context.getAssets().open("config.properties")) {
			props.load(is);
		} catch (IOException e) {
			// A missing or unreadable file makes that getInstance call throw. The instance stays
			// null, so the next call tries the load again.
			throw new RuntimeException("加载配置文件失败", e);
		}
		hostUrl = props.getProperty("host_url");
		// Only "true", in any letter case, gives true. A value such as "yes" or "1" gives false.
		debug = Boolean.valueOf(props.getProperty("debug", "false"));
	}

	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context.getApplicationContext());
		}
		return instance;
	}

	/** 后台地址 */
	public String getHostUrl() {
		return hostUrl;
	}

	/** 日志上传地址 */
	public String getLogApi() {
		return hostUrl + "/command/system/uploadLog";
	}

	public boolean isDebug() {
		return debug;
	}

	/** 版本号后缀，测试环境为 -debug */
	public String getEnvSuffix() {
		return debug ? "-debug" : "";
	}
}
