/*
 * Mutable request record that pairs a message with its communication channel and a request id.
 * configure overwrites all three fields in one call.
 */
package com.zaltedex.mpos.communication.base.model;

import com.zaltedex.mpos.communication.base.enums.DeviceCommunicationChannel;

public class DeviceRequest {
    public String message;
    public DeviceCommunicationChannel channel;
    public String requestId;

    public void configure(String message, DeviceCommunicationChannel channel,
                          String requestId) {
        this.message = message;
        this.channel = channel;
        this.requestId = requestId;
    }
}
