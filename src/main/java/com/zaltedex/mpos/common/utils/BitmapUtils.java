package com.zaltedex.mpos.common.utils;

import android.graphics.Bitmap;

/**
 * 图片工具类
 */
public class BitmapUtils {

	/** 按比例缩放；bitmap为null时返回null */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
