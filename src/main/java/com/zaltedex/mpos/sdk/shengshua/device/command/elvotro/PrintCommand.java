/*
 * Sends lines of text to the reader's printer and reports a numeric SDK status code through the
 * callback.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.os.Bundle;

import com.elvotro.protol.android.CommandReturn;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class PrintCommand extends BaseCommand {
    @Override
    public void execute(Bundle params, Callback cb) throws Exception {
        AppLogger.debug("PrintCommand", "device print");
        String[] printData = params.getStringArray("contentToPrint");
        // A missing key yields 0, which is passed on as the print count.
        int printNumber = params.getInt("printNumber");
        long start = System.currentTimeMillis();
        CommandReturn cr = controller.Set_PtrData(printNumber, printData, 20);
        AppLogger.debug("PrintCommand", "device print interval:" + (System.currentTimeMillis() - start)/1000);
        // Map the device's print result to the SDK status code
        int result = (cr==null) ? 108 : (cr.Return_Result!=0?(cr.Return_Result==1?103:(cr.Return_Result==0x40?107:108)):100);
        cb.onComplete(result);
    }
}
