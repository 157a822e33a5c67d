/*
 * Declares the encoding side of the device protocol: each method takes the parameters of one
 * request and returns the byte array to be sent to the card device. DeviceCommandEncoder builds
 * these bytes through a packet codec, while TestCommandEncoder logs the call and returns fixed hex
 * content without reading its arguments.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder;

/**
 *交易指令编码（发送给设备最后的指令）
 */
public interface CommandFrameEncoder {
    byte[] makeDeviceNoRequestData();

    byte[] makeRequestGetMacData(int type, int index, byte[] data, byte[] dataSize);

    byte[] makeRequestGetPanData(int type, byte[] text, int mode, int timeout, int flags);

    byte[] makeContinueOperationData(byte bta, byte[] btacmd, int result, int datalen, int seq, int time, int zsize, byte[] data);

    byte[] makeGetReaderCapabilityData();

    byte[] makeSetWorkModeData(int workMode);

    byte[] makeRequestSetPosParametersData(byte[] backupIP, byte[] onlineID, byte[] signCert, byte[] providerID, byte[] paymentIP, byte[] paymentID, byte[] doptrv, byte[] CVMLimit, byte[] ourtTXList, byte[] backupPort, byte[] paymentPort);

    byte[] makeRequestGetSignRecordListData();

    byte[] makeRequestGetSignRecordData(byte[] name);

    byte[] makeRequestDeleteSignRecordData(byte[] name);

    byte[] makeRequestKeyDownloadInit();

    byte[] makeRequestKeyDownloadData(byte[] keya, byte[] keyb, byte[] keyc);

    byte[] makeRequestPrinterData(int printType, byte[] data, int flags);

    byte[] makeRequestElectSignAndPrintData(int sizea, byte[] ida, byte[] signa, byte[] cota, byte[] sizeb, byte[] idb, byte[] signb, int cotb);

    byte[] makeRequestLCDIdleData(byte[] data);

    byte[] makeRequestLCDBlockDisplayData(int timeout, int lineCount, byte[] data, int startLine, byte mode);

    /**
     * Unlike the make methods, the DeviceCommandEncoder version returns one 0x1B-led line record
     * rather than a whole codec frame, and returns null for null text.
     */
    byte[] packSingleLineDisplayData(byte rowIndex, byte colIndex, byte[] text);

    byte[] packSingleLinePrintData(byte fontSize, byte alignment, byte oneScreenLine, byte title, byte[] text);

}
