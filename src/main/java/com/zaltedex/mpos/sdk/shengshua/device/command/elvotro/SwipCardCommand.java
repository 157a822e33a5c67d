/*
 * Runs the reader's combined card operation for an amount. It reports an 8-byte PIN block, the
 * encrypted card number and the encrypted track data.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.os.Bundle;

import com.elvotro.protol.android.CommandReturn;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class SwipCardCommand extends BaseCommand {

    @Override
    public void execute(Bundle params, Callback cb) throws Exception {
        AppLogger.debug("SwipCardCommand", "device querySwipCard");
        byte securityIndex = params.getByte("securityIndex");
        byte[] voucherId = params.getByteArray("voucherId");
        byte[] cashAmount = params.getByteArray("cashAmount");

        // This array is always passed to the callback. It stays all zero when the call is skipped
        // or fails, while the other two values stay null.
        byte[] PSAMPIN = new byte[8];
        byte[] encryptTrackData = null;
        byte[] encryptCardNo = null;
        // The device is called only with a positive security index, an exactly 8-byte voucher ID
        // and a non-null amount.
        if(securityIndex > 0 && voucherId != null && voucherId.length == 8 && cashAmount != null){
            long start = System.currentTimeMillis();
            // The same security index fills all three index arguments.
            CommandReturn cr = controller.Get_ExtCtrlConOperator(0x01, securityIndex, securityIndex, securityIndex, (byte)0x18, voucherId, cashAmount, null, 0x3C);
            AppLogger.debug("SwipCardCommand", "device querySwipCard interval:" + (System.currentTimeMillis() - start)/1000);
            // Data is accepted only if the PIN reply is exactly 12 bytes long; only its first 8
            // bytes are copied out.
            if(cr != null && cr.Return_Result == 0 && cr.Return_PSAMPIN != null && cr.Return_PSAMPIN.length == 12){
                encryptTrackData = cr.Return_PSAMTrack;
                System.arraycopy(cr.Return_PSAMPIN, 0, PSAMPIN, 0, 8);
                encryptCardNo = cr.Return_ENCCardNo;
            }
        }

        cb.onComplete(PSAMPIN, encryptCardNo, encryptTrackData);
    }

}
