/*
 * Stand-in (stubs/) for the type I/II reader library (audio jack), over the simulated reader
 * com.zaltedex.mpos.stub.SimReader: each call sends the reader its command frame and reads the
 * result from the reply.
 */
package com.elvotro.protol.android;

import android.content.Context;

import com.landicorp.mpos.reader.BasicPacker;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;
import com.zaltedex.mpos.stub.SimReader;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;

public class CommandController {
    private final CommandStateChangedListener listener;
    private Hashtable<String, BERTLV> reply;

    public CommandController(Context context, CommandStateChangedListener listener) {
        this.listener = listener;
    }

    public void Init(String deviceName, int mode) {
        listener.OnDevicePlug();
    }

    public void ReleaseDevice() {
        listener.OnDeviceUnPlug();
    }

    /** Sends one command; the result code, with the reply's tags left in reply. */
    private int call(int cmd, BERTLV... tlvs) {
        byte[] packet = new BasicPacker().packet((cmd & 0xFFFFFFFFL) << 8, tlvs).toBytes();
        byte[] frame = new byte[16 + packet.length];
        System.arraycopy(packet, 0, frame, 16, packet.length);
        byte[] r = SimReader.exchange(frame);
        if (r == null) {
            listener.OnTimeout();
            return 0x0B;
        }
        int sw = ((r[r.length - 2] & 0xff) << 8) | (r[r.length - 1] & 0xff);
        reply = TlvUtils.parseTLV(Arrays.copyOfRange(r, 16, r.length - 2));
        return sw == 0x9000 ? 0 : sw == 0x8E31 ? 0x40 : 1;
    }

    private byte[] value(String tag) {
        BERTLV tlv = reply.get(tag);
        return tlv == null ? null : tlv.getValueBytes();
    }

    private static BERTLV tlv(String tag, byte[] value) {
        return value == null ? null : new BERTLV(tag, value);
    }

    /** Terminal serial (two-digit length, then the serial) and PSAM number. */
    public CommandReturn Get_PsamNo() {
        CommandReturn cr = new CommandReturn();
        cr.Return_Result = call(0xFF000400);
        if (cr.Return_Result == 0) {
            byte[] sn = value("FF21");
            cr.Return_TerSerialNo = (String.format("%02d", sn.length) + new String(sn)).getBytes();
            cr.Return_PSAMNo = value("FF22");
        }
        return cr;
    }

    public CommandReturn Get_MAC(int type, byte index, byte[] random, byte[] data) {
        CommandReturn cr = new CommandReturn();
        cr.Return_Result = call(0xFF8A0200, tlv("FF1C", new byte[] {(byte) type}), tlv("FF43", new byte[] {index}),
                tlv("FF40", random), tlv("FF19", data));
        if (cr.Return_Result == 0) {
            cr.Return_PSAMMAC = value("FF0E");
        }
        return cr;
    }

    /** data: 8 bytes MAC input, then the MAC to check; result 0 when they match. */
    public CommandReturn Get_CheckMAC(int type, byte index, byte[] random, byte[] data) {
        CommandReturn cr = Get_MAC(type, index, random, Arrays.copyOf(data, 8));
        if (cr.Return_Result == 0 && !Arrays.equals(cr.Return_PSAMMAC, Arrays.copyOfRange(data, 8, 16))) {
            cr.Return_Result = 1;
        }
        return cr;
    }

    public CommandReturn Cmd_Display2(byte[] text, int seconds) {
        byte[] lines = new byte[2 + text.length];
        System.arraycopy(text, 0, lines, 2, text.length);
        CommandReturn cr = new CommandReturn();
        cr.Return_Result = call(0xFF050000, tlv("FF13", lines));
        return cr;
    }

    public CommandReturn Set_PtrData(int count, String[] lines, int timeout) {
        listener.OnPrinting();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (String line : lines) {
            byte[] text = line.getBytes(java.nio.charset.Charset.forName("GBK"));
            data.write(new byte[] {0x1B, 0x04, 0, 0, 1, 0, (byte) (text.length >> 8), (byte) text.length}, 0, 8);
            data.write(text, 0, text.length);
        }
        CommandReturn cr = new CommandReturn();
        cr.Return_Result = call(0xFF0B0300, tlv("FF11", new byte[] {(byte) count}), tlv("FF12", data.toByteArray()));
        return cr;
    }

    public CommandReturn Get_CardNo(int timeout) {
        listener.OnWaitingcard();
        CommandReturn cr = new CommandReturn();
        cr.Return_Result = call(0xFF8A0500, tlv("FF05", new byte[] {1}));
        if (cr.Return_Result == 0) {
            cr.Return_CardNo = value("FF03");
        }
        return cr;
    }

    /**
     * Swipe and PIN: amount as digits, the three key indexes and the random data. The PIN result is
     * the 8-byte PIN block followed by the first 4 bytes of the random data.
     */
    public CommandReturn Get_ExtCtrlConOperator(int mode, byte pinIndex, byte trackIndex, byte panIndex, byte flag,
            byte[] random, byte[] amount, byte[] extra, int timeout) {
        listener.OnWaitingcard();
        listener.OnWaitingPin();
        String digits = new String(amount);
        byte[] bcd = com.zaltedex.mpos.common.utils.HexUtils.hexToBytes(digits.length() % 2 == 0 ? digits : "0" + digits);
        CommandReturn cr = new CommandReturn();
        cr.Return_Result = call(0xFC030000, tlv("FF09", new byte[] {0}), tlv("FF04", bcd),
                tlv("FF42", new byte[] {pinIndex}), tlv("FF44", new byte[] {trackIndex}),
                tlv("FF45", new byte[] {panIndex}), tlv("FF40", random));
        if (cr.Return_Result == 0) {
            cr.Return_PSAMPIN = Arrays.copyOf(value("FF07"), 12);
            System.arraycopy(random, 0, cr.Return_PSAMPIN, 8, 4);
            cr.Return_PSAMTrack = value("FF08");
            cr.Return_ENCCardNo = value("FF0F");
        }
        return cr;
    }
}
