/*
 * Declares the decoding side of the device protocol, the counterpart of CommandFrameEncoder: each
 * method takes a byte array received back from the device and turns it into a typed result object
 * from the common.type package. The interface fixes only these signatures, so how the bytes are
 * validated, and what a caller gets for short or malformed input, is decided by each
 * implementation.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder;

import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.GetCapabilityResult;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.GetElectSignPrint;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.GetElectSignRecord;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.GetElectSignRecordList;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.ICPrintData;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.KeyDownloadInitResult;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.MPOSDeviceQueryResult;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.MacQueryInfo;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.PanQueryResult;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.SwipeGetPinResult;

/**
 * 交易指令解码（接收数据，解码）
 */
public interface CommandResultParser {
    MPOSDeviceQueryResult parserDeviceNo(byte[] data);

    GetCapabilityResult parserGetCapability(byte[] data);

    GetElectSignRecord parserGetElectSignRecord(byte[] data);

    KeyDownloadInitResult parserKeyDownloadInit(byte[] data);

    /**
     * Returns a general Packet instead of a result type tied to one request.
     */
    Packet parserPacket(byte[] data);

    GetElectSignPrint parserGetElectSignPrint(byte[] data);

    GetElectSignRecordList parserGetElectSignRecordList(byte[] data);

    MacQueryInfo parserMacInfo(byte[] data);

    PanQueryResult parserPanInfo(byte[] data);

    SwipeGetPinResult parserSwipeGetPin(byte[] data);

    ICPrintData parserICPrintData(byte[] data);

}
