/*
 * Turns the host response code of a sub-transaction into a ProcessCode. The code is trimmed, and
 * scan-consume transactions record the response's reference number on the request. The result is
 * ROUND_ROBIN for "A7" on a scan consume or scan query, SUCC when the code equals
 * POSErrorType.SUCCESS, and FAIL otherwise.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.enums.POSErrorType;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

public class PPSResponseProcessor implements TxnProcessor {
    @Override
    public ProcessCode process(MPosTxn mpos) {
        AppLogger.debug("PPSResponseProcessor", "process start");
        ProcessCode result;
        if (mpos == null) {
            AppLogger.debug("PPSResponseProcessor", "process FAIL: mposTxn==null");
            result = ProcessCode.FAIL;
        } else {
            MPosSubTxn subTxn = (MPosSubTxn) mpos;
            PospResponse response = subTxn.getResponse();
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "PPSResponseProcessor", "process", "MAC check ok", new KeyVal("referenceNo", response.getReferenceNo()).add("responseCode", response.getResponseCode()));
            String respCode = response.getResponseCode();
            // Trimming lets padded codes match; for example, " A7" becomes "A7".
            respCode = respCode.trim();
            TransCode transCode = subTxn.getRequest().getTransCode();
            AppLogger.debug("dev_user", "respCode:" + respCode + ",transCode:" + transCode.getDesc());
            // The reference number is copied for every scan consume before the response code is
            // judged, so it is set even when the consume fails.
            if (transCode == TransCode.SCAN_CONSUME) {
                subTxn.getRequest().setOriginalReferNo(response.getReferenceNo());
            }

            // A7 is tested before the success code and only for the two scan types; for example, a
            // SCAN_QUERY with "A7" returns ROUND_ROBIN, while any other transaction with "A7"
            // falls through to the success comparison.
            if ((transCode == TransCode.SCAN_CONSUME || transCode == TransCode.SCAN_QUERY) && "A7".equals(respCode)) {
                AppLogger.debugFormatted("PPSResponseProcessor", "response round robin: {}", respCode);
                result = ProcessCode.ROUND_ROBIN;
            } else if (POSErrorType.SUCCESS.getCode().equals(respCode)) {
                AppLogger.debugFormatted("PPSResponseProcessor", "response OK: {}", respCode);
                result = ProcessCode.SUCC;
            } else {
                AppLogger.debugFormatted("PPSResponseProcessor", "response fail: {}", respCode);
                result = ProcessCode.FAIL;
            }
        }
        return result;
    }
}
