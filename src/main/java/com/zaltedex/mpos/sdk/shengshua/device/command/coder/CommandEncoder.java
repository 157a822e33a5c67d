/*
 * Builds command frames for the device through native methods of the PosCommandCoder library,
 * which the constructor loads. Each make or pack method hands its arguments straight to native
 * code and returns the frame it produces as a byte array; no Java logic sits between caller and
 * library. All methods are synchronized on the instance, so one encoder runs one native call at a
 * time.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder;

/**
 * JNI implementation of the command encoder
 */
public class CommandEncoder implements CommandFrameEncoder {
    private final String libraryName = "PosCommandCoder";

    /**
     * If the library can't be found, System.loadLibrary throws UnsatisfiedLinkError and no encoder
     * is created.
     */
    public CommandEncoder() {
        System.loadLibrary(libraryName);
    }

    /**
     * The two prompt lengths are separate int arguments and are not computed from promptSrc on the
     * Java side.
     */
    @Override
    public synchronized native byte[] makeContinueOperationData(byte deviceControl, byte[] deviceNo, int panTimeout, int resultYES, int resultNO, int promptLen, int promptLen2, byte[] promptSrc);

    /**
     * lcdLen likewise travels as its own argument next to lcdSrc rather than being taken from the
     * array.
     */
    @Override
    public synchronized native byte[] makeRequestLCDBlockDisplayData(int seqCode, int lineModel, byte[] lcdSrc, int lcdLen, byte floatMark);

    @Override
    public synchronized native byte[] makeSetWorkModeData(int workMode);

    @Override
    public synchronized native byte[] makeRequestLCDIdleData(byte[] postData);

    @Override
    public synchronized native byte[] packSingleLinePrintData(byte lineHeight, byte lineFontSize, byte wordSpacing, byte alignMode, byte[] data);

    @Override
    public synchronized native byte[] packSingleLineDisplayData(byte lineModel, byte lineLocation, byte[] data);

    @Override
    public synchronized native byte[] makeRequestGetPanData(int startSeq, byte[] deviceNo, int panTimeout, int resultYES, int resultNO);

    @Override
    public synchronized native byte[] makeRequestGetMacData(int indexCheck, int scanMark, byte[] macSrc, byte[] deviceNo);

    @Override
    public synchronized native byte[] makeRequestElectSignAndPrintData(int orderAmount, byte[] orderNo, byte[] signSource, byte[] isSignImageBase64String, byte[] signImage, byte[] printSource, byte[] oldSignRecordID, int signObjectType);

    @Override
    public synchronized native byte[] makeRequestDeleteSignRecordData(byte[] signRecordID);

    @Override
    public synchronized native byte[] makeRequestGetSignRecordData(byte[] recordID);

    @Override
    public synchronized native byte[] makeRequestGetSignRecordListData();

    @Override
    public synchronized native byte[] makeRequestKeyDownloadData(byte[] initKey, byte[] randomData1, byte[] randomData2);

    @Override
    public synchronized native byte[] makeRequestKeyDownloadInit();

    @Override
    public synchronized native byte[] makeGetReaderCapabilityData();

    /**
     * Each of the eleven parameter fields arrives as a raw byte array in the order the interface
     * declares, and this class converts none of them.
     */
    @Override
    public synchronized native byte[] makeRequestSetPosParametersData(byte[] deviceMarkData, byte[] autoScreenOffSecondData, byte[] displayMsgData, byte[] bluetoothDeviceNameData, byte[] bluezDeviceNameData, byte[] electronicSignData, byte[] userLabelSignData, byte[] printData, byte[] printPolicy, byte[] positionID, byte[] positionSoftwareVersion);

    @Override
    public synchronized native byte[] makeRequestPrinterData(int printTimes, byte[] printSrcData, int isHaveLogo);

    @Override
    public synchronized native byte[] makeDeviceNoRequestData();
}
