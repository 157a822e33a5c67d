/*
 * Process-wide mutable static settings; signMode starts false, the others start null.
 */
package com.zaltedex.mpos.sdk.shengshua.constants;

public class SdkConstants {
    //登录用户名
    public static String loginName;
    //管理后台用户名
    public static String adminName;
    //设备账号
    public static String deviceAccount;

    //是否需要签名
    public static boolean signMode = false;
}
