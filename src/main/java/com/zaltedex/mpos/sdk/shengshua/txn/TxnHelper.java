/*
 * One eagerly created helper holds the two host clients as instance state. The lock access, the
 * running flag and the issuer table are static. Callers take the lock with isSmcReady before a
 * transaction and free it with openSmc. loadBankInfo must run before getBankInfo can find
 * anything, because the table starts empty.
 */
package com.zaltedex.mpos.sdk.shengshua.txn;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.java.posp.encoding.PospClient;
import com.zaltedex.mpos.sdk.core.java.smc.TransactionLockManager;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.model.CardInfo;
import com.zaltedex.mpos.sdk.shengshua.model.CustomModel;
import com.zaltedex.mpos.sdk.shengshua.storage.PrefsStore;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Transaction support for the SDK screens: the POSP hosts from the login reply, the
 * one-transaction-at-a-time lock (smc), the running-task flag and the issuer names.
 */
public class TxnHelper {

	private static final TxnHelper instance = new TxnHelper();

	/** A transaction task is running */
	private static volatile boolean timing;

	/** 发卡机构代码 -> 发卡机构 (assets/bank_info.properties) */
	private static final Map<String, CardInfo> bankInfo = new LinkedHashMap<>();

	/**
	 * Null until setHosts is given a non-blank value, and null again after clearHosts.
	 */
	private PospClient primaryHost;
	private PospClient secondaryHost;

	public static TxnHelper getInstance() {
		return instance;
	}

	/** Hosts as "host:port"; a blank value leaves that host unset */
	public void setHosts(String pospUrl, String bakPospUrl) {
		primaryHost = toClient(pospUrl);
		secondaryHost = toClient(bakPospUrl);
	}

	public void clearHosts() {
		primaryHost = null;
		secondaryHost = null;
	}

	public PospClient getPrimaryHost() {
		return primaryHost;
	}

	public PospClient getSecondaryHost() {
		return secondaryHost;
	}

	private static PospClient toClient(String url) {
		if (StringUtils.isBlank(url)) {
			return null;
		}
		int colon = url.lastIndexOf(':');
		return new PospClient(url.substring(0, colon).trim(), Integer.parseInt(url.substring(colon + 1).trim()));
	}

	private static TransactionLockManager.TransactionLock lock() {
		// Each call asks the manager for the lock, using the SDK's context.
		return TransactionLockManager.getInstance().getLock(MPosSdk.getInstance().getContext());
	}

	/** Takes the transaction lock; false while another transaction holds it */
	public static boolean isSmcReady() {
		return lock().acquire();
	}

	/** Frees the transaction lock for the next transaction */
	public static void openSmc() {
		lock().release();
	}

	public static void resetSmc() {
		lock().close();
	}

	public static boolean isTiming() {
		return timing;
	}

	/**
	 * Reads the same flag as isTiming.
	 */
	public static boolean hasTxnTaskRunning() {
		return timing;
	}

	public static void setTiming(boolean running) {
		timing = running;
	}

	/** 保存商户配置 */
	public static void saveCustomIfChanged(CustomModel customModel) {
		// Compares the serialized settings with the stored string, so unchanged settings cause no
		// write. When nothing is stored yet, the stored value is null, equals fails, and the
		// settings are written.
		String json = MPosSdk.getGson().toJson(customModel);
		if (!json.equals(PrefsStore.getValue("customInfo", null))) {
			PrefsStore.putValue("customInfo", json);
		}
	}

	public static void loadBankInfo() {
		Properties props = new Properties();
		try (Reader reader = new InputStreamReader(
				MPosSdk.getInstance().getContext().getAssets().open("bank_info.properties"), "UTF-8")) {
			props.load(reader);
		} catch (IOException e) {
			// After a read failure props stays empty, so the code below clears the table and
			// leaves it empty.
			AppLogger.errorWithException("TxnHelper", e);
		}
		// The table is cleared and refilled under its own lock. getBankInfo takes the same lock,
		// so it never sees a half-filled table.
		synchronized (bankInfo) {
			bankInfo.clear();
			// stringPropertyNames has no guaranteed order, and the linked map keeps whatever order
			// it gives. When one issuer code is a prefix of another, which one getBankInfo returns
			// first depends on that order.
			for (String code : props.stringPropertyNames()) {
				CardInfo info = new CardInfo();
				info.issCode = code;
				info.issName = props.getProperty(code);
				bankInfo.put(code, info);
			}
		}
	}

	/** 根据卡机构（F44，以发卡机构代码开头）取发卡行 */
	public static CardInfo getBankInfo(String cardOrg) {
		if (cardOrg == null) {
			return null;
		}
		synchronized (bankInfo) {
			for (CardInfo info : bankInfo.values()) {
				// Surrounding spaces are trimmed and the match is by prefix, so " 01020000"
				// matches code "0102".
				if (cardOrg.trim().startsWith(info.issCode)) {
					return info;
				}
			}
		}
		return null;
	}
}
