/*
 * Stand-in (stubs/) for the reader vendor's link library (audio jack and Bluetooth), over the
 * simulated reader com.zaltedex.mpos.stub.SimReader. An exchange hands the frame to the reader and
 * reports onSendOK, then onReceive with its reply (nothing more when the reader stays silent);
 * frames the reader sends on its own go to the callback of a duplex open.
 */
package com.landicorp.robert.comm.api;

import android.content.Context;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.util.StringUtil;
import com.zaltedex.mpos.stub.SimReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CommunicationManagerBase {

    public enum CommunicationMode {
        MODE_MASTERSLAVE, MODE_DUPLEX
    }

    public enum DeviceCommunicationChannel {
        AUDIOJACK, BLUETOOTH
    }

    /** Search results; the simulated reader is already paired (see getBondedDevices). */
    public interface DeviceSearchListener {
    }

    /** The simulated link writes no log, so there is no level to keep. */
    public static class LogCtrl {
        public void setDebugLevel(int level) {
        }
    }

    private static final LogCtrl LOG = new LogCtrl();
    private static final Map<DeviceCommunicationChannel, CommunicationManagerBase> MANAGERS =
            new EnumMap<>(DeviceCommunicationChannel.class);

    private final DeviceCommunicationChannel channel;
    private boolean connected;
    private CommunicationCallBack duplexCallback;

    private CommunicationManagerBase(DeviceCommunicationChannel channel) {
        this.channel = channel;
    }

    public static synchronized CommunicationManagerBase getInstance(DeviceCommunicationChannel channel,
            Context context) {
        CommunicationManagerBase m = MANAGERS.get(channel);
        if (m == null) {
            m = new CommunicationManagerBase(channel);
            MANAGERS.put(channel, m);
        }
        return m;
    }

    public static String getLibVersion() {
        return "SimLink 1.0";
    }

    public static LogCtrl getLogCtrl() {
        return LOG;
    }

    public static void searchDevices(DeviceSearchListener listener, boolean searchUSB, boolean searchBluetooth,
            long timeout, Context context) {
    }

    public static void stopSearchDevices() {
    }

    public ArrayList<DeviceInfo> getBondedDevices() {
        DeviceInfo info = new DeviceInfo();
        info.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
        info.setIdentifier(SimReader.bluetoothAddress());
        ArrayList<DeviceInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }

    /** 0 when the reader is there: any audio jack open, or Bluetooth with the reader's address. */
    public synchronized int openDevice(String identifier) {
        if (channel == DeviceCommunicationChannel.BLUETOOTH && !SimReader.bluetoothAddress().equals(identifier)) {
            return 1;
        }
        connected = true;
        SimReader.connect(frame -> {
            if (duplexCallback != null) {
                duplexCallback.onReceive(frame);
            }
        });
        return 0;
    }

    public synchronized int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode) {
        duplexCallback = callback;
        return openDevice(identifier);
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void closeDevice() {
        connected = false;
        duplexCallback = null;
        SimReader.connect(null);
    }

    public void breakOpenProcess() {
    }

    /** Exchanges are synchronous here, so none is in flight to cancel. */
    public void cancelExchange() {
    }

    public int exchangeData(List<Byte> data, int timeout, CommunicationCallBack callback) {
        if (!isConnected()) {
            return 1;
        }
        byte[] reply = SimReader.exchange(StringUtil.ByteList2byteArray(data));
        callback.onSendOK();
        if (reply != null) {
            callback.onReceive(reply);
        }
        return 0;
    }

    public int exchangeData(List<Byte> data, int timeout) {
        CommunicationCallBack callback = duplexCallback;
        if (!isConnected() || callback == null) {
            return 1;
        }
        return exchangeData(data, timeout, callback);
    }

    /** Sends the firmware file in 1 KB blocks, reporting bytes sent of the total. */
    public void downLoad(String path, DownloadCallback callback) {
        byte[] file;
        try {
            file = Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            callback.onDownloadError(1);
            return;
        }
        for (int sent = 0; sent < file.length; ) {
            byte[] block = Arrays.copyOfRange(file, sent, Math.min(file.length, sent + 1024));
            if (!SimReader.writeFirmware(block)) {
                callback.onDownloadError(2);
                return;
            }
            sent += block.length;
            callback.onDownloadProgress(sent, file.length);
        }
        SimReader.firmwareDone();
        callback.onDownloadComplete();
    }
}
