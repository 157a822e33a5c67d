/*
 * Shows short or long toasts from text or from a string resource id. Every overload ends in the
 * three-argument show. Resource ids are first turned into text with the given context.
 */
package com.zaltedex.mpos.sdk.shengshua.storage;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void show(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	/**
	 * Same as show(context, resId), which already uses LENGTH_SHORT.
	 */
	public static void showShort(Context context, int resId) {
		show(context, resId);
	}

	public static void showLong(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		showLong(context, context.getString(resId));
	}
}
