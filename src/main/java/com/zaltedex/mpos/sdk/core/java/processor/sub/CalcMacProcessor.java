/*
 * Computes a MAC for an outgoing sub-transaction and re-encodes the request with it. process folds
 * the already encoded datagram body with xorChecksum, sends the result to the device through a
 * CALC_MAC command, and relies on CalcMacCallback to store the returned 8-byte MAC in macData.
 * When macData is set, repackageDatagram writes it into the request and replaces the transaction's
 * datagram with a newly encoded one. Each failure path, including any exception, yields
 * ProcessCode.FAIL rather than propagating.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.posp.PospException;
import com.zaltedex.mpos.sdk.core.java.posp.PospRequestEncoder;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.packet.PacketMessage;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.processor.hash.HashHelper;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.core.java.TxnManager;

public class CalcMacProcessor implements TxnProcessor {
    /**
     * Written only by CalcMacCallback.onComplete; process reads it right after requestCalcMac
     * returns.
     */
    byte[] macData = null;

    @Override
    public ProcessCode process(MPosTxn mposTxn) {
        AppLogger.debug("CalcMacProcessor", "process start");
        ProcessCode result;
        if (mposTxn == null) {
            AppLogger.debug("CalcMacProcessor", "process FAIL: mposTxn==null");
            result = ProcessCode.FAIL;
        } else {
            try {
                // The cast assumes an MPosSubTxn; any other MPosTxn throws ClassCastException,
                // which the catch below turns into FAIL.
                MPosSubTxn subTxn = (MPosSubTxn) mposTxn;
                byte[] body = subTxn.getDatagram().getBody();
                // Without a body there is no MAC input, so the step fails here without contacting
                // the device.
                if (body == null) {
                    AppLogger.debug("CalcMacProcessor", "Mac original data is null");
                    AppLogger.log(LogLevelEnum.DEBUG, LogLabel.CALC_MAC, "CalcMacProcessor", "process",
                            "Mac original data is null", new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
                    return ProcessCode.FAIL;
                }
                // The body is reduced to a hex digest, which is converted back to bytes to become
                // the device's preMacPlain input.
                String digest = DesUtils.xorChecksum(body);
                byte[] origData = DesUtils.hexStringToBytes(digest);
                AppLogger.debugFormatted("CalcMacProcessor", "to calc mac, origData: {}", digest);

                requestCalcMac(subTxn, origData);
                // macData is checked only after requestCalcMac returns, so this branch sees a
                // value only if the command invoked its callback before execute returned; if
                // execute rethrows the callback's exception, control goes to the catch instead.
                if (macData != null) {
                    AppLogger.debug("CalcMacProcessor", "calc mac OK");
                    AppLogger.log(LogLevelEnum.DEBUG, LogLabel.CALC_MAC, "CalcMacProcessor", "process",
                            "Calc mac success.", new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
                    result = repackageDatagram(subTxn, this.macData);
                } else {
                    result = ProcessCode.FAIL;
                    AppLogger.debug("CalcMacProcessor", "mac is null.");
                }
            } catch (Exception e) {
                AppLogger.errorWithCause("CalcMacProcessor", "process fail, e={}", e);
                AppLogger.log(LogLevelEnum.ERROR, LogLabel.CALC_MAC, "CalcMacProcessor", "process", "Calc mac failed.", e);
                result = ProcessCode.FAIL;
            }
        }
        return result;
    }

    /**
     * Stores the MAC on the request and re-encodes the whole request, so the datagram that is sent
     * carries the MAC; the request keeps the MAC even if encoding then fails.
     */
    private ProcessCode repackageDatagram(MPosSubTxn mpos, byte[] mac) {
        AppLogger.debug("CalcMacProcessor", "repackageDatagram start");
        mpos.getRequest().setMac(mac);
        PospRequestEncoder packer = new PospRequestEncoder();
        ProcessCode result;
        try {
            PacketMessage datagram = packer.encode(mpos.getRequest());
            mpos.setDatagram(datagram);
            AppLogger.debug("CalcMacProcessor", "repackageDatagram OK");
            result = ProcessCode.SUCC;
        } catch (PospException e) {
            AppLogger.errorWithCause("CalcMacProcessor", "repackageDatagram fail: e={}", e);
            AppLogger.log(LogLevelEnum.ERROR, LogLabel.CALC_MAC, "CalcMacProcessor", "repackageDatagram", "打包报文失败", e, new KeyVal("bizCode", mpos.getRequest().getBizCode()).add("batchNo", mpos.getRequest().getBatchNo()));
            result = ProcessCode.FAIL;
        }
        return result;
    }

    private void requestCalcMac(MPosSubTxn mpos, byte[] origData) throws Exception {
        AppLogger.debug("CalcMacProcessor", "requestCalcMac start");
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.CALC_MAC, "CalcMacProcessor", "requestCalcMac", "start", new KeyVal("bizCode", mpos.getRequest().getBizCode()).add("batchNo", mpos.getRequest().getBatchNo()));

        // The key group is narrowed to a byte, which keeps only its low 8 bits, so 300 would
        // become 44.
        Bundle bundle = new Bundle();
        Request request = mpos.getRequest();
        byte keyGroup = (byte) request.getKeyGroup();
        // The voucher id is hashed from this request's terminal, batch and trace numbers.
        byte[] voucherId = HashHelper.concatHash(request.getTerminalNo(), request.getBatchNo(), request.getTraceNo());

        bundle.putByte("securityIndex", keyGroup);
        bundle.putByteArray("voucherId", voucherId);
        bundle.putByteArray("preMacPlain", origData);

        AppLogger.debug("CalcMacProcessor", "requestCalcMac execute");
        // Any exception from creating or executing the command propagates to process, which logs
        // it and returns FAIL.
        TxnManager.getListener().createCommand(CommandType.CALC_MAC).execute(bundle, new CalcMacCallback(this, mpos));
    }

}
