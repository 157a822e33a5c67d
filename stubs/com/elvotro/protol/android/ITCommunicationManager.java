/*
 * Stand-in (stubs/) for the reader vendor's communication manager of type IV readers, over the
 * simulated reader com.zaltedex.mpos.stub.SimReader. exchangeData blocks: the reply reaches the
 * callback's onReceive before it returns, or onTimeout once the timeout has passed without one.
 * Frames the reader sends on its own go to the callback of the latest exchange.
 */
package com.elvotro.protol.android;

import android.content.Context;

import com.zaltedex.mpos.communication.base.DeviceCommunicator;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.communication.base.enums.DeviceCommunicationChannel;
import com.zaltedex.mpos.communication.base.enums.DeviceCommunicationMode;
import com.zaltedex.mpos.stub.SimReader;

public class ITCommunicationManager implements DeviceCommunicator {
    private static ITCommunicationManager instance;

    private DeviceCommunicationChannel channel;
    private ReceiveCallback latest;

    public static synchronized ITCommunicationManager sharedInstance(Context context) {
        if (instance == null) {
            instance = new ITCommunicationManager();
        }
        return instance;
    }

    /** The simulated link writes no log, so the flag is not kept. */
    public void setDebug(boolean debug) {
    }

    @Override
    public synchronized int openDevice(DeviceCommunicationMode mode, DeviceCommunicationChannel channel,
            String param) {
        if (channel == DeviceCommunicationChannel.BLUETOOTH && !SimReader.bluetoothAddress().equals(param)) {
            return 1;
        }
        this.channel = channel;
        SimReader.connect(frame -> {
            ReceiveCallback callback = latest;
            if (callback != null) {
                callback.onReceive(frame);
            }
        });
        return 0;
    }

    @Override
    public synchronized void closeDevice() {
        channel = null;
        SimReader.connect(null);
    }

    @Override
    public int exchangeData(byte[] sendBuffer, ReceiveCallback callback, long timeout) {
        if (getCurrentCommunChannel() == null) {
            return 1;
        }
        latest = callback;
        byte[] reply = SimReader.exchange(sendBuffer);
        if (callback != null && reply != null) {
            callback.onReceive(reply);
        } else if (callback != null && sendBuffer[0] != 0x01) {
            try {
                Thread.sleep(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            callback.onTimeout();
        }
        return 0;
    }

    @Override
    public synchronized DeviceCommunicationChannel getCurrentCommunChannel() {
        return channel;
    }

    @Override
    public String getLibVersion() {
        return "SimIT 1.0";
    }
}
