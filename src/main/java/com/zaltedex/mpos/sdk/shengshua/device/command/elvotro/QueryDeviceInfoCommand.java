/*
 * Reads the terminal serial number and PSAM number from the reader. It returns them as device ID
 * and security ID, both null on failure.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.os.Bundle;

import com.elvotro.protol.android.CommandReturn;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class QueryDeviceInfoCommand extends BaseCommand {
    @Override
    public void execute(Bundle params, Callback cb) throws Exception {
        String deviceId = null;
        String securityId = null;
        long start = System.currentTimeMillis();
        AppLogger.debug("QueryDeviceInfoCommand", "device queryDeviceInfo");
        CommandReturn cr = controller.Get_PsamNo();
        AppLogger.debugFormatted("QueryDeviceInfoCommand", "device queryDeviceInfo interval: {}", (System.currentTimeMillis() - start)/1000);
        // Success needs a zero result and a non-empty serial number.
        if(cr != null && cr.Return_Result == 0 && cr.Return_TerSerialNo != null && cr.Return_TerSerialNo.length > 0){
            // The first two characters are dropped: a serial decoded as "AB1234" gives "1234".
            // Both strings use the platform default charset.
            deviceId = new String(cr.Return_TerSerialNo).substring(2);
            securityId = new String(cr.Return_PSAMNo);
        }
        cb.onComplete(deviceId, securityId );
    }
}
