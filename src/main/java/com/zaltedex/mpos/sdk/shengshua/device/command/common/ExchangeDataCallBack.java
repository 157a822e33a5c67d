/*
 * Only logs whether the reader's reply succeeded and changes no command state, so
 * ExchangeDataCommand decides its result from the return value of exchangeData instead.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class ExchangeDataCallBack extends CommandCallBack {

    final ExchangeDataCommand command;

    ExchangeDataCallBack(ExchangeDataCommand command, String methodName) {
        super(methodName);
        this.command = command;
    }

    @Override
    public void handlePacket(Packet packet) {
        AppLogger.debugFormatted(tag, "sendExchangeData callback, OK={}", packet == null ? false : packet.isSucc());
    }

}
