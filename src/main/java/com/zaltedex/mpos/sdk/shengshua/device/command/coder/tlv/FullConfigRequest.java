/*
 * Carries eleven byte arrays, each sent unchanged under its own tag in the FC 03 06 00 command
 * body.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.coder.tlv;

import java.util.HashMap;
import java.util.Map;

public class FullConfigRequest extends BaseRequest {

    public byte[] appId;

    public byte[] sessionKey;

    public byte[] random;

    public byte[] track1;

    public byte[] pinBlock;

    public byte[] ksn;

    public byte[] amount;

    public byte[] terminal;

    public byte[] stan;

    public byte[] ciphertext;

    public byte[] track2;

    public FullConfigRequest() {
        cla = ((byte) 0xfc);
        ins = ((byte) 0x03);
        p1 = ((byte) 0x06);
        p2 = ((byte) 0x00);
    }

    /**
     * Parameters come in a different order from the tags in toTlvMap, so callers must follow this
     * signature: track2 is passed last here but goes under FF51.
     */
    public FullConfigRequest(byte[] appId, byte[] sessionKey, byte[] random, byte[] track1, byte[] pinBlock, byte[] ksn, byte[] amount, byte[] terminal, byte[] stan, byte[] ciphertext, byte[] track2) {
        this();
        this.appId = appId;
        this.sessionKey = sessionKey;
        this.random = random;
        this.track1 = track1;
        this.pinBlock = pinBlock;
        this.ksn = ksn;
        this.amount = amount;
        this.terminal = terminal;
        this.stan = stan;
        this.ciphertext = ciphertext;
        this.track2 = track2;
    }

    @Override
    public Map<String, byte[]> toTlvMap() {
        // Any field left null stays in the map as null and is dropped by encode, so a partly
        // filled request sends only the fields that were set.
        tlvMap = new HashMap<>();
        tlvMap.put("FF2C", appId);
        tlvMap.put("FF2D", sessionKey);
        tlvMap.put("FF50", random);
        tlvMap.put("FF51", track2);
        tlvMap.put("FF52", stan);
        tlvMap.put("DF0F", pinBlock);
        tlvMap.put("DF02", ksn);
        tlvMap.put("DF03", amount);
        tlvMap.put("DF04", terminal);
        tlvMap.put("DF10", ciphertext);
        tlvMap.put("DF11", track1);
        return tlvMap;
    }
}
