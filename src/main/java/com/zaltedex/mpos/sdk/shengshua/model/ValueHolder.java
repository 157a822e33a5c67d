/*
 * Process-wide holder for a single string value, reached through one shared instance that starts
 * with a null value.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

/**
 * 全局的值持有器
 */
public class ValueHolder {
    private static ValueHolder instance;
    //表示当前值
    private String value;

    /**
     * 获取实例
     */
    public static ValueHolder getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new ValueHolder();
        }
        return instance;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
