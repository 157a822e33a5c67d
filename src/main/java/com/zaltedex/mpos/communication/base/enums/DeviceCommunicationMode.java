package com.zaltedex.mpos.communication.base.enums;

/**
 * Title: 外接设备通讯模式
 *
 */
public enum DeviceCommunicationMode {

    /**
     * Passed to openDevice as deviceCommuMode to choose the exchange mode.
     */
    MASTERSLAVE,  //主从模式
    DUPLEX;  //双向全工

}
