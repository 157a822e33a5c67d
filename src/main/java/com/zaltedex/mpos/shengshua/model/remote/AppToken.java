package com.zaltedex.mpos.shengshua.model.remote;

/**
 * token信息类，包含token类容+签名
 */
public class AppToken {

    /**
     * 包含签名信息的token
     */
    public String token;

    /**
     * 签名
     */
    public String sign;
}
