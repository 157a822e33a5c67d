/*
 * Runs the reader's combined card read and PIN entry and reports the card data. An IC-insert
 * result is reported alone. A success with an 8-byte PIN reports the PIN, PAN cipher, track
 * cipher, PAN, PAN sequence number, IC expiry date and field 55. Every other case reports the
 * defaults: an 8-byte PIN buffer and nulls.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;

public class SwipCardCommand extends BaseDeviceCommand {
    /**
     * When the reader returns this result code, the callback gets only this code.
     */
    private final int icInsertRequiredCode = 0xce12;

    @Override
    public void execute(Bundle bundle, Callback callback) throws Exception {
        AppLogger.debug(logTag, "device querySwipCard");
        byte securityIndex = bundle.getByte("securityIndex");
        byte[] voucherId = bundle.getByteArray("voucherId");
        byte[] cashAmount = bundle.getByteArray("cashAmount");

        TransCode transCode = TransCode.find(bundle.getString("txn_type"));
        // The default is a new 8-byte array, so the fallback callback still passes a non-null PIN
        // of the expected length.
        byte[] PINdata = new byte[8];     //默认值
        byte[] PANCipher = null; //默认值
        String PAN = null; //默认值
        byte[] TRACK3 = null ; //默认值
        String panSN = null;
        String knownDate = null;
        byte[] emvData =  null;
        
        // A zero or negative index, a voucher id that is not exactly 8 bytes, or a null amount
        // skips the device call and falls through to the default callback.
        if (securityIndex > 0 && voucherId != null && voucherId.length == 8 && cashAmount != null) {
            long btime1 = System.currentTimeMillis();
            autoLinkDevice();
            // securityIndex fills three argument positions; the stamps are formatted yyMMdd,
            // HHmmss and ddHHmmss from the current time.
            MPosManagerResult result = posManager.exeCombinedOper(cashAmount, securityIndex, securityIndex,
                    securityIndex, voucherId, 30, 60, getTransFlag(transCode), DateUtils.formatNow("yyMMdd"),
                    DateUtils.formatNow("HHmmss"), DateUtils.formatNow("ddHHmmss"), 60);
            long btime2 = System.currentTimeMillis();
            AppLogger.debug(logTag, "device querySwipCard interval:" + ((btime2 - btime1) / 1000));
            if (result!=null && result.result == icInsertRequiredCode) {//检测到IC卡需要插入
                callback.onComplete(result.result);
                AppLogger.debug(logTag, "ic card swip error ,must be insert");
                return;
            }
            if (result != null) {
                if (result.result == 0) {
                    // A zero result whose PIN is null or not 8 bytes also ends in the default
                    // callback.
                    if (result.PIN != null && result.PIN.length == 8) {
                        TRACK3=result.trackCipher;  
                        PINdata = result.PIN;
                        PANCipher = result.PANCipher;
                        PAN = result.PAN;
                        panSN = result.panSn;
                        knownDate = result.icExpireDate;
                        emvData = result.field55;
                        AppLogger.debug("debugtag", "swip card data received");
                        callback.onComplete(PINdata,PANCipher, TRACK3, PAN, panSN, knownDate, emvData);
                        return;
                    }
                }
            }
        }
        callback.onComplete(PINdata, PANCipher, TRACK3, PAN, panSN, knownDate, emvData);
    }
    

	/**
	 * REFUND and CONSUME_CANCEL map to 0x20 and every other code to 0; a null transCode throws
	 * NullPointerException at the switch.
	 */
	private byte getTransFlag(TransCode transCode) {
		byte value = 0;
		switch (transCode) {
			case REFUND: // 退货
				value = 0x20;
				break;
			case CONSUME_CANCEL: // 撤销
				value = 0x20;
				break;

			default:
				break;
		}
		return value;
	}
}
