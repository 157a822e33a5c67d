/*
 * Prints one text line from a PrintLine passed under "printDataList", followed by a line of three
 * newlines, and reports the outcome as a code plus an optional electronic-signature id. The codes
 * are 104 for no device chosen, 109 for printing not supported, 100 for success, 107 for out of
 * paper, and 108 for any other device error or a null result.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosPrintTextLine;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.model.print.PrintLine;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PrintCommand extends BaseDeviceCommand {
    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug("PrintCommand", "execute");
        setCallback(callback);
        // Missing params or data are signalled by throwing, not through the callback.
        if(params==null) {
            AppLogger.error("PrintCommand", "print data null");
            throw new Exception("print data null");
        }
        Serializable data = params.getSerializable("printDataList");
        if(data==null) {
            AppLogger.error("PrintCommand", "print data null");
            throw new Exception("print data null");
        }

        PrintLine line = (PrintLine) data;
        ArrayList<MPosPrintLine> printDatas = new ArrayList<>();
        MPosPrintLine mPosPrintLine = new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,line.getValue());
        printDatas.add(mPosPrintLine);
        // The trailing newlines add blank lines after the text on the printout.
        printDatas.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,"\n\n\n"));
        // Timing starts before linking, so the logged interval includes the link attempt and its
        // 500 ms pause.
        long t = System.currentTimeMillis();
        autoLinkDevice();
        // The model is read after linking; a failed link is not reported on its own, and printing
        // is still attempted if a model exists.
        DeviceModel model =  DeviceManager.getInstance().getDeviceModel();
        if(model==null){
            callback.onComplete(104, null); // no device chosen
            return;
        }
        if(!model.supportCustomPrint()){
            callback.onComplete(109, null); // printing not supported
            return;
        }
        MPosManagerResult result = posManager.print(1,printDatas,60);

        t = System.currentTimeMillis() - t;
        AppLogger.debug("PrintCommand", "device print interval:" + t / 1000);
        if (result != null){
            int code =0;
            if(result.result==0){
                code = 100; // success
            }else if(result.result == MPosResultCode.PRINT_PAPER_OUT){//没纸
                code = 107;
            }else {
                code = 108; // print exception
            }
            // The signature id from the result is passed only when the model's attributes say it
            // supports electronic signatures; otherwise the second value is null.
            if(model.deviceAttributes!=null&&model.deviceAttributes.supportElecSign){
                callback.onComplete(code,result.elecSignId);
            }else {
                callback.onComplete(code,null);
            }
        }else{
            // A null result is reported with code 108, as a print exception.
            callback.onComplete(108, null);
        }
    }
}
