/*
 * Parses device response payloads in plain Java, turning TLV data into the result objects of the
 * parser interface. Most methods decode the bytes into a map keyed by hex tag strings with one
 * shared static PacketCodec, return null when decoding yields no map, and copy selected tag values
 * into fields, leaving a field null when its tag is absent. The capability method folds the FF2F
 * bytes into flags bit by bit, and the IC print method trims a leading byte and then reads EMV
 * tags through the codec's getValue.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder;

import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv.PacketCodec;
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

import java.util.Arrays;
import java.util.Map;

/**
 * Parse the data returned by the instruction
 */
public class b implements CommandResultParser {
    /**
     * Static, so every instance of b, including those CommandDecoder makes on each call, uses the
     * same codec object; the IC print method relies on this one object for both decoding and tag
     * lookup.
     */
    private static PacketCodec parser = new PacketCodec();

    @Override
    public Packet parserPacket(byte[] data) {
        // Frame decoding is left entirely to the codec, so a malformed frame yields whatever
        // decode returns.
        Packet packet = parser.decode(data);
        return packet;
    }

    @Override
    public MPOSDeviceQueryResult parserDeviceNo(byte[] data) {
        // Lookups use uppercase hex tag strings such as FF21; a tag missing from the response
        // leaves its byte array field null.
        Map<String, byte[]> map = parser.decodeTlvMap(data);
        if (null == map) {
            return null;
        }
        MPOSDeviceQueryResult result = new MPOSDeviceQueryResult();
        // FF21 and FF22 fill deviceNo and psamNo, and FF28 down to FF26 fill the boot, control and
        // user versions.
        result.deviceNo = map.get("FF21");
        result.psamNo = map.get("FF22");
        result.bootVersion = map.get("FF28");
        result.ctrlVersion = map.get("FF27");
        result.userVersion = map.get("FF26");

        // A flag is taken only when its tag holds exactly one byte; a missing, empty or longer
        // value keeps the field at its default.
        if (map.get("DF09") != null && map.get("DF09").length == 1) {
            result.isSignFull = map.get("DF09")[0];
        }

        if (map.get("DF0A") != null && map.get("DF0A").length == 1) {
            result.keyDownloadFlag = map.get("DF0A")[0];
        }

        return result;
    }

    @Override
    public PanQueryResult parserPanInfo(byte[] data) {
        Map<String, byte[]> map = parser.decodeTlvMap(data);
        if (null == map) {
            return null;
        }
        PanQueryResult result = new PanQueryResult();
        result.plainPan = map.get("FF03");
        // Tag FF0F fills cipherPan here and panData in the swipe result below.
        result.cipherPan = map.get("FF0F");
        return result;
    }

    @Override
    public MacQueryInfo parserMacInfo(byte[] data) {
        Map<String, byte[]> map = parser.decodeTlvMap(data);
        if (null == map) {
            return null;
        }
        MacQueryInfo result = new MacQueryInfo();
        result.macInfo = map.get("FF0E");
        return result;
    }

    @Override
    public SwipeGetPinResult parserSwipeGetPin(byte[] data) {
        Map<String, byte[]> map = parser.decodeTlvMap(data);
        if (null == map) {
            return null;
        }
        SwipeGetPinResult result = new SwipeGetPinResult();
        result.pinData = map.get("FF07");
        result.trackData = map.get("FF08");
        result.panData = map.get("FF0F");
        return result;
    }

    @Override
    public GetElectSignRecord parserGetElectSignRecord(byte[] data) {
        Map<String, byte[]> map = parser.decodeTlvMap(data);
        if (null == map) {
            return null;
        }
        GetElectSignRecord result = new GetElectSignRecord();
        result.recordContent = map.get("DF08");
        return result;
    }

    @Override
    public GetElectSignRecordList parserGetElectSignRecordList(byte[] data) {
        Map<String, byte[]> map = parser.decodeTlvMap(data);
        if (null == map) {
            return null;
        }
        GetElectSignRecordList result = new GetElectSignRecordList();
        result.IDList = map.get("DF07");
        return result;
    }

    @Override
    public GetElectSignPrint parserGetElectSignPrint(byte[] data) {
        Map<String, byte[]> map = parser.decodeTlvMap(data);
        if (null == map) {
            return null;
        }
        GetElectSignPrint result = new GetElectSignPrint();
        result.recordID = map.get("DF06");
        return result;
    }

    @Override
    public KeyDownloadInitResult parserKeyDownloadInit(byte[] data) {
        Map<String, byte[]> map = parser.decodeTlvMap(data);
        if (null == map) {
            return null;
        }
        KeyDownloadInitResult result = new KeyDownloadInitResult();
        result.randomData = map.get("DF0B");
        return result;
    }

    @Override
    public GetCapabilityResult parserGetCapability(byte[] data) {
        // If the map lacks FF2F, the result is returned with no flag changed from its default.
        Map<String, byte[]> map = parser.decodeTlvMap(data);
        if (null == map) {
            return null;
        }
        GetCapabilityResult result = new GetCapabilityResult();
        // Each byte is assigned to one field by its highest set bit, which is then set to 01.
        // Example: 0x12 has bit 4 highest, so supportMagnetic = 01. A zero byte sets nothing.
        byte[] capability = map.get("FF2F");
        if (capability != null && capability.length > 0) {
            // Several bytes can each set a flag, so the result is the union over all bytes, and no
            // flag is cleared once set.
            for (byte b : capability) {
                // the highest set bit of each byte selects the capability
                if ((b & 0xFF) >> 7 == 1) {
                    result.supportAudio = 1;
                } else if (b >> 6 == 1) {
                    result.supportBluetooth = 1;
                } else if (b >> 5 == 1) {
                    // bit 5 is not mapped to a capability
                } else if (b >> 4 == 1) {
                    result.supportMagnetic = 1;
                } else if (b >> 3 == 1) {
                    result.supportIC = 1;
                } else if (b >> 2 == 1) {
                    // A byte of 0x06 reaches this branch: 0x06 >> 2 is 1 while every higher shift
                    // gives 0.
                    result.supportContactness = 1;
                } else if (b >> 1 == 1) {
                    result.supportPrinter = 1;
                } else if (b == 1) {
                    result.supportElectronicSign = 1;
                }
            }
        }
        return result;
    }

    @Override
    public ICPrintData parserICPrintData(byte[] data) {
        if (data == null) {
            return null;
        }
        // The payload becomes hex text so a leading byte can be dropped by string slicing: if the
        // first hex digit is 0, the first two digits, one byte, are removed. Bytes 05 9F 26 become
        // 9F26 and decoding starts at the tag, while a first byte of 9F is kept.
        String strData = DesUtils.bytesToHexString(data);
        if (strData.startsWith("0")) {
            strData = strData.substring(2);
        }
        byte[] newData = DesUtils.hexStringToBytes(strData);
        // The map is used only for the null check; the fields below are read from the shared codec
        // with getValue after this decode.
        Map<String, byte[]> map = parser.decodeTlvMap(newData);
        if (null == map) {
            return null;
        }
        ICPrintData result = new ICPrintData();
        result.ARQC = parser.getValue("9F26");
        result.TVR = parser.getValue("95");
        result.CSN = parser.getValue("5F34");
        result.AID = parser.getValue("4F");
        result.ATC = parser.getValue("9F36");
        result.TSI = parser.getValue("9B");
        result.APP_LABEL = parser.getValue("50");
        result.UNPR_NUM = parser.getValue("9F37");
        result.AIP = parser.getValue("82");
        result.IAD = parser.getValue("9F10");
        // CVR is bytes 3 to 6 of IAD, and an IAD shorter than 7 bytes is padded with zeros.
        // Without IAD, or with one shorter than 3 bytes, there is no CVR.
        result.CVR = result.IAD == null || result.IAD.length < 3 ? null : Arrays.copyOfRange(result.IAD, 3, 7);
        result.TEMP_CAP = parser.getValue("9F40");
        result.CVMR = parser.getValue("9F34");
        return result;
    }
}
