/*
 * Part of the merchant platform backend stand-in (MerchantBackend, a server that can't be had): the
 * money calls. Each merchant's account (real-name status, withdrawal bank account, withdrawals,
 * fast-settlement settings and settled orders) lives under data()'s "money" key by log-in name (one
 * made on first use is a copy of its newAccount: not verified, fast settlement off), with the
 * banks, regions, branches and withdrawal products. A withdrawal checks the pay password, the bank
 * account and the balance, lowers the balance and is recorded; the bank-account setting is what the
 * real-name query then answers (with ID-card photos, which a merchant not yet verified must send,
 * the review becomes pending: status 3). Transactions are the payment host's recorded sales of the
 * merchant's terminal; a sale can be voided on its day while unsettled, refunded while money is
 * left, and fast-settled once. The signature image is the one uploadSignature stored for the sale.
 */
package com.zaltedex.mpos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class MoneyCalls {

    private MoneyCalls() {
    }

    static void register(MerchantBackend backend) {
        JsonObject money = backend.data().getAsJsonObject("money");
        backend.on("/command/merchant/realname/query", request -> {
            JsonObject merchant = request.merchant();
            JsonObject account = account(money, merchant);
            JsonObject reply = new JsonObject();
            reply.add("realnameAuth", realname(merchant, account));
            reply.add("bankAccount", bankAccount(merchant, account));
            reply.add("creditCertStatus", account.get("creditCertStatus"));
            reply.add("creditCertMsg", account.get("creditCertMsg"));
            return reply;
        });
        backend.on("/command/merchant/info/myAccount", request -> {
            JsonObject merchant = request.merchant();
            JsonObject account = account(money, merchant);
            JsonArray products = money.getAsJsonArray("products").deepCopy();
            for (JsonElement product : products) {
                product.getAsJsonObject().add("amount", merchant.get("balance"));
            }
            JsonObject reply = new JsonObject();
            reply.add("withDrawProducts", products);
            reply.add("bankAccount", bankAccount(merchant, account));
            reply.add("realnameAuth", realname(merchant, account));
            reply.add("straightlySettleConfig", account.get("straightlySettleConfig"));
            return reply;
        });
        backend.on("/command/withdraw/action", request -> {
            JsonObject merchant = request.merchant();
            JsonObject account = account(money, merchant);
            if (!merchant.get("payPassword").getAsString().equals(request.field("payPassword"))) {
                throw new MerchantBackend.Refusal("S04001", "支付密码错误");
            }
            if (!account.has("bankAccount") || account.get("authStatus").getAsInt() != 1) {
                throw new MerchantBackend.Refusal("S04002", "请先设置提现银行卡");
            }
            JsonObject product = find(money.getAsJsonArray("products"), "withdrawType", request.field("withdrawType"));
            BigDecimal amount = new BigDecimal(request.field("amount"));
            BigDecimal balance = new BigDecimal(merchant.get("balance").getAsString());
            BigDecimal fee = new BigDecimal(product.get("withdrawFee").getAsString());
            if (amount.compareTo(fee) <= 0 || amount.compareTo(balance) > 0) {
                throw new MerchantBackend.Refusal("S04003", "提现金额超出可提现余额");
            }
            merchant.addProperty("balance", balance.subtract(amount).setScale(2).toPlainString());
            JsonObject card = account.getAsJsonObject("bankAccount");
            JsonObject withdrawal = new JsonObject();
            withdrawal.add("accountID", merchant.get("merchantId"));
            withdrawal.addProperty("payAmount", amount.subtract(fee).setScale(2).toPlainString());
            withdrawal.addProperty("feeAmount", fee.setScale(2).toPlainString());
            withdrawal.addProperty("payStatus", "T0".equals(product.get("productType").getAsString()) ? "03" : "01");
            withdrawal.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            withdrawal.addProperty("orderNo", "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + list(account, "withdrawals").size());
            withdrawal.addProperty("bankAccountNo", mask(card.get("bankAccount").getAsString()));
            withdrawal.add("withdrawType", product.get("promptMsg"));
            withdrawal.add("bankCardInfo", card);
            list(account, "withdrawals").add(withdrawal);
            return null;
        });
        backend.on("/command/withdraw/queryByMonth", request -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            String month = month(Integer.parseInt(request.field("month")));
            for (JsonElement each : list(account(money, request.merchant()), "withdrawals")) {
                if (each.getAsJsonObject().get("createTime").getAsString().startsWith(month)) {
                    rows.add(0, each.getAsJsonObject());
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("queryList", page(rows, request));
            return reply;
        });
        backend.on("/command/withdraw/getBankList", request -> {
            request.merchant();
            JsonObject reply = new JsonObject();
            reply.add("bankList", money.get("banks"));
            return reply;
        });
        backend.on("/command/withdraw/getProvinceList", request -> {
            request.merchant();
            JsonArray provinces = new JsonArray();
            money.getAsJsonObject("regions").keySet().forEach(provinces::add);
            JsonObject reply = new JsonObject();
            reply.add("provinceList", provinces);
            return reply;
        });
        backend.on("/command/withdraw/getCityList", request -> {
            request.merchant();
            JsonObject reply = new JsonObject();
            reply.add("cityList", cities(money, request.field("provinceName")));
            return reply;
        });
        backend.on("/command/withdraw/getBranchList", request -> {
            request.merchant();
            JsonArray branches = new JsonArray();
            for (JsonElement each : money.getAsJsonArray("branches")) {
                JsonObject branch = each.getAsJsonObject();
                if (branch.get("bankCode").getAsString().equals(request.field("bankCode"))
                        && branch.get("city").getAsString().equals(request.field("cityName"))) {
                    branches.add(branch.get("name"));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("branchList", branches);
            return reply;
        });
        backend.on("/command/withdraw/setting", request -> {
            JsonObject account = account(money, request.merchant());
            JsonObject bank = find(money.getAsJsonArray("banks"), "bankCode", request.field("bankCode"));
            if (!cities(money, request.field("province")).contains(new JsonPrimitive(request.field("city")))) {
                throw new MerchantBackend.Refusal("S04005", "开户省市有误");
            }
            String number = request.field("bankAccount");
            if (!number.matches("\\d{16,19}")) {
                throw new MerchantBackend.Refusal("S04006", "银行卡号有误");
            }
            boolean verified = account.get("authStatus").getAsInt() == 1;
            if (!verified && request.files.size() < 3) {
                throw new MerchantBackend.Refusal("S04004", "请上传身份证照片");
            }
            JsonObject card = new JsonObject();
            card.addProperty("bankAccount", number);
            card.add("bankName", bank.get("bankName"));
            card.add("bankCode", bank.get("bankCode"));
            card.addProperty("province", request.field("province"));
            card.addProperty("city", request.field("city"));
            card.addProperty("branch", request.fields.get("branch"));
            account.add("bankAccount", card);
            if (!verified) {
                JsonObject photos = new JsonObject();
                request.files.forEach((name, bytes) -> photos.addProperty(name, Base64.getEncoder().encodeToString(bytes)));
                account.add("idCardPhotos", photos);
                account.addProperty("authStatus", 3);
            }
            return null;
        });
        backend.on("/command/settle/getMposFastSettleInfo", request -> {
            JsonObject account = account(money, request.merchant());
            JsonObject reply = new JsonObject();
            reply.add("fastSettleFlag", account.get("fastSettleFlag"));
            reply.add("autoFastSettleFlag", account.get("autoFastSettleFlag"));
            return reply;
        });
        backend.on("/command/settle/getStraightlySettleOrderList", request -> {
            JsonObject merchant = request.merchant();
            JsonArray records = new JsonArray();
            for (PospHost.Sale sale : sales(backend, merchant)) {
                if ("APPROVED".equals(sale.state) && !settled(money, merchant, sale)) {
                    JsonObject order = new JsonObject();
                    order.addProperty("orderNo", sale.referenceNo);
                    order.addProperty("referNo", sale.referenceNo);
                    order.addProperty("voucherNo", sale.traceNo);
                    order.addProperty("batchNo", sale.batchNo);
                    order.addProperty("pan", mask(sale.pan));
                    order.addProperty("amount", yuan(sale.amount));
                    order.addProperty("txnTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sale.time)));
                    order.addProperty("txnType", "1");
                    records.add(order);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("records", records);
            return reply;
        });
        backend.on("/command/settle/straightlySettle", request -> {
            JsonObject merchant = request.merchant();
            List<PospHost.Sale> chosen = new ArrayList<PospHost.Sale>();
            for (String id : request.field("orderIds").split(",")) {
                PospHost.Sale sale = sale(backend, merchant, id);
                if (!"APPROVED".equals(sale.state) || settled(money, merchant, sale)) {
                    throw new MerchantBackend.Refusal("S05001", "订单" + id + "不可结算");
                }
                chosen.add(sale);
            }
            for (PospHost.Sale sale : chosen) {
                list(account(money, merchant), "settled").add(sale.referenceNo);
            }
            return null;
        });
        backend.on("/command/transaction/getTradeListByMonth", request -> {
            JsonObject merchant = request.merchant();
            String month = month(Integer.parseInt(request.field("month")));
            List<JsonObject> trades = new ArrayList<JsonObject>();
            long income = 0;
            long fees = 0;
            for (PospHost.Sale sale : sales(backend, merchant)) {
                if (new SimpleDateFormat("yyyy-MM").format(new Date(sale.time)).equals(month)) {
                    trades.add(0, trade(backend, money, merchant, sale));
                    if ("APPROVED".equals(sale.state)) {
                        income += sale.amount - sale.refunded;
                        fees += fee(merchant, sale.amount - sale.refunded);
                    }
                }
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("pageNo", Integer.parseInt(request.field("pageNo")));
            statistics.addProperty("beginTimeMonth", Integer.parseInt(month.substring(5)));
            statistics.addProperty("count", trades.size());
            statistics.addProperty("receiptAmount", yuan(income));
            statistics.addProperty("acquiredFeeAmount", yuan(fees));
            statistics.addProperty("settleAmount", yuan(income - fees));
            JsonObject reply = new JsonObject();
            reply.add("tradeList", page(trades, request));
            reply.add("statisticsList", new JsonArray());
            reply.getAsJsonArray("statisticsList").add(statistics);
            return reply;
        });
        backend.on("/command/transaction/getTrade", request -> {
            JsonObject merchant = request.merchant();
            PospHost.Sale sale = sale(backend, merchant, request.field("orderId"));
            JsonObject detail = trade(backend, money, merchant, sale);
            detail.addProperty("refNO", sale.referenceNo);
            detail.addProperty("termTraceNo", sale.traceNo);
            detail.addProperty("termBatchNo", sale.batchNo);
            detail.addProperty("terminalId", sale.terminalNo);
            detail.add("merchantId", merchant.get("posMerchantId"));
            detail.addProperty("succ", "true");
            detail.addProperty("canRefund", "APPROVED".equals(sale.state) && sale.refunded < sale.amount);
            detail.addProperty("canRefundAmount", yuan(sale.amount - sale.refunded));
            detail.addProperty("signatureImg", sale.referenceNo);
            return detail;
        });
        backend.raw("/command/transaction/mposSignImage", request -> {
            PospHost.Sale sale = sale(backend, request.merchant(), request.field("signatureImgUrl"));
            JsonElement image = signature(backend, sale);
            if (image == null) {
                throw new MerchantBackend.Refusal("S03002", "签名图片不存在");
            }
            return Base64.getDecoder().decode(image.getAsString());
        });
    }

    /** The merchant's money account, made (not verified, no bank account, fast settlement off) on first use. */
    private static JsonObject account(JsonObject money, JsonObject merchant) {
        JsonObject accounts = money.getAsJsonObject("accounts");
        String loginName = merchant.get("loginName").getAsString();
        if (!accounts.has(loginName)) {
            accounts.add(loginName, money.getAsJsonObject("newAccount").deepCopy());
        }
        return accounts.getAsJsonObject(loginName);
    }

    private static JsonArray list(JsonObject account, String name) {
        if (!account.has(name)) {
            account.add(name, new JsonArray());
        }
        return account.getAsJsonArray(name);
    }

    private static JsonObject realname(JsonObject merchant, JsonObject account) {
        JsonObject auth = new JsonObject();
        auth.add("realname", merchant.get("name"));
        auth.add("idNo", merchant.get("idNo"));
        auth.add("authStatus", account.get("authStatus"));
        return auth;
    }

    /** The bank account set for withdrawals, with the merchant's balance. */
    private static JsonObject bankAccount(JsonObject merchant, JsonObject account) {
        JsonObject card = account.has("bankAccount") ? account.getAsJsonObject("bankAccount").deepCopy() : new JsonObject();
        card.add("balance", merchant.get("balance"));
        return card;
    }

    private static JsonObject find(JsonArray items, String key, String value) throws MerchantBackend.Refusal {
        for (JsonElement each : items) {
            if (each.getAsJsonObject().get(key).getAsString().equals(value)) {
                return each.getAsJsonObject();
            }
        }
        throw new MerchantBackend.Refusal("S00001", "参数" + key + "有误");
    }

    private static JsonArray cities(JsonObject money, String province) throws MerchantBackend.Refusal {
        JsonArray cities = money.getAsJsonObject("regions").getAsJsonArray(province);
        if (cities == null) {
            throw new MerchantBackend.Refusal("S04005", "开户省市有误");
        }
        return cities;
    }

    /** "yyyy-MM" of the month offset months from this one. */
    private static String month(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
    }

    /** Page pageNo (from 1) of pageSize rows. */
    private static JsonArray page(List<JsonObject> rows, MerchantBackend.Request request) throws MerchantBackend.Refusal {
        int size = Integer.parseInt(request.field("pageSize"));
        int from = (Integer.parseInt(request.field("pageNo")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The sales of the merchant's terminal that the payment host recorded (reversed ones never happened). */
    private static List<PospHost.Sale> sales(MerchantBackend backend, JsonObject merchant) {
        List<PospHost.Sale> sales = new ArrayList<PospHost.Sale>();
        for (PospHost.Sale sale : backend.posp().sales()) {
            if (sale.terminalNo.equals(merchant.get("terminalId").getAsString()) && !"REVERSED".equals(sale.state)) {
                sales.add(sale);
            }
        }
        return sales;
    }

    private static PospHost.Sale sale(MerchantBackend backend, JsonObject merchant, String referenceNo) throws MerchantBackend.Refusal {
        for (PospHost.Sale sale : sales(backend, merchant)) {
            if (sale.referenceNo.equals(referenceNo)) {
                return sale;
            }
        }
        throw new MerchantBackend.Refusal("S03001", "交易不存在");
    }

    private static boolean settled(JsonObject money, JsonObject merchant, PospHost.Sale sale) {
        return list(account(money, merchant), "settled").contains(new JsonPrimitive(sale.referenceNo));
    }

    /** The signature image uploadSignature stored for the sale, or null. */
    private static JsonElement signature(MerchantBackend backend, PospHost.Sale sale) {
        return backend.data().getAsJsonObject("sdk").getAsJsonObject("signatures").get(sale.referenceNo);
    }

    /** A sale as the transaction list shows it. */
    private static JsonObject trade(MerchantBackend backend, JsonObject money, JsonObject merchant, PospHost.Sale sale) {
        Date time = new Date(sale.time);
        boolean today = new SimpleDateFormat("yyyyMMdd").format(time).equals(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        boolean signed = sale.signed || signature(backend, sale) != null;
        JsonObject trade = new JsonObject();
        trade.addProperty("id", sale.referenceNo);
        trade.addProperty("orderAmt", yuan(sale.amount));
        trade.addProperty("orderStatus", sale.state);
        trade.addProperty("orderStatusName", "VOIDED".equals(sale.state) ? "已撤销" : "PENDING".equals(sale.state) ? "待支付"
                : sale.refunded > 0 ? "已退货" : "交易成功");
        trade.addProperty("orderType", "1");
        trade.addProperty("orderTypeName", "消费");
        trade.addProperty("hadSign", signed ? "1" : "0");
        trade.addProperty("txnTime", String.valueOf(sale.time));
        trade.addProperty("txnTimeMonth", new SimpleDateFormat("yyyy-MM").format(time));
        trade.addProperty("formatTxnTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        trade.addProperty("issuerCodeName", issuer(money, sale.pan));
        trade.addProperty("shortPan", mask(sale.pan));
        trade.addProperty("shortPanByFormat", mask(sale.pan));
        trade.addProperty("canCancel", "APPROVED".equals(sale.state) && sale.refunded == 0 && today && !settled(money, merchant, sale));
        trade.addProperty("succ", !"PENDING".equals(sale.state));
        return trade;
    }

    /** The bank whose card number prefix (bin) the card starts with. */
    private static String issuer(JsonObject money, String pan) {
        for (JsonElement each : money.getAsJsonArray("banks")) {
            JsonObject bank = each.getAsJsonObject();
            if (pan != null && bank.has("bin") && pan.startsWith(bank.get("bin").getAsString())) {
                return bank.get("bankName").getAsString();
            }
        }
        return "银联卡";
    }

    /** The merchant's fee on an amount in cents: the amount times feeRate, at most feeMax yuan. */
    private static long fee(JsonObject merchant, long cents) {
        long fee = Math.round(cents * merchant.get("feeRate").getAsDouble());
        return Math.min(fee, Math.round(merchant.get("feeMax").getAsDouble() * 100));
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** First six and last four digits, the rest starred. */
    private static String mask(String number) {
        return number == null || number.length() < 10 ? number
                : number.substring(0, 6) + "******" + number.substring(number.length() - 4);
    }
}
