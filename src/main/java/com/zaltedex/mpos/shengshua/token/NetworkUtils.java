/*
 * Reports the phone's current network-type code as decimal text.
 */
package com.zaltedex.mpos.shengshua.token;

import android.telephony.TelephonyManager;

/**
 * 类功能描述：网络工具类
 * 
 */
public class NetworkUtils {

	/** 移动网络类型代码，见 TelephonyManager.NETWORK_TYPE_* */
	public static String getNetworkType(TelephonyManager phoneManager) {
		return String.valueOf(phoneManager.getNetworkType());
	}
}
