/*
 * Stand-in (stubs/) for the reader vendor's link library: the callbacks of one exchange.
 */
package com.landicorp.robert.comm.api;

public interface CommunicationCallBack {
    void onError(int code, String message);

    void onProgress(byte[] sent);

    void onReceive(byte[] data);

    void onSendOK();

    void onTimeout();
}
