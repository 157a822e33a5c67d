/*
 * Receives the device-info reply and hands the values to a DeviceCheckProcessor through its fields
 * and a shared one-slot array.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

class DeviceInfoCallback implements Callback {

        final DeviceCheckProcessor owner;

        final Object[] result;

        DeviceInfoCallback(DeviceCheckProcessor owner, Object[] result) {
            this.owner = owner;
            this.result = result;
        }

        @Override
        public void onComplete(Object... resultData) {
            // Stores the array even when it has under two entries, so process treats any non-null
            // array as a reply.
            this.result[0]=resultData;
            // Layout: [0] device id, [1] model, [2] key-check flag, [3] secret-key flag. With fewer
            // than four entries, the flags keep their defaults.
            if (resultData != null && resultData.length > 1) {
                this.owner.expectedDeviceId = (String) resultData[0];
                this.owner.deviceModel = (String) resultData[1];

                if (resultData.length > 3) {
                    // These casts unbox Boolean values; any other type throws ClassCastException.
                    this.owner.secretKeyValid = (boolean) resultData[3];
                    this.owner.keyCheckEnabled = (boolean) (resultData[2]);
                }
            }
        }
    }
