/*
 * Implemented by both base activities; each opens the login screen through the same intent action.
 */
package com.zaltedex.mpos.shengshua.framework;

public interface LoginNavigator {
    void goToLogin();
}
