/*
 * Holds whether a parameter signature check matched.
 */
package com.zaltedex.mpos.shengshua.model.remote;

/**
 * 签名校验结果
 */
public class ParamsSignCheck {

    public boolean match;
}
