/*
 * Plain result holder for an authentication call, with its token, message, success flag and
 * CustomModel.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

/**
 * 权限认证认证结果
 *
 */
public class AuthResult
{
    public String token;
    public String message;
    public CustomModel customModel;
    public boolean success;


}
