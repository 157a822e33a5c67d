/*
 * Sends the packaged datagram to the POSP host and, for IC card transactions, passes the host
 * reply back to the card before deciding the step's result. process tries the primary PospClient
 * first and retries once on the secondary one only when the failure carries exception code 2. It
 * stores the response on the sub-transaction, then checkIcOnlineResult runs the
 * PROC_IC_ONLINE_RESULT command, which reports back through OnlineResultCallback. A host success
 * with failed card processing is rewritten to IC_ONLINE_RESULT_PROC_FAIL, and a fully successful
 * IC transaction updates the cached IC request file.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.TxnManager;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.enums.POSErrorType;
import com.zaltedex.mpos.sdk.core.java.posp.PospException;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.encoding.PospClient;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.signfile.TransFileHelper;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

import java.io.File;

public class TradeProcessor implements TxnProcessor {
    @Override
    public ProcessCode process(MPosTxn mposTxn) {
        AppLogger.debug("PPSTradeProcessor", "process start");

        if (mposTxn == null) {
            AppLogger.debug("PPSTradeProcessor", "process FAIL: mposTxn==null");
            // With a null request, checkIcOnlineResult returns false at once, so this call does
            // nothing to the card.
            checkIcOnlineResult(null, null);
            return ProcessCode.FAIL;
        }
        MPosSubTxn subTxn = (MPosSubTxn) mposTxn;
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "PPSTradeProcessor", "process", "Start to send pps txn",
                new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));

        // 通过主通道发送请求
        PospClient posp = TxnManager.getPrimaryPosp();
        PospResponse response = null;
        try {
            response = posp.send(subTxn.getDatagram());
            if (null == response) {
                AppLogger.debug("mio4kon", "response == null");
            }
        } catch (PospException e) {
            AppLogger.error("PPSTradeProcessor", e.getMessage());
            // Only exception code 2 triggers the single retry on the secondary channel. Any other
            // code leaves response null, which the check below turns into FAIL.
            if (e.getExceptionCode() == 2) {
                // 允许重新发送
                posp = TxnManager.getSecondaryPosp();
                try {
                    response = posp.send(subTxn.getDatagram());
                } catch (PospException ex) {
                    AppLogger.errorFormatted("PPSTradeProcessor", "process FAIL, e={}", ex.getMessage());
                    AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "PPSTradeProcessor", "process",
                            "Send pps txn failed", ex, new KeyVal("bizCode", subTxn.getRequest().getBizCode())
                                    .add("batchNo", subTxn.getRequest().getBatchNo()));
                    return ProcessCode.FAIL;
                }

            }
        }
        if (response == null) {
            AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "PPSTradeProcessor", "process", "Response is null",
                    new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));
            AppLogger.debug("PPSTradeProcessor", "process FAIL, Response is null.");
            // Here the step fails regardless, so the boolean from checkIcOnlineResult is
            // discarded; with a null response the command is looked up but execute is not reached.
            checkIcOnlineResult(subTxn.getRequest(), null);
            return ProcessCode.FAIL;
        }

        // The response is attached before IC processing, so later steps see the host reply even
        // when this step fails.
        subTxn.setResponse(response);

        try {
            // The Gson dump serves only debug logging; any serialization exception is swallowed so
            // logging cannot fail the trade.
            AppLogger.debugFormatted("PPSTradeProcessor", "Response is OK. response={}", new Gson().toJson(response));
        } catch (Exception e) {
            // ignore
        }
        AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "PPSTradeProcessor", "process", "Response is OK",
                new KeyVal("bizCode", subTxn.getRequest().getBizCode()).add("batchNo", subTxn.getRequest().getBatchNo()));

        boolean procSuc = checkIcOnlineResult(subTxn.getRequest(), response);
        AppLogger.debugFormatted("PPSTradeProcessor", "process: {}", procSuc);
        AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "PPSTradeProcessor", "process",
                "Processed online result: " + procSuc, new KeyVal("bizCode", subTxn.getRequest().getBizCode())
                        .add("batchNo", subTxn.getRequest().getBatchNo()).add("suc", procSuc));

        // Example: host code SUCCESS with procSuc false rewrites the code to
        // IC_ONLINE_RESULT_PROC_FAIL and fails. A host decline gets procSuc true, keeps its
        // decline code and ends in SUCC.
        POSErrorType error = POSErrorType.getByCode(response.getResponseCode());
        if (POSErrorType.SUCCESS.equals(error) && !procSuc) {
            response.setResponseCode(POSErrorType.IC_ONLINE_RESULT_PROC_FAIL.getCode());// IC联机结果处理失败
            return ProcessCode.FAIL;
        }

        subTxn.setResponse(response);

        // procSuc is also true for IC reversals, so this cache update runs in that case too when
        // the server reports success. The file is <APP_DIR>/trans/ic/<terminalNo> on external
        // storage. Any failure is only logged and does not change the result.
        if (procSuc && POSErrorType.SUCCESS.equals(error) && subTxn.getRequest().isICTxn()) {
            // IC卡交易成功时，为缓存的请求记录参考号并保存

            File storageDir = new File(Environment.getExternalStorageDirectory(), AppConstants.APP_DIR);
            String icCardFilePath = new File(storageDir, "trans/ic").getAbsolutePath() + "/" + subTxn.getRequest().getTerminalNo();
            try {
                // Only the first line is read and parsed as a JSON Request; a null or empty line
                // skips the update.
                String string = TransFileHelper.readFirstLine(icCardFilePath);
                if (!TextUtils.isEmpty(string)) {
                    Request reqResult = new Gson().fromJson(string, Request.class);
                    // The host reference number is copied into originalReferNo before the cached
                    // request is saved back.
                    reqResult.setOriginalReferNo(response.getReferenceNo());
                    TransactionDataManager.getInstance().saveIcTransaction(reqResult);// 保存产生成功结果的包
                }
            } catch (Exception e) {
                AppLogger.debugFormatted("PPSTradeProcessor", "process cache ic card reference no error: {}",
                        e.getMessage());
            }
        }

        // At this point the result follows procSuc alone, because the case of host success with
        // failed IC processing has already returned.
        return procSuc ? ProcessCode.SUCC : ProcessCode.FAIL;
    }

    /**
     * 处理IC卡联机结果
     *
     * @return 是否处理成功
     */
    private boolean checkIcOnlineResult(Request request, PospResponse response) {
        if (request == null) {
            return false;
        }
        boolean procSuc = false;
        // Non-IC transactions and IC reversals need no card processing and count as success.
        if (!request.isICTxn() || request.getTransCode().equals(TransCode.REVERSAL)) {
            procSuc = true;
        } else if (response == null || POSErrorType.SUCCESS.getCode().equals(response.getResponseCode().trim())) {
            Command cmd = TxnManager.getListener().createCommand(CommandType.PROC_IC_ONLINE_RESULT);

            // If the listener supplies no command, procSuc stays false and the trade step fails.
            if (cmd == null) {
                AppLogger.debug("PPSTradeProcessor", "procICOnlineResult FAIL");
                AppLogger.log(LogLevelEnum.DEBUG, LogLabel.PROC_IC_ONLINE, "PPSTradeProcessor", "procICOnlineResult",
                        "command null", new KeyVal("bizCode", request.getBizCode())
                                .add("batchNo", request.getBatchNo()));
            } else {
                Bundle input = new Bundle();
                // ic_proced_online tells the command whether the host answered; fields 38, 39 and
                // 55 carry the auth code, response code and IC data block.
                input.putBoolean("ic_proced_online", response != null);
                if (response != null) {
                    input.putString("ic_field_38", response.getAuthCode());
                    input.putString("ic_field_39", response.getResponseCode());
                    input.putByteArray("ic_field_55", response.getDataBlock());

                    // One-element arrays let OnlineResultCallback hand back values that are read
                    // right after execute returns, so only a callback run before then counts.
                    final boolean[] isSuc = new boolean[1];
                    final byte[][] icCardData = new byte[1][1];
                    try {
                        cmd.execute(input, new OnlineResultCallback(this, isSuc, icCardData));
                        // On success the card's returned data becomes the response's extra block;
                        // an exception from execute is logged and leaves procSuc false.
                        if (isSuc[0]) {
                            response.setExtraBlock(icCardData[0]);
                            AppLogger.debug("PPSTradeProcessor", "procICOnlineResult OK");
                            procSuc = true;
                        }
                    } catch (Exception e) {
                        AppLogger.errorWithCause("PPSTradeProcessor", "procICOnlineResult FAIL: e={}", e);
                    }
                }
            }
        } else {
            // 响应失败时不再检查IC卡
            AppLogger.debug("PPSTradeProcessor", "ic card resp fail , do not  check Ic Card");
            procSuc = true;
        }

        return procSuc;
    }

}
