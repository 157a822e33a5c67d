package com.zaltedex.mpos.communication.base.enums;

/**
 * Title: 外设通讯通道
 *
 */
public enum DeviceCommunicationChannel {

    /**
     * Passed to openDevice and returned by getCurrentCommunChannel.
     */
    AUDIOJACK,  //音频口
    BLUETOOTH;  //蓝牙

}
