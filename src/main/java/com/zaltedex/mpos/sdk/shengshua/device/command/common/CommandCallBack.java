/*
 * Base for the per-command receive callbacks. Raw reply bytes are decoded into a Packet and handed
 * to handlePacket, while timeouts and errors call handlePacket with null, so every subclass must
 * treat null as failure.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

public abstract class CommandCallBack implements ReceiveCallback{

    protected String tag = "CMD-CommunicationCallBack";

    /**
     * A method name "CalcMacCommand" gives the tag "CMD-CalcMacCommand-CommunicationCallBack"; a
     * blank or null name keeps the default tag.
     */
    public CommandCallBack(String p_methodName){
        if(StringUtils.isNotBlank(p_methodName)){
            this.tag = "CMD-" + p_methodName + "-CommunicationCallBack";
        }
    }

    @Override
    public synchronized void onReceive(byte[] p_data) {
        AppLogger.debugFormatted(tag, "onReceive: {}", DesUtils.bytesToHexString(p_data));
        // A decoding or handler exception is logged and swallowed, so a bad reply leaves the
        // command's result field untouched.
        try {
            Packet packet = CoderFactory.getDecoder().parserPacket(p_data);
            AppLogger.debug(tag, "onBiz");
            handlePacket(packet);
        } catch (Exception e) {
            AppLogger.errorWithCause(tag, "onReceive but error", e);
        }
    }

    @Override
    public void onTimeout() {
        AppLogger.debug(tag, "onTimeout");
        handlePacket(null);
    }

    @Override
    public void onError(int errCode, String errDesc) {
        AppLogger.errorFormatted(tag, "onError:{}", errDesc);
        handlePacket(null);
    }

    public abstract void handlePacket(Packet packet);
}
