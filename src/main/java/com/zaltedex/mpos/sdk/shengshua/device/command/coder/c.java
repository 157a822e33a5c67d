/*
 * Decodes nothing for real: only parserPacket reads its input, and every other method ignores data
 * and returns a fixed or empty result object. Each synchronized method logs its own name under one
 * debug tag before building the result, so the order of calls can be followed in the log. IC print
 * data always yields null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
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
 * Test stub of the command decoder interface that returns fixed sample data
 */
public class c implements CommandResultParser {
    /**
     * One tag for every log line of this class, so its output can be filtered apart from the other
     * decoders.
     */
    private String logTag = "JNI-JAVA-TEST-Decoder";

    @Override
    public synchronized Packet parserPacket(byte[] data) {
        AppLogger.debug(logTag, "parserPacket");
        // Buffers are fixed at 16 header bytes, 1024 body bytes and 2 code bytes, which is why the
        // check below caps input at 1024 bytes and needs at least 18.
        byte[] head = new byte[16];
        byte[] body = new byte[1024];
        byte[] code = new byte[2];
        Packet packet = null;
        int len = data.length;
        // Input outside 18 to 1024 bytes, an empty array included, gives null; a null array throws
        // before this check, when data.length is read.
        if (len < 18 || len > 1024) {
            return null;
        }
        System.arraycopy(data, 0, head, 0, 16);
        // Everything after the header, the code bytes included, goes to body; the rest of the
        // 1024-byte buffer stays zero.
        System.arraycopy(data, 16, body, 0, data.length - 16);
        System.arraycopy(data, len - 2, code, 0, 2);
        // realBody copies the whole buffer, so packet.body is always 1024 bytes whatever the input
        // length.
        byte[] realBody = new byte[body.length];
        System.arraycopy(body, 0, realBody, 0, body.length);
        // The last two bytes are read as a big-endian hex number: trailing bytes 90 00 give "9000"
        // and a code of 36864.
        int realCode = Integer.valueOf(DesUtils.bytesToHexString(code), 16);
        packet = new Packet();
        packet.header = head;
        packet.body = realBody;
        packet.code = realCode;
        return packet;
    }

    @Override
    public synchronized MPOSDeviceQueryResult parserDeviceNo(byte[] data) {
        AppLogger.debug(logTag, "parserDeviceNo");
        MPOSDeviceQueryResult result = new MPOSDeviceQueryResult();
        // Fixed sample values; the trailing comments name the TLV tag each field comes from in the
        // Java parser.
        result.keyDownloadFlag = 0x01; //DF0A
        result.bootVersion = "aaaa".getBytes(); //FF28
        result.deviceNo = "A6000005".getBytes(); //FF21
        result.psamNo = "80000005".getBytes(); //FF22
        result.isSignFull = 0; //DF09
        return result;
    }

    @Override
    public synchronized PanQueryResult parserPanInfo(byte[] data) {
        AppLogger.debug(logTag, "parserPanInfo");
        // Left empty, as are the sign record, record list, sign print and key download results
        // below, so callers see only default fields.
        PanQueryResult result = new PanQueryResult();
        return result;
    }

    @Override
    public synchronized MacQueryInfo parserMacInfo(byte[] data) {
        AppLogger.debug(logTag, "parserMacInfo");
        MacQueryInfo result = new MacQueryInfo();
        result.macInfo = DesUtils.hexStringToBytes("5C94AA99432F3AEA");
        return result;
    }

    @Override
    public synchronized SwipeGetPinResult parserSwipeGetPin(byte[] data) {
        AppLogger.debug(logTag, "parserSwipeGetPin");
        byte[] source = DesUtils.hexStringToBytes("0000000000000000000000000000003BFF0708FFFFFFFFFFFFFFFFFF0818F0FCF4DAD18A1264169210BA8C84FF119E64C388FDDE2651FF0F106906DCC117F18235DC31F189902D470F9000");
        // Fields are filled from separate fixed hex strings, each marked with its tag.
        SwipeGetPinResult result = new SwipeGetPinResult();
        result.trackData = DesUtils.hexStringToBytes("F0FCF4DAD18A1264169210BA8C84FF119E64C388FDDE2651"); //FF08
        result.pinData = DesUtils.hexStringToBytes("FFFFFFFFFFFFFFFF"); //FF07
        result.panData = DesUtils.hexStringToBytes("6906DCC117F18235DC31F189902D470F"); //FF0F
        return result;
    }

    @Override
    public synchronized GetElectSignRecord parserGetElectSignRecord(byte[] data) {
        AppLogger.debug(logTag, "parserGetElectSignRecord");
        GetElectSignRecord result = new GetElectSignRecord();
        return result;
    }

    @Override
    public synchronized GetElectSignRecordList parserGetElectSignRecordList(byte[] data) {
        AppLogger.debug(logTag, "parserGetElectSignRecordList");
        GetElectSignRecordList result = new GetElectSignRecordList();
        return result;
    }

    @Override
    public synchronized GetElectSignPrint parserGetElectSignPrint(byte[] data) {
        AppLogger.debug(logTag, "parserGetElectSignPrint");
        GetElectSignPrint result = new GetElectSignPrint();
        return result;
    }

    @Override
    public synchronized KeyDownloadInitResult parserKeyDownloadInit(byte[] data) {
        AppLogger.debug(logTag, "parserKeyDownloadInit");
        KeyDownloadInitResult result = new KeyDownloadInitResult();
        return result;
    }

    @Override
    public synchronized GetCapabilityResult parserGetCapability(byte[] data) {
        AppLogger.debug(logTag, "parserGetCapability");
        GetCapabilityResult result = new GetCapabilityResult();
        // Only Bluetooth and printer support are reported; the other flags keep their defaults.
        result.supportBluetooth = 0x01;
        result.supportPrinter = 0x01;
        return result;
    }

    @Override
    public ICPrintData parserICPrintData(byte[] data) {
        // Returns null for any input, the same result b gives for null data.
        return null;
    }
}
