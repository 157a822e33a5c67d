/*
 * Find-type codes: "0" resets the login password, "1" the pay password.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

public interface FindType {
    final static String LOGIN_PASSWORD_TYPE = String.valueOf(0);
    final static String PAY_PASSWORD_TYPE = String.valueOf(1);
}
