/*
 * Builds the printed receipt for a transaction ticket and sends it to the card device as a print
 * command. A ticket becomes either an array of prefixed text entries (buildTicketLines, or its
 * shorter debug-mode variant) or a PrintLineList of label and value rows aimed at one or both
 * copies; startPrintStrings and startPrintData then pack the result into a Bundle and run a
 * DeviceCommandTask with the PRINT command. Outside debug mode both builders ask DeviceManager
 * whether the device supports electronic signatures to decide how the signature area is printed.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.Context;
import android.os.Bundle;

import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceOutputAlign;
import com.zaltedex.mpos.sdk.shengshua.device.model.print.PrintLine;
import com.zaltedex.mpos.sdk.shengshua.device.model.print.PrintLineList;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.TxnTicket;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class TxnPrintHelper {

    /**
     * Returns null for a null ticket and, in debug mode, hands off to buildSimpleTicketLines. Each
     * returned entry starts with a two-digit prefix in front of its text, and entries keep the
     * order they are added in.
     */
    public static String[] buildTicketLines(Context context, boolean isMerchantNoPrint, TxnTicket txnTicket) {
        if(txnTicket == null) {
            return null;
        }

        if(MPosSdk.isDebugMode()) {
            return buildSimpleTicketLines(context, isMerchantNoPrint, txnTicket);
        }

        ArrayList<String> contentToPrint = new ArrayList<>();
        // The type name comes from looking up the ticket's numeric type code in TransactionType.
        TransactionType transactionType = TransactionType.find(txnTicket.getTransType());
        String transTypeName = transactionType.getName();

        // Two heading entries, the merchant copy and the cardholder copy, each with the same title
        // above its own stub line.
        contentToPrint.add("11      示例 特约商户\n商户存根             请妥善保管\n");
        contentToPrint.add("12      示例 特约商户\n持卡人存根           请妥善保管\n");

        if(StringUtils.isNotBlank(txnTicket.getPoiName())) {
            contentToPrint.add("00门店信息 " + txnTicket.getPoiName());
        }

        contentToPrint.add("00商户编号 " + txnTicket.getMerchantId());
        contentToPrint.add("00发卡行 " + txnTicket.getBankName());
        contentToPrint.add("00卡号 " + txnTicket.getCardNo());
        contentToPrint.add("00交易类型 " + transTypeName);
        contentToPrint.add("00交易时间 " + txnTicket.getTransDateTime());
        contentToPrint.add("00交易流水号 " + txnTicket.getTraceNo());
        contentToPrint.add("00参考号 " + txnTicket.getRefNumber());

        // The pattern always prints two decimals and at least one integer digit: "12.5" prints as
        // 12.50 and "0.5" as 0.50; longer fractions round half-even, so "1.005" gives 1.00.
        // Building a BigDecimal from the string keeps binary rounding out before formatting.
        DecimalFormat df = new DecimalFormat("#########0.00");
        if (StringUtils.isNotBlank(txnTicket.getOriginalAmount())) {
            contentToPrint.add("00原交易金额 ￥" + df.format(new BigDecimal(txnTicket.getOriginalAmount())));
        }
        // Unlike the original amount this one is read unconditionally: getAmount must hold a
        // decimal string, since null or non-numeric text makes the BigDecimal constructor throw.
        contentToPrint.add("00交易金额 ￥" + df.format(new BigDecimal(txnTicket.getAmount())));

        if(StringUtils.isNotBlank(txnTicket.getCouponSN())) {
            contentToPrint.add("00优惠券编号 " + txnTicket.getCouponSN());
        }

        // Only types other than SALE get the original reference number and date, each printed only
        // when not blank.
        if(TransactionType.SALE.getCode() != txnTicket.getTransType()) {
            if (StringUtils.isNotBlank(txnTicket.getOriginalReferNo())) {
                contentToPrint.add("00原参考号 " + txnTicket.getOriginalReferNo());
            }
            if (StringUtils.isNotBlank(txnTicket.getOriginalDateTime())) {
                contentToPrint.add("00原交易日期 " + txnTicket.getOriginalDateTime());
            }
        }

        // A null comment still prints the remark label with nothing after it, so the line never
        // reads "null".
        if(txnTicket.getComment() == null) {
            contentToPrint.add("00备注: ");
        } else {
            contentToPrint.add("00备注: " + txnTicket.getComment());
        }

        appendIcInfo(contentToPrint, txnTicket.getIcInfo());

        // When the connected device reports electronic-signature support the label is followed by
        // a separate "31" entry; with no device model, no attributes or no support, three newlines
        // leave blank room under the label instead.
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
        if(deviceModel != null && deviceModel.deviceAttributes != null && deviceModel.deviceAttributes.supportElecSign) {
            contentToPrint.add("21持卡人签名");
            contentToPrint.add("31");
        } else {
            contentToPrint.add("21持卡人签名\n\n\n");
        }
        contentToPrint.add("21本人确认以上交易，同意将其计入本卡账户");

        // The list is then copied into an array of exactly its size, closing "22" entry included.
        contentToPrint.add("22");
        String[] arr = new String[contentToPrint.size()];
        contentToPrint.toArray(arr);
        return arr;
    }

    /**
     * Same fields as buildTicketLines but without the signature area, ending with a bare "21"
     * entry instead. The ticket is not null-checked here, so callers other than buildTicketLines
     * must pass a non-null one.
     */
    public static String[] buildSimpleTicketLines(Context context, boolean isMerchantNoPrint, TxnTicket txnTicket) {

        ArrayList<String> contentToPrint = new ArrayList<>();
        TransactionType transactionType = TransactionType.find(txnTicket.getTransType());
        String transTypeName = transactionType.getName();

        contentToPrint.add("11      示例 特约商户\n商户存根             请妥善保管\n");
        contentToPrint.add("12      示例 特约商户\n持卡人存根           请妥善保管\n");

        if(StringUtils.isNotBlank(txnTicket.getPoiName())) {
            contentToPrint.add("00门店信息 " + txnTicket.getPoiName());
        }

        contentToPrint.add("00商户编号 " + txnTicket.getMerchantId());
        contentToPrint.add("00发卡行 " + txnTicket.getBankName());
        contentToPrint.add("00卡号 " + txnTicket.getCardNo());
        contentToPrint.add("00交易类型 " + transTypeName);
        contentToPrint.add("00交易时间 " + txnTicket.getTransDateTime());
        contentToPrint.add("00交易流水号 " + txnTicket.getTraceNo());
        contentToPrint.add("00参考号 " + txnTicket.getRefNumber());

        DecimalFormat df = new DecimalFormat("#########0.00");
        if (StringUtils.isNotBlank(txnTicket.getOriginalAmount())) {
            contentToPrint.add("00原交易金额 ￥" + df.format(new BigDecimal(txnTicket.getOriginalAmount())));
        }
        contentToPrint.add("00交易金额 ￥" + df.format(new BigDecimal(txnTicket.getAmount())));

        if(StringUtils.isNotBlank(txnTicket.getCouponSN())) {
            contentToPrint.add("00优惠券编号 " + txnTicket.getCouponSN());
        }

        if(TransactionType.SALE.getCode() != txnTicket.getTransType()) {
            if (StringUtils.isNotBlank(txnTicket.getOriginalReferNo())) {
                contentToPrint.add("00原参考号 " + txnTicket.getOriginalReferNo());
            }
            if (StringUtils.isNotBlank(txnTicket.getOriginalDateTime())) {
                contentToPrint.add("00原交易日期 " + txnTicket.getOriginalDateTime());
            }
        }

        if(txnTicket.getComment() == null) {
            contentToPrint.add("00备注: ");
        } else {
            contentToPrint.add("00备注: " + txnTicket.getComment());
        }

        appendIcInfo(contentToPrint, txnTicket.getIcInfo());

        contentToPrint.add("21");
        String[] arr = new String[contentToPrint.size()];
        contentToPrint.toArray(arr);
        return arr;
    }

    // PBOC IC卡专用信息
    private static void appendIcInfo(ArrayList<String> contentToPrint, TxnTicket.TicketIcInfo icInfo) {
        // Does nothing if either the list or the IC info is null; otherwise adds nine entries,
        // some pairing two tags on one line, and String.format prints a null field as the text
        // "null".
        if(contentToPrint == null || icInfo == null) {
            return;
        }
        contentToPrint.add(String.format("00ARQC: %s", icInfo.arqc));
        contentToPrint.add(String.format("00TVR: %s  CSN:%s", icInfo.tvr, icInfo.csn));
        contentToPrint.add(String.format("00AID: %s", icInfo.aid));
        contentToPrint.add(String.format("00ATC: %s  TSI: %s", icInfo.atc, icInfo.tsi));
        contentToPrint.add(String.format("00APP LABEL: %s", icInfo.appLabel));
        contentToPrint.add(String.format("00UNPR NUM: %s", icInfo.unpredictableNumber));
        contentToPrint.add(String.format("00AIP: %s  CVMR: %s", icInfo.aip, icInfo.cvmr));
        contentToPrint.add(String.format("00IAD: %s", icInfo.iad));
        contentToPrint.add(String.format("00CVR: %s  TEMP CAP: %s", icInfo.cvr, icInfo.terminalCapabilities));
    }

    /**
     * Packs the text entries under "contentToPrint" and starts the print task at once, returning
     * the running task to the caller.
     */
    public static DeviceCommandTask startPrintStrings(Context context, String[] content, ResultHandler resultHandler, Bundle lastTxn) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("contentToPrint", content);

        if(MPosSdk.isDebugMode()) {
            bundle.putInt("printNumber", 1);
        } else {
            bundle.putInt("printNumber", 2);
        }

        // This put replaces the value chosen just above, so printNumber is 2 in debug mode too.
        bundle.putInt("printNumber", 2);

        // Trace, batch and reference numbers come from lastTxn, and the merchant and terminal ids
        // from the SDK's custom model are added only together with them, so a null lastTxn sends
        // just the content and copy count.
        if(lastTxn != null) {
            bundle.putString("trace_no", lastTxn.getString("trace_no"));
            bundle.putString("batch_no", lastTxn.getString("batch_no"));
            bundle.putString("referNum", lastTxn.getString("referNum"));

            bundle.putString("merchantId", MPosSdk.getInstance().getCustomModel().posMerchantID);
            bundle.putString("terminalId", MPosSdk.getInstance().getCustomModel().terminalNo);
        }

        DeviceCommandTask commandTask = new DeviceCommandTask(bundle, CommandType.PRINT, resultHandler);
        commandTask.execute();
        return commandTask;
    }

    /**
     * Same flow as startPrintStrings, but the payload is the PrintLineList serialized to bytes
     * under "printData".
     */
    public static DeviceCommandTask startPrintData(Context context, PrintLineList printLineList, ResultHandler resultHandler, Bundle lastTxn) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("printData", printLineList.toByteArray());

        if(MPosSdk.isDebugMode()) {
            bundle.putInt("printNumber", 1);
        } else {
            bundle.putInt("printNumber", 2);
        }

        // As in startPrintStrings, this put overrides the branch above and leaves printNumber at
        // 2.
        bundle.putInt("printNumber", 2);

        if(lastTxn != null) {
            bundle.putString("trace_no", lastTxn.getString("trace_no"));
            bundle.putString("batch_no", lastTxn.getString("batch_no"));
            bundle.putString("referNum", lastTxn.getString("referNum"));

            bundle.putString("merchantId", MPosSdk.getInstance().getCustomModel().posMerchantID);
            bundle.putString("terminalId", MPosSdk.getInstance().getCustomModel().terminalNo);
        }

        DeviceCommandTask commandTask = new DeviceCommandTask(bundle, CommandType.PRINT, resultHandler);
        commandTask.execute();
        return commandTask;
    }

    /**
     * Structured form of the ticket: each row is a label and value aimed at a page, where ALL rows
     * appear on every copy and P1 and P2 rows only on their own, so the merchant and cardholder
     * stub lines differ under a shared centered title. Unlike the string builder it adds no IC
     * data, passes a null comment through as is and does not null-check the ticket.
     */
    public static PrintLineList buildPrintLineList(Context context, boolean isMerchantNoPrint, TxnTicket txnTicket) {
        PrintLineList printLineList = new PrintLineList();
        TransactionType transactionType = TransactionType.find(txnTicket.getTransType());
        String transTypeName = transactionType.getName();

        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, DeviceOutputAlign.CENTER,"示例 特约商户", "");

        printLineList.add(PrintLine.PageIndex.P1, PrintLine.PrintDataType.TEXT, "商户存根             请妥善保管", "");
        printLineList.add(PrintLine.PageIndex.P2, PrintLine.PrintDataType.TEXT, "持卡人存根           请妥善保管", "");

        if(StringUtils.isNotBlank(txnTicket.getPoiName())) {
            printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "门店信息", txnTicket.getPoiName());
        }

        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "商户编号", txnTicket.getMerchantId());
        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "发卡行", txnTicket.getBankName());
        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "卡号", txnTicket.getCardNo());
        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "交易类型", transTypeName);
        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "交易时间", txnTicket.getTransDateTime());
        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "交易流水号", txnTicket.getTraceNo());
        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "参考号", txnTicket.getRefNumber());

        DecimalFormat df = new DecimalFormat("#########0.00");
        if (StringUtils.isNotBlank(txnTicket.getOriginalAmount())) {
            printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "原交易金额", "￥" + df.format(new BigDecimal(txnTicket.getOriginalAmount())));
        }
        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "交易金额", "￥" + df.format(new BigDecimal(txnTicket.getAmount())));

        if(StringUtils.isNotBlank(txnTicket.getCouponSN())) {
            printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "优惠券编号", txnTicket.getCouponSN());
        }

        if(TransactionType.SALE.getCode() != txnTicket.getTransType()) {
            if (StringUtils.isNotBlank(txnTicket.getOriginalReferNo())) {
                printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "原参考号", txnTicket.getOriginalReferNo());
            }
            if (StringUtils.isNotBlank(txnTicket.getOriginalDateTime())) {
                printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "原交易日期", txnTicket.getOriginalDateTime());
            }
        }

        printLineList.add(PrintLine.PageIndex.ALL, PrintLine.PrintDataType.TEXT, "备注", txnTicket.getComment());

        // Outside debug mode the signature area goes on the P1 copy only; with
        // electronic-signature support an ELEC_SIGN_CACHE row with no text takes the place of the
        // blank lines.
        if(!MPosSdk.isDebugMode()) {
            DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
            if(deviceModel != null && deviceModel.deviceAttributes != null && deviceModel.deviceAttributes.supportElecSign) {
                printLineList.add(PrintLine.PageIndex.P1, PrintLine.PrintDataType.TEXT, "持卡人签名", "");
                printLineList.add(PrintLine.PageIndex.P1, PrintLine.PrintDataType.ELEC_SIGN_CACHE, null, null);
            } else {
                printLineList.add(PrintLine.PageIndex.P1, PrintLine.PrintDataType.TEXT, "持卡人签名", "\n\n\n");
            }
            printLineList.add(PrintLine.PageIndex.P1, PrintLine.PrintDataType.TEXT, "本人确认以上交易，同意将其计入本卡账户", "");
        }

        return  printLineList;
    }
}
