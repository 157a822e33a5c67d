package com.zaltedex.mpos.communication.base;

/**
 * <pre>
 * 数据交互回调方法
 * </pre>
 *
 */
public interface ReceiveCallback {
    /**
     * <pre>
     * onReceive
     * 	返回结果
     * </pre>
     *
     * @param data
     */
    void onReceive(byte[] data);

    /**
     * <pre>
     * onError
     * 	返回异常
     * </pre>
     *
     * @param errCode
     * @param errMsg
     */
    void onError(int errCode, String errMsg);

    /**
     * <pre>
     * onTimeout
     * 	请求超时
     * </pre>
     *
     */
    void onTimeout();
}
