/*
 * Saves strings in the private "mpos_sdk" preferences file, which each call opens through
 * MPosSdk's context.
 */
package com.zaltedex.mpos.sdk.shengshua.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltedex.mpos.sdk.shengshua.MPosSdk;

/**
 * SDK key/value store in the app's SharedPreferences, reached through the MPosSdk instance.
 */
public class PrefsStore {

	private static SharedPreferences prefs() {
		return MPosSdk.getInstance().getContext().getSharedPreferences("mpos_sdk", Context.MODE_PRIVATE);
	}

	public static void putValue(String key, String value) {
		// apply() updates memory at once, so getValue sees the new value immediately, and writes
		// to disk in the background.
		prefs().edit().putString(key, value).apply();
	}

	public static String getValue(String key, String defValue) {
		return prefs().getString(key, defValue);
	}
}
