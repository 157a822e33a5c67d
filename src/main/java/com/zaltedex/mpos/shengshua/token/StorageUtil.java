/*
 * Reports whether external storage is currently mounted read-write, by comparing its state with
 * MEDIA_MOUNTED.
 */
package com.zaltedex.mpos.shengshua.token;

import android.os.Environment;

/**
 * 描述：与存储有关的工具类
 * 
 */
public class StorageUtil {
	
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	

}
