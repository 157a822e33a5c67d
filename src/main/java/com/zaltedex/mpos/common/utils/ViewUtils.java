package com.zaltedex.mpos.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 *	View utils
 */
public class ViewUtils {

	/**
	 * Screen View, returns the screenshot View
	 * 
	 * @param context
	 * @param v
	 * @return
	 */
	public static Bitmap captureView(Context context, View v) {
		if (v == null) {
			return null;
		}
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();

		return v.getDrawingCache();

	}
}
