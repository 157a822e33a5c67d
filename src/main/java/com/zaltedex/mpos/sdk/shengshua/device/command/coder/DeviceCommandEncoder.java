/*
 * Builds the byte frames sent to the card device. Each make method copies its arguments into one
 * request object from the tlv package and returns what the shared PacketCodec encodes from it, so
 * the frame layout lives in those request classes and the codec, not here. The two pack methods
 * work differently: they assemble small 0x1B-led records by hand, one for a display line and one
 * for a printed line, and do not pass through the codec.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder;

import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.ClearRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.ConfigRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.DataRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.EmptyRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.ExtConfigRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.FullConfigRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.KeyRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.KeysRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.LimitRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.NoDataRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.PacketCodec;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.ParamRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.PollRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.ProfileRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.ResultRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.StatusRequest;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.TerminalRequest;

public class DeviceCommandEncoder implements CommandFrameEncoder {
    /**
     * Static, so one codec serves every instance and every method; the methods keep no other state
     * and only read this field.
     */
    private static PacketCodec encoder = new PacketCodec();

    /**
     * Requests with no arguments, like this one, differ from each other only in which request
     * class is encoded.
     */
    @Override
    public byte[] makeDeviceNoRequestData() {
        EmptyRequest r = new EmptyRequest();
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeRequestGetMacData(int type, int index, byte[] data, byte[] dataSize) {
        KeyRequest r = new KeyRequest(type, index, data, dataSize);
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeRequestGetPanData(int type, byte[] text, int mode, int timeout, int flags) {
        LimitRequest r = new LimitRequest(type, text, mode, timeout, flags);
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeContinueOperationData(byte bta, byte[] btacmd, int result, int datalen, int seq, int time, int zsize, byte[] data) {
        DataRequest r = new DataRequest(bta, btacmd, result, datalen, seq, time, zsize, data);
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeGetReaderCapabilityData() {
        PollRequest r = new PollRequest();
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeSetWorkModeData(int workMode) {
        StatusRequest r = new StatusRequest(workMode);
        byte[] b = encoder.encode(r);
        return b;
    }

    /**
     * All eleven arrays are handed to FullConfigRequest in the order declared here; none is
     * checked or copied in this method.
     */
    @Override
    public byte[] makeRequestSetPosParametersData(byte[] backupIP, byte[] onlineID, byte[] signCert, byte[] providerID, byte[] paymentIP, byte[] paymentID, byte[] doptrv, byte[] CVMLimit, byte[] ourtTXList, byte[] backupPort, byte[] paymentPort) {
        FullConfigRequest r = new FullConfigRequest(backupIP, onlineID, signCert, providerID, paymentIP, paymentID, doptrv, CVMLimit, ourtTXList, backupPort, paymentPort);
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeRequestGetSignRecordListData() {
        NoDataRequest r = new NoDataRequest();
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeRequestGetSignRecordData(byte[] name) {
        ExtConfigRequest r = new ExtConfigRequest(name);
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeRequestDeleteSignRecordData(byte[] name) {
        ConfigRequest r = new ConfigRequest(name);
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeRequestKeyDownloadInit() {
        ClearRequest r = new ClearRequest();
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeRequestKeyDownloadData(byte[] keya, byte[] keyb, byte[] keyc) {
        KeysRequest r = new KeysRequest(keya, keyb, keyc);
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeRequestPrinterData(int printType, byte[] data, int flags) {
        ParamRequest r = new ParamRequest(printType, data, flags);
        byte[] b = encoder.encode(r);
        return b;
    }

    @Override
    public byte[] makeRequestElectSignAndPrintData(int sizea, byte[] ida, byte[] signa, byte[] cota, byte[] sizeb, byte[] idb, byte[] signb, int cotb) {
        ProfileRequest req = new ProfileRequest(ida, signa, cota, sizeb, idb, sizea, signb);
        byte[] b = encoder.encode(req);
        return b;
    }

    @Override
    public byte[] makeRequestLCDIdleData(byte[] data) {
        ResultRequest req = new ResultRequest(data);
        byte[] b = encoder.encode(req);
        return b;

    }

    @Override
    public byte[] makeRequestLCDBlockDisplayData(int timeout, int lineCount, byte[] data, int startLine, byte mode) {
        TerminalRequest req = new TerminalRequest(timeout, lineCount, data, startLine, mode);
        byte[] b = encoder.encode(req);
        return b;
    }

    @Override
    public byte[] packSingleLineDisplayData(byte rowIndex, byte colIndex, byte[] text) {
        byte[] result = null;
        // Null text yields null rather than an empty record, so a caller that appends the result
        // needs a null check.
        if (null == text)
            return result;

        // Record layout is 0x1B, 0x02, row, column, one length byte, then the text. For a 3-byte
        // text at row 1, column 0 this gives 8 bytes: 1B 02 01 00 03 followed by the three text
        // bytes.
        int dataLen = text.length + 5;
        result = new byte[dataLen];
        result[0] = 0x1B;
        result[1] = 0x02;
        result[2] = rowIndex;
        result[3] = colIndex;
        // Only the low 8 bits of the length are kept: a 300-byte text is copied whole, but its
        // length byte reads 0x2C (300 - 256).
        result[4] = (byte) (text.length & (0xFF));

        System.arraycopy(text, 0, result, 5, text.length);
        return result;
    }

    @Override
    public byte[] packSingleLinePrintData(byte fontSize, byte alignment, byte oneScreenLine, byte title, byte[] text) {
        byte[] result = null;
        // Null text yields null, as in packSingleLineDisplayData.
        if (null == text)
            return result;

        // keep each parameter within its allowed range
        oneScreenLine = (byte) (oneScreenLine % 3);
        title = (byte) (title % 3);
        alignment = (byte) (alignment % 3);
        fontSize = (byte) (fontSize % 4);

        byte[] oneScreenLineParams = new byte[]{fontSize, alignment, oneScreenLine, title};

        // There are four fixed bytes besides the parameters: the 0x1B marker, the parameter count
        // and two length bytes. A 10-byte text therefore gives 4 + 4 + 10 = 18 bytes.
        int len = oneScreenLineParams.length + 4 + text.length;
        result = new byte[len];

        result[0] = 0x1B;
        // The parameter count byte, 4 here, sits right before the four parameters at offsets 2 to
        // 5.
        result[1] = (byte) (oneScreenLineParams.length & 0xFF);
        System.arraycopy(oneScreenLineParams, 0, result, 2, oneScreenLineParams.length);

        // The text length is written as two bytes, high byte first, at offsets 6 and 7, so a
        // 300-byte text writes 01 2C. Lengths above 65535 keep only their low 16 bits.
        result[2 + oneScreenLineParams.length] = (byte) ((text.length & 0xFF00) >> 8);
        result[2 + oneScreenLineParams.length + 1] = (byte) (text.length & 0xFF);

        // The text starts at offset 8, right after the two length bytes.
        System.arraycopy(text, 0, result, 2 + oneScreenLineParams.length + 2, text.length);
        return result;
    }
}
