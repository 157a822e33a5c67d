package com.zaltedex.mpos.shengshua.token;

import android.text.TextUtils;

/**
 * 类功能描述：字符串工具类，其余方法见 common 的 StringUtils
 * 
 */
public class StringUtils extends com.zaltedex.mpos.common.utils.StringUtils {

	/** 非空且不全是空白 */
	public static boolean isValid(String str) {
		return isNotBlank(str);
	}

	/** 以 separator 连接各元素，如 {A1, B2} 得 "A1,B2" */
	public static String join(Object[] array, String separator) {
		return TextUtils.join(separator, array);
	}
}
