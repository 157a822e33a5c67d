/*
 * Reads the card number in plain form and reports it as a string, or null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.os.Bundle;

import com.elvotro.protol.android.CommandReturn;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class ReadPlainCardNumberCommand extends BaseCommand {
    @Override
    public void execute(Bundle params, Callback cb) throws Exception {
        String result = null;
        CommandReturn cr = controller.Get_CardNo(0x3C);
        // A result of 0x0B skips the callback entirely. Any other failure, or a null reply,
        // reports null.
        if(cr == null || cr.Return_Result != 0x0B) {
            byte[] cardNo = null;
            if (cr != null && cr.Return_Result == 0) {
                cardNo = cr.Return_CardNo;
            }
            if (cardNo != null) {
                result = new String(cardNo);
            }
            AppLogger.debugFormatted("ReadPlainCardNumberCommand", "Read Plain Card Number Command", result);
            cb.onComplete(result);
        }
    }
}
