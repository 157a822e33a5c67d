/*
 * Part of the merchant platform backend stand-in (MerchantBackend, a server that can't be had): scan
 * pay, reader firmware and log upload calls.
 *
 * Scan pay (/command/pureAppPay/*): each request's signMsg must be the MD5 sign of its other fields
 * (the SDK's Signer rule), else "S00002". scanCodePay accepts a payment code of 18 or 20 digits
 * whose first two digits are 10 to 15: the payment is recorded pending and answered "A7"; any other
 * code is refused "E1". querySCPayRecord names the pending payment by its terminal, trace and batch
 * and settles it: data {txnNo}; "25" when it names none. refund voids a paid payment named by its
 * txnNo (origTxnNo) for its full amount, else "25" / "64".
 *
 * Firmware: checkRomVersion compares the reader's romVersionInDevice with the data file's "rom"
 * entry and answers the RomUpgradeModel (updateRomFlag "1" while they differ); saveRomVersion keeps
 * each machineID's version; getRomVersionFile?path= serves the bytes of the published file, which
 * lives in stubs/ under that path. Log upload (/command/system/uploadLog) keeps each posted line.
 */
package com.zaltedex.mpos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltedex.mpos.sdk.shengshua.storage.Signer;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

final class ScanRomCalls {

    private ScanRomCalls() {
    }

    static void register(MerchantBackend backend) {
        backend.on("/command/pureAppPay/scanCodePay", request -> {
            signed(request);
            String code = request.field("authCode");
            if (!code.matches("1[0-5](\\d{16}|\\d{18})")) {
                throw new MerchantBackend.Refusal("E1", "付款码无效");
            }
            JsonObject pay = new JsonObject();
            for (String key : new String[] {"merchantNo", "terminalId", "termTraceNo", "termBatchNo", "channel", "authCode", "totalFee"}) {
                pay.addProperty(key, request.field(key));
            }
            pay.addProperty("txnNo", String.format("%012d", list(backend, "scanPays").size() + 1));
            pay.addProperty("state", "PENDING");
            list(backend, "scanPays").add(pay);
            throw new MerchantBackend.Refusal("A7", "等待用户付款");
        });
        backend.on("/command/pureAppPay/querySCPayRecord", request -> {
            signed(request);
            JsonObject pay = find(backend, "terminalId", request.field("terminalId"), "termTraceNo", request.field("origTermTraceNo"),
                    "termBatchNo", request.field("origTermBatchNo"));
            if (pay == null || pay.get("state").getAsString().equals("REFUNDED")) {
                throw new MerchantBackend.Refusal("25", "原交易不存在");
            }
            pay.addProperty("state", "PAID");
            return txnNo(pay.get("txnNo").getAsString());
        });
        backend.on("/command/pureAppPay/refund", request -> {
            signed(request);
            JsonObject pay = find(backend, "terminalId", request.field("terminalId"), "txnNo", request.field("origTxnNo"), "state", "PAID");
            if (pay == null) {
                throw new MerchantBackend.Refusal("25", "原交易不存在");
            }
            if (new BigDecimal(pay.get("totalFee").getAsString()).compareTo(new BigDecimal(request.field("refundAmount"))) != 0) {
                throw new MerchantBackend.Refusal("64", "退款金额与原交易不符");
            }
            pay.addProperty("state", "REFUNDED");
            return txnNo(request.field("termTraceNo"));
        });

        backend.on("/command/system/checkRomVersion", request -> {
            JsonObject rom = backend.data().getAsJsonObject("rom");
            boolean differs = !rom.get("latest").getAsString().equals(request.field("romVersionInDevice"));
            JsonObject model = new JsonObject();
            model.add("latestRomVersion", rom.get("latest"));
            model.add("romVersionDesc", rom.get("desc"));
            model.addProperty("updateRomFlag", differs ? "1" : "0");
            model.addProperty("forceUpdateFlag", differs && rom.get("force").getAsBoolean() ? "1" : "0");
            model.add("downLoadUrl", rom.get("file"));
            return model;
        });
        backend.on("/command/system/saveRomVersion", request -> {
            if (!backend.data().has("romVersions")) {
                backend.data().add("romVersions", new JsonObject());
            }
            backend.data().getAsJsonObject("romVersions").addProperty(request.field("machineID"), request.field("romVersionInDevice"));
            return null;
        });
        backend.raw("/command/system/getRomVersionFile", request -> {
            if (!backend.data().getAsJsonObject("rom").get("file").getAsString().equals(request.field("path"))) {
                throw new MerchantBackend.Refusal("S00004", "文件不存在");
            }
            try {
                return Files.readAllBytes(Paths.get("stubs", request.field("path")));
            } catch (IOException e) {
                throw new MerchantBackend.Refusal("S00004", e.toString());
            }
        });

        backend.on("/command/system/uploadLog", request -> {
            JsonObject line = new JsonObject();
            for (Map.Entry<String, String> field : request.fields.entrySet()) {
                line.addProperty(field.getKey(), field.getValue());
            }
            list(backend, "logs").add(line);
            return null;
        });
    }

    /** Refuses a request whose signMsg is not the sign of its other fields. */
    private static void signed(MerchantBackend.Request request) throws MerchantBackend.Refusal {
        Map<String, String> fields = new HashMap<String, String>(request.fields);
        fields.remove("signType");
        String sign = fields.remove("signMsg");
        if (!Signer.sign(fields).equals(sign)) {
            throw new MerchantBackend.Refusal("S00002", "签名错误");
        }
    }

    private static JsonArray list(MerchantBackend backend, String key) {
        if (!backend.data().has(key)) {
            backend.data().add(key, new JsonArray());
        }
        return backend.data().getAsJsonArray(key);
    }

    /** The first scan payment whose fields hold the given name, value pairs. */
    private static JsonObject find(MerchantBackend backend, String... pairs) {
        for (JsonElement each : list(backend, "scanPays")) {
            JsonObject pay = each.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= pairs[i + 1].equals(pay.get(pairs[i]).getAsString());
            }
            if (match) {
                return pay;
            }
        }
        return null;
    }

    private static JsonObject txnNo(String txnNo) {
        JsonObject data = new JsonObject();
        data.addProperty("txnNo", txnNo);
        return data;
    }
}
