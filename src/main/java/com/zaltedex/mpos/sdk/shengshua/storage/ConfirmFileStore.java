package com.zaltedex.mpos.sdk.shengshua.storage;

import android.os.Environment;

import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.common.utils.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Transaction confirmations not yet delivered, kept in &lt;APP_DIR&gt;/trans/confirm on external
 * storage. Each entry is key "&lt;psamNo&gt;_&lt;refNo&gt;" with the reference number as value.
 */
public class ConfirmFileStore {

	private static File storeFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), AppConstants.APP_DIR), "trans/confirm");
	}

	/** 读取该设备所有未送达的交易确认：key 到参考号 */
	public static synchronized Map<String, String> loadAll(String psamNo) {
		Map<String, String> result = new HashMap<>();
		Properties props = read();
		if (props == null) {
			return result;
		}
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith(psamNo + "_")) {
				result.put(key, props.getProperty(key));
			}
		}
		return result;
	}

	public static synchronized void saveAll(String psamNo, String refNo) {
		Properties props = read();
		if (props == null) {
			return;
		}
		props.setProperty(psamNo + "_" + refNo, refNo);
		write(props);
	}

	public static synchronized void remove(String key) {
		Properties props = read();
		if (props != null && props.remove(key) != null) {
			write(props);
		}
	}

	private static Properties read() {
		Properties props = new Properties();
		File file = storeFile();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				// an unreadable store is left as it is, so no write replaces the confirmations in it
				AppLogger.errorWithCause("ConfirmFileStore", "confirmation store could not be read", e);
				return null;
			}
		}
		return props;
	}

	private static void write(Properties props) {
		File file = storeFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			// not saved; logged, as the callers (replies handled on the main thread) cannot act on it
			AppLogger.errorWithCause("ConfirmFileStore", "confirmation store could not be written", e);
		}
	}
}
