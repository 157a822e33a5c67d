/*
 * Decodes device responses through native methods of the PosCommandCoder library, which the
 * constructor loads, so a decoder can only be built where System.loadLibrary finds that library;
 * otherwise it throws UnsatisfiedLinkError. Every parse method except the IC print data one is a
 * synchronized native call, so calls on one instance run one at a time. IC print data is always
 * parsed in Java by delegating to b.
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
 * JNI implementation of the command decoder
 */
public class CommandDecoder implements CommandResultParser {
    private final String libraryName = "PosCommandCoder";

    /**
     * The library is loaded per instance, but System.loadLibrary returns without reloading when
     * the same library is already loaded.
     */
    public CommandDecoder() {
        System.loadLibrary(libraryName);
    }

    @Override
    public ICPrintData parserICPrintData(byte[] data) {
        // A fresh b is built on every call; since b keeps its codec in a static field, all these
        // instances share one codec.
        return new b().parserICPrintData(data);
    }

    /**
     * synchronized locks only this instance, so two CommandDecoder objects can be inside the
     * native code at the same time.
     */
    @Override
    public synchronized native Packet parserPacket(byte[] data);

    @Override
    public synchronized native MPOSDeviceQueryResult parserDeviceNo(byte[] data);

    @Override
    public synchronized native PanQueryResult parserPanInfo(byte[] data);

    @Override
    public synchronized native MacQueryInfo parserMacInfo(byte[] data);

    @Override
    public synchronized native SwipeGetPinResult parserSwipeGetPin(byte[] data);

    @Override
    public synchronized native GetElectSignRecord parserGetElectSignRecord(byte[] data);

    @Override
    public synchronized native GetElectSignRecordList parserGetElectSignRecordList(byte[] data);

    @Override
    public synchronized native GetElectSignPrint parserGetElectSignPrint(byte[] data);

    @Override
    public synchronized native KeyDownloadInitResult parserKeyDownloadInit(byte[] data);

    @Override
    public synchronized native GetCapabilityResult parserGetCapability(byte[] data);
}
