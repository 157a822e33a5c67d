package com.zaltedex.mpos.communication.base;

import com.zaltedex.mpos.communication.base.model.DeviceRequest;

/**
 * Title: DeviceEventListener
 *
 */
public interface DeviceEventListener {
    /**
     * <pre>
     * onReady 
     * 	完成设备初始化
     * </pre>
     * 
     */
    void onReady();
    
    /**
     * <pre>
     * onResult 
     * 	结果返回
     * </pre>
     * 
     * @param result
     */
    void onResult(DeviceRequest result);
}
