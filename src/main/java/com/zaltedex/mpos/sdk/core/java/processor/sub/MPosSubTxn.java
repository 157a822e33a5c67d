/*
 * Holds the state that processors share for one sub-transaction: the request, the encoded
 * datagram, the host response and a few device details. Each is exposed by a plain getter and
 * setter with no validation or copying. In the shown code, CalcMacProcessor reads the datagram
 * body, sets the MAC on the request and replaces the datagram, while CheckMacProcessor and
 * PPSResponseProcessor read the request and the response.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import android.content.Context;

import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.packet.PacketMessage;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

public class MPosSubTxn implements MPosTxn {
    private Context context;
    private int deviceType;
    private Request request;
    /**
     * CalcMacProcessor replaces this datagram after computing the MAC, so a reference taken before
     * that step points to the datagram without the MAC.
     */
    private PacketMessage datagram;
    private PospResponse response;
    private byte[] randomKey;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public PacketMessage getDatagram() {
        return datagram;
    }

    public void setDatagram(PacketMessage datagram) {
        this.datagram = datagram;
    }

    @Override
    public PospResponse getResponse() {
        return response;
    }

    @Override
    public void setResponse(PospResponse response) {
        this.response = response;
    }

    public byte[] getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(byte[] randomKey) {
        this.randomKey = randomKey;
    }
}
