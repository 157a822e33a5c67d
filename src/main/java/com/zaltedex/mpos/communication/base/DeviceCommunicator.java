package com.zaltedex.mpos.communication.base;

import com.zaltedex.mpos.communication.base.enums.DeviceCommunicationChannel;
import com.zaltedex.mpos.communication.base.enums.DeviceCommunicationMode;

/**
 * 
 * <pre>
 * 外设通讯接口
 * </pre>
 *
 */
public interface DeviceCommunicator {
    /**
     * <pre>
     * openDevice 
     * 	打开通讯设备连接
     * </pre>
     * 
     * @param deviceCommuMode     外接设备通讯模式
     * @param communicationMode   外接设备通讯方式
     * @param param               参数
     * @return 结果码
     */
    int openDevice(DeviceCommunicationMode deviceCommuMode, DeviceCommunicationChannel communicationMode, String param);
    
    /**
     * <pre>
     * closeDevice 
     * 	关闭通讯设备连接
     * </pre>
     * 
     */
    void closeDevice();
    
    /**
     * <pre>
     * exchangeData 
     * 	数据交换
     * </pre>
     * 
     * @param sendBuffer           发送内容
     * @param exchangeDataListener 数据收发接口监听
     * @param timeout              超时时间
     * @return 结果码
     */
    int exchangeData(byte[] sendBuffer, ReceiveCallback exchangeDataListener, long timeout);
    
    /**
     * <pre>
     * getCurrentCommunChannel 
     * 	获取当前外设通讯方式
     * </pre>
     * 
     * @return 通讯方式
     */
    DeviceCommunicationChannel getCurrentCommunChannel();
    
    /**
     * <pre>
     * getLibVersion 
     * 	获取当前通讯版本信息
     * </pre>
     * 
     * @return 版本信息
     */
    String getLibVersion();
}
