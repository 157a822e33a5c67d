/*
 * Stand-in (stubs/) for the reader vendor's terminal-management download library, holding what
 * its handler fragment L_UnpackDataHandler (in src/main/java) uses: the control
 * handler, the unpack thread and the frame parser. A frame is STX, type, number (2 bytes), length
 * (2 bytes), data, LRC (XOR of type to data), ETX.
 */
package com.landicorp.landi_tms_send;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class L_landiDownload {
    static Handler mCtrlHandler;

    /** The last frame received. */
    L_CommFrame lastFrame;

    static class UnpackDataThread extends Thread {
        final L_landiDownload landiDownload;

        UnpackDataThread(L_landiDownload landiDownload) {
            this.landiDownload = landiDownload;
        }
    }

    void UnPackBluetoothFrame(byte[] data, int len) throws L_FrameParseException {
        if (len < 8) {
            throw new L_FrameParseException("frame too short: " + len);
        }
        int length = ((data[4] & 0xff) << 8) | (data[5] & 0xff);
        if (len < 8 + length) {
            throw new L_FrameParseException("frame length " + length + " exceeds " + len);
        }
        byte lrc = 0;
        List<Byte> body = new ArrayList<Byte>();
        for (int i = 1; i < 6 + length; i++) {
            lrc ^= data[i];
            if (i >= 6) {
                body.add(data[i]);
            }
        }
        if (lrc != data[6 + length]) {
            throw new L_FrameParseException("LRC mismatch");
        }
        L_CommFrame frame = new L_CommFrame();
        frame.setSTX(data[0]);
        frame.setFrameType(data[1]);
        frame.setFrameNumber(((data[2] & 0xff) << 8) | (data[3] & 0xff));
        frame.setFrameLength((short) length);
        frame.setFrameData(body);
        frame.setFrameLRC(lrc);
        frame.setETX(data[7 + length]);
        lastFrame = frame;
    }
}
