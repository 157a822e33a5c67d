/*
 * Asks the reader to check a MAC and reports "YES" or "NO" through the callback.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.os.Bundle;

import com.elvotro.protol.android.CommandReturn;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class ValidateMacCommand extends BaseCommand {
    @Override
    public void execute(Bundle params, Callback cb) throws Exception {
        AppLogger.debug("ValidateMacCommand", "device queryValidateMac");
        // "NO" covers invalid input, a null reply and any non-zero result alike.
        String result = "NO";
        byte securityIndex = params.getByte("securityIndex");
        byte[] voucherId = params.getByteArray("voucherId");
        byte[] preMacPlain = params.getByteArray("preMacPlain");

        // The input must have a positive security index, an 8-byte voucher ID and exactly 16 bytes
        // of MAC data. This is twice the 8 bytes CalcMacCommand takes.
        if(securityIndex > 0 && voucherId != null && voucherId.length == 8 && preMacPlain != null && preMacPlain.length == 16){
            long start = System.currentTimeMillis();
            CommandReturn cr = controller.Get_CheckMAC(0, securityIndex, voucherId, preMacPlain);
            AppLogger.debug("ValidateMacCommand", "device queryValidateMac interval:" + (System.currentTimeMillis() - start)/1000);
            if(cr != null && cr.Return_Result == 0){
                result = "YES";
            }
        }

        // The callback is always invoked, once, with either string.
        cb.onComplete(result);
    }
}
