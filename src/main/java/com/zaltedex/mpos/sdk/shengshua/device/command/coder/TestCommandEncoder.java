/*
 * Implements the encoder contract without encoding anything. Every method writes its own name to
 * the debug log under one tag and returns bytes converted from a hex string written into the code,
 * and never reads its arguments. Six methods convert fixed non-empty hex strings, and the other
 * twelve convert an empty one. Every method is synchronized on the instance, so concurrent calls
 * on one object run one at a time and their log lines do not interleave.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;

public class TestCommandEncoder implements CommandFrameEncoder {
    /**
     * Per-instance tag used by every log call below; it is neither static nor final.
     */
    private  String logTag = "JNI-JAVA-TEST-Encoder";

    @Override
    public synchronized byte[] makeDeviceNoRequestData() {
        AppLogger.debug(logTag, "makeDeviceNoRequestData");
        // The same bytes come back on each call, since the frame comes from a constant rather than
        // from any field or argument.
        String hexString = "00000000000000000000000000000000FF000400000000";
        byte[] bytes = DesUtils.hexStringToBytes(hexString);
        return bytes;
    }

    @Override
    public synchronized byte[] makeRequestGetMacData(int type, int index, byte[] data, byte[] dataSize) {
        AppLogger.debug(logTag,"makeRequestGetMacData");
        // type, index, data and dataSize are ignored, so every MAC request yields this one frame.
        String hexString = "00000000000000000000000000000000FF8A0200001EFF1C0103FF1908DD52925A201BFFCDFF40087273070B0A013A31FF43010200";
        byte[] bytes = DesUtils.hexStringToBytes(hexString);
        return bytes;
    }

    @Override
    public synchronized byte[] makeRequestGetPanData(int type, byte[] text, int mode, int timeout, int flags) {
        AppLogger.debug(logTag,"makeRequestGetPanData");
        // Converts an empty hex string, so the result depends on DesUtils alone and never on type,
        // text, mode, timeout or flags.
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] makeContinueOperationData(byte bta, byte[] btacmd, int result, int datalen, int seq, int time, int zsize, byte[] data) {
        AppLogger.debug(logTag,"makeContinueOperationData IMPORTANT~");
        // All eight arguments, including the sequence and data values, are ignored, and the frame
        // is fixed.
        String hexString = "00000000000000000000000000000000FC030000002CFF090100FF0406000000008888FF06011EFF05011EFF420102FF440102FF450102FF40087273070B0A013A3100";
        byte[] bytes = DesUtils.hexStringToBytes(hexString);
        return bytes;
    }

    @Override
    public synchronized byte[] makeGetReaderCapabilityData() {
        AppLogger.debug(logTag,"makeGetReaderCapabilityData D");
        String hexString = "00000000000000000000000000000000FF000200000000";
        byte[] bytes = DesUtils.hexStringToBytes(hexString);
        return bytes;
    }

    @Override
    public synchronized byte[] makeSetWorkModeData(int workMode) {
        AppLogger.debug(logTag,"makeSetWorkModeData");
        // workMode is not used, so every mode gives the same result.
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] makeRequestSetPosParametersData(byte[] backupIP, byte[] onlineID, byte[] signCert, byte[] providerID, byte[] paymentIP, byte[] paymentID, byte[] doptrv, byte[] CVMLimit, byte[] ourtTXList, byte[] backupPort, byte[] paymentPort) {
        AppLogger.debug(logTag,"makeRequestSetPosParametersData");
        // None of the eleven parameter arrays reaches the output; like the other empty-string
        // methods, it returns the conversion of an empty hex string.
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] makeRequestGetSignRecordListData() {
        AppLogger.debug(logTag,"makeRequestGetSignRecordListData");
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] makeRequestGetSignRecordData(byte[] name) {
        AppLogger.debug(logTag,"makeRequestGetSignRecordData");
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] makeRequestDeleteSignRecordData(byte[] name) {
        AppLogger.debug(logTag,"makeRequestDeleteSignRecordData");
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] makeRequestKeyDownloadInit() {
        AppLogger.debug(logTag,"makeRequestKeyDownloadInit");
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] makeRequestKeyDownloadData(byte[] keya, byte[] keyb, byte[] keyc) {
        AppLogger.debug(logTag,"makeRequestKeyDownloadData");
        // The three key arrays are not used, so nothing derived from them enters the returned
        // bytes or the log.
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] makeRequestPrinterData(int printType, byte[] data, int flags) {
        AppLogger.debug(logTag,"makeRequestPrinterData");
        // This printer frame is returned for every printType, data and flags; the data argument is
        // not read.
        String hexString = "00000000000000000000000000000000FF0B030001B3FF110102FF128201AA1B04000000000012536D617274504F5320CCD8D4BCC9CCBBA7201B04010001000021C9CCBBA7B4E6B8F920202020202020202020202020C7EBCDD7C9C6B1A3B9DC0A201B04020001000021B3D6BFA8C8CBB4E6B8F92020202020202020202020C7EBCDD7C9C6B1A3B9DC0A201B0400000100000FC9CCBBA7B1E0BAC5203730383439341B0400000100000FB7A2BFA8D0D020BDA8C9E8D2F8D0D01B04000001000013BFA8BAC5203632323730302A2A2A2A393430301B0400000100000DBDBBD2D7C0E0D0CD20CFFBB7D11B04000001000017BDBBD2D7CAB1BCE42030352D31312031323A35363A33381B04000001000013B2CEBFBCBAC5203030303030303432333230311B04000001000011BDBBD2D7BDF0B6EE20A3A43137372E38351B04000001000040B1B8D7A220CAD6BBFA41505022D5D0B2C6BDF8B1A622BBD8B1A8B4F3D3E0B6EEB1A6B0D9B7D6D6AE3230A3ACCDF8D6B7A3BA382E7368656E677061792E636F6D1B0401000100000EB3D6BFA8C8CBC7A9C3FB200A0A0A1B04010001000027B1BEC8CBC8B7C8CFD2D4C9CFBDBBD2D7A3ACCDACD2E2BDABC6E4BCC6C8EBB1BEBFA8D5CBBBA72000";
        byte[] bytes = DesUtils.hexStringToBytes(hexString);
        return bytes;
    }

    @Override
    public synchronized byte[] makeRequestElectSignAndPrintData(int sizea, byte[] ida, byte[] signa, byte[] cota, byte[] sizeb, byte[] idb, byte[] signb, int cotb) {
        AppLogger.debug(logTag,"makeRequestElectSignAndPrintData");
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] makeRequestLCDIdleData(byte[] data) {
        AppLogger.debug(logTag,"makeRequestLCDIdleData");
        // Returns this one frame whatever data is passed.
        String hexString = "00000000000000000000000000000000FC0303000025FF2B22C1ACBDD3B7BDCABD3A20C0B6D1C0202020D5CBBAC53A20313335383838383131313100";
        byte[] bytes = DesUtils.hexStringToBytes(hexString);
        return bytes;
    }

    @Override
    public synchronized byte[] makeRequestLCDBlockDisplayData(int timeout, int lineCount, byte[] data, int startLine, byte mode) {
        AppLogger.debug(logTag,"makeRequestLCDBlockDisplayData");
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] packSingleLineDisplayData(byte rowIndex, byte colIndex, byte[] text) {
        AppLogger.debug(logTag,"packSingleLineDisplayData");
        // Returns the empty-string conversion instead of the 0x1B line record that
        // DeviceCommandEncoder builds, and does not look at text, so null text is handled the same
        // as any other.
        return DesUtils.hexStringToBytes("");
    }

    @Override
    public synchronized byte[] packSingleLinePrintData(byte fontSize, byte alignment, byte oneScreenLine, byte title, byte[] text) {
        AppLogger.debug(logTag,"packSingleLinePrintData");
        // Likewise ignores the font, alignment and line flags, and applies none of the range
        // reduction that the other encoder does.
        return DesUtils.hexStringToBytes("");
    }
}
