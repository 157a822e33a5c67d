/*
 * Wraps the default Bluetooth adapter. While open, it listens as a broadcast receiver registered
 * on the activity for discovery start, discovery finish and found-device broadcasts, and passes
 * each one to the callback. open must come before any discovery result can arrive. close must
 * follow open, because close unregisters the receiver that open registered, and unregisterReceiver
 * throws for a receiver that is not registered. enable only requests power-on, and isReady polls
 * whether the adapter is on.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Discovers Bluetooth devices through the system adapter and reports the discovery broadcasts to
 * its callback while it is open.
 */
public class BluetoothSearcher extends BroadcastReceiver {

    private final Activity activity;
    private final BluetoothSearchCallback callback;
    /**
     * The device must have Bluetooth: getDefaultAdapter gives null otherwise, and the adapter
     * calls below dereference this field.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public BluetoothSearcher(Activity activity, BluetoothSearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void open() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(this, filter);
        callback.onOpen();
    }

    /** Switches the adapter on; isReady tells when it is. */
    public void enable() {
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
    }

    public boolean isReady() {
        return adapter.isEnabled();
    }

    public void startDiscovery() {
        // Results arrive later as broadcasts to onReceive, and only while the receiver registered
        // by open is still in place.
        adapter.startDiscovery();
    }

    public void stopDiscovery() {
        adapter.cancelDiscovery();
    }

    public void close() {
        activity.unregisterReceiver(this);
        callback.onClose();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored; the filter set in open admits only these three.
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // The found device travels in the EXTRA_DEVICE extra of the ACTION_FOUND broadcast.
            callback.onDeviceFound((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            callback.onSearchStart();
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            callback.onSearchFinish();
        }
    }
}
