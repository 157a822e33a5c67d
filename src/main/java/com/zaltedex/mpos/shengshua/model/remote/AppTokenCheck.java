/*
 * Holds a token, login name and merchant id that are checked together as one unit, plus the
 * response code and message. It classifies respCode against the string constants.
 */
package com.zaltedex.mpos.shengshua.model.remote;

import java.io.Serializable;

/**
 * token验证信息类，用于验证token , 登录名 ，商户编号 这三个信息作为一个整体之间的关联
 */
public class AppTokenCheck implements Serializable {

    private static final long serialVersionUID = -4032603330660896426L;

    public String token;
    public String loginName;
    public String merchantId;

    public String respCode;
    public String respMsg;

    // respCode 常量：
    public static String RSP_OK = "00";
    public static String RSP_WEBAPP_NONE = "01";
    public static String RSP_WEBAPP_INVALID = "02";
    public static String RSP_SMARTPOS_TIMEOUT = "03";

    /**
     * 校验是否需要登录web站获取token，如果没有该app，或是web站动态码无效
     */
    public boolean isWebAppInvalid() {
        // A null respCode also counts as invalid, so an unset response returns true; "00" or "03"
        // return false.
        return ((respCode == null) || RSP_WEBAPP_NONE.equals(respCode) || RSP_WEBAPP_INVALID.equals(respCode));
    }

    /**
     * 校验smartpos是否超时
     */
    public boolean isSmartPosTimeout() {
        // Also true when respCode is null, so a missing code reports both an invalid web app and a
        // timeout at once.
        return ((respCode == null) || RSP_SMARTPOS_TIMEOUT.equals(respCode));
    }
}
