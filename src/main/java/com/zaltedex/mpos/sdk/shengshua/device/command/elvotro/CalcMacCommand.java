/*
 * Asks the reader to compute a MAC over an 8-byte input and passes the MAC, or null, to the
 * callback.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.os.Bundle;

import com.elvotro.protol.android.CommandReturn;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class CalcMacCommand extends BaseCommand {
    @Override
    public void execute(Bundle params, Callback cb) throws Exception {
        AppLogger.debug("CalcMacCommand", "device queryCalcMac");
        byte[] mac = null;
        byte securityIndex = params.getByte("securityIndex");
        byte[] voucherId = params.getByteArray("voucherId");
        byte[] preMacPlain = params.getByteArray("preMacPlain");

        // The device is called only with a positive security index, a voucher ID and exactly 8
        // bytes of MAC input; otherwise the callback gets null.
        if(securityIndex > 0 && voucherId != null && preMacPlain != null && preMacPlain.length == 8){
            long start = System.currentTimeMillis();
            CommandReturn cr = controller.Get_MAC(0, securityIndex, voucherId, preMacPlain);
            // Integer division logs whole seconds, so a 1999 ms call logs 1.
            AppLogger.debug("CalcMacCommand", "device queryCalcMac interval:" + (System.currentTimeMillis() - start)/1000);
            if(cr != null && cr.Return_Result == 0)
                mac = cr.Return_PSAMMAC;
        }

        cb.onComplete(mac);
    }
}
