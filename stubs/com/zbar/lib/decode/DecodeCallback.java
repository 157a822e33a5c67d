package com.zbar.lib.decode;

/**
 * Stand-in (stubs/) for the QR scanner's decode callback: receives each decoded text.
 */
public interface DecodeCallback {
    void onDeviceSetupSuccess(String result);
}
