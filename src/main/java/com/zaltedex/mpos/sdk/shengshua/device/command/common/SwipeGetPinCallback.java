/*
 * Decodes the swipe-and-PIN reply and copies the track, PIN and PAN byte arrays onto the owning
 * SwipeGetPinCommand, logging only their lengths. A missing, failed or undecodable packet leaves
 * the owner's arrays as they were, so pinData keeps its initial 8 zero bytes.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.SwipeGetPinResult;

class SwipeGetPinCallback extends CommandCallBack {

    final SwipeGetPinCommand owner;

    SwipeGetPinCallback(SwipeGetPinCommand owner,String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void handlePacket(Packet packet) {
        SwipeGetPinResult swipeGetPinResult = null;
        if (packet != null) {
            if (packet.isSucc()) {
                swipeGetPinResult = CoderFactory.getDecoder()
                        .parserSwipeGetPin(packet.body);
            }
        }

        if (swipeGetPinResult != null) {
            // 卡数据属敏感信息，只记录长度
            owner.trackData = swipeGetPinResult.trackData;
            AppLogger.debugFormatted(tag, "trackData length:{}",
                    owner.trackData == null ? 0 : owner.trackData.length);

            // A null pinData from the decoder replaces the owner's default 8-byte array, so the
            // caller then gets null.
            owner.pinData = swipeGetPinResult.pinData;
            AppLogger.debugFormatted(tag, "pinData length:{}",
                    owner.pinData == null ? 0 : owner.pinData.length);

            owner.panData = swipeGetPinResult.panData;
            AppLogger.debugFormatted(tag, "panData length:{}",
                    owner.panData == null ? 0 : owner.panData.length);
        }
    }

}
