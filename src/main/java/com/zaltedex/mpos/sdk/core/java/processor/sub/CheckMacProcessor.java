/*
 * Verifies the MAC on a host response by asking the device to validate it. process builds a
 * 16-byte input from the xorChecksum digest of the response's mac field and from the response
 * payload. It adds the key group and a voucher id computed from the terminal, batch and trace
 * numbers, and sends them in a VALIDATE_MAC command. CheckMacCallback decides whether the device
 * accepted the MAC, and requestCheckMac maps the outcome to SUCC or FAIL.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import android.annotation.TargetApi;
import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.data.transaction.RequestFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.core.java.TxnManager;
import com.zaltedex.mpos.sdk.core.java.command.Command;

public class CheckMacProcessor implements TxnProcessor {
    @Override
    @TargetApi(5)
    public ProcessCode process(MPosTxn mpos) {
        AppLogger.debug("CheckMacProcessor", "process start");
        ProcessCode result;
        if (mpos == null) {
            AppLogger.debug("CheckMacProcessor", "process FAIL: mposTxn==null");
            result = ProcessCode.FAIL;
        } else {
            // The transaction must be an MPosSubTxn, which carries both the request that was sent
            // and the parsed response.
            MPosSubTxn subTxn = (MPosSubTxn) mpos;
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.VALIDATE_MAC, "CheckMacProcessor", "process", "start", new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
            Request request = subTxn.getRequest();
            PospResponse response = subTxn.getResponse();
            if (request == null || response == null) {
                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.VALIDATE_MAC, "CheckMacProcessor", "process", "can not requestCheckMac", new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
                AppLogger.debug("CheckMacProcessor", "process fail: 2");
                result = ProcessCode.FAIL;
            } else {
                byte keyGroup = (byte) request.getKeyGroup();
                // The payload supplies the second half of the MAC input, so it needs at least 8
                // bytes for the copy below.
                byte[] macData = response.getPayload();
                byte[] preMacPlain = getPreMacResponseData(response);
                if (preMacPlain == null) {
                    AppLogger.debug("CheckMacProcessor", "process fail: no mac data");
                    return ProcessCode.FAIL;
                }
                // macInput layout: bytes 0 to 7 are the first 8 bytes of the digest and bytes 8 to
                // 15 are the first 8 bytes of the payload; if either source is shorter than 8
                // bytes, arraycopy throws.
                byte[] macInput = new byte[16];
                // The voucher id is derived from the request, not the response, so it identifies
                // the voucher the request was sent for.
                byte[] voucherId = RequestFactory.computeMac(request.getTerminalNo(), request.getBatchNo(), request.getTraceNo());
                System.arraycopy(preMacPlain, 0, macInput, 0, 8);
                System.arraycopy(macData, 0, macInput, 8, 8);
                Bundle bundle = new Bundle();
                bundle.putByteArray("preMacPlain", macInput);
                bundle.putByteArray("voucherId", voucherId);
                bundle.putByte("securityIndex", keyGroup);
                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.VALIDATE_MAC, "CheckMacProcessor", "process", "requestCheckMac", new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
                result = requestCheckMac(subTxn, bundle);
            }
        }
        return result;
    }

    /**
     * SUCC means only that execute returned without throwing; a mismatch reported through
     * CheckMacCallback becomes FAIL only if that callback's exception propagates out of execute.
     */
    private ProcessCode requestCheckMac(MPosSubTxn mpos, Bundle params) {
        AppLogger.debug("CheckMacProcessor", "requestCheckMac start");
        Command command = TxnManager.getListener().createCommand(CommandType.VALIDATE_MAC);
        ProcessCode result;
        try {
            command.execute(params, new CheckMacCallback(this, mpos));
            AppLogger.debug("CheckMacProcessor", "requestCalcMac OK");
            result = ProcessCode.SUCC;
        } catch (Exception e) {
            AppLogger.errorWithCause("CheckMacProcessor", "requestCheckMac fail, e={}", e);
            AppLogger.log(LogLevelEnum.ERROR, LogLabel.VALIDATE_MAC, "CheckMacProcessor", "requestCheckMac", "check mac failed", e, new KeyVal("bizCode", mpos.getRequest().getBizCode()).add("batchNo", mpos.getRequest().getBatchNo()));
            result = ProcessCode.FAIL;
        }
        return result;
    }

    /**
     * Produces the first half of the MAC input from the response's mac field: xorChecksum folds
     * the bytes into a hex digest, which is turned back into bytes. A null response or a null mac
     * field logs an error and returns null, which process treats as failure.
     */
    private byte[] getPreMacResponseData(PospResponse receiverMsg) {
        if (receiverMsg != null) {
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.VALIDATE_MAC, "CheckMacProcessor", "getPreMacResponseData", "start", new KeyVal("referenceNo", receiverMsg.getReferenceNo()).add("batchNo", receiverMsg.getBatchNo()));
            byte[] rawMacData = receiverMsg.getMac();
            if (rawMacData != null) {
                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.VALIDATE_MAC, "CheckMacProcessor", "getPreMacResponseData", "success", new KeyVal("referenceNo", receiverMsg.getReferenceNo()).add("batchNo", receiverMsg.getBatchNo()));
                AppLogger.debugFormatted("CheckMacProcessor", "PreMAc, data={}", DesUtils.bytesToHexString(rawMacData));
                String digest = DesUtils.xorChecksum(rawMacData);
                AppLogger.debugFormatted("CheckMacProcessor", "PreMAc, digest={}", digest);
                return DesUtils.hexStringToBytes(digest);
            }
        }
        AppLogger.log(LogLevelEnum.ERROR, LogLabel.VALIDATE_MAC, "CheckMacProcessor", "getPreMacResponseData", "NULL");
        return null;
    }
}
