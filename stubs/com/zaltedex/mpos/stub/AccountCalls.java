/*
 * Part of the merchant platform backend stand-in (MerchantBackend, a server that can't be had): the
 * start and log-in calls. checkVersion answers the latest version of the data file (its url on this
 * server) and forces the update for a version code below its forceBelow; a log-in checks the
 * password, opens a session and answers the User the app reads (feeRate as the fraction of the
 * amount that the fee is, the merchant's level and its message, forceElceSign as the data file sets
 * it), refused with the merchant's authStatus code, or "S02008" while the merchant has no store,
 * and then still carrying the User with its authId.
 */
package com.zaltedex.mpos.stub;

import com.google.gson.JsonObject;

final class AccountCalls {

    private AccountCalls() {
    }

    static void register(MerchantBackend backend) {
        backend.on("/command/system/checkVersion", request -> {
            JsonObject version = backend.data().getAsJsonObject("version");
            JsonObject latest = version.getAsJsonObject("latest").deepCopy();
            latest.addProperty("url", backend.baseUrl() + latest.get("url").getAsString());
            JsonObject reply = new JsonObject();
            reply.add("currentVersion", latest);
            reply.add("lastVersion", latest);
            int versionCode = Integer.parseInt(request.field("versionCode"));
            reply.addProperty("forceUpdate", versionCode < version.get("forceBelow").getAsInt());
            return reply;
        });
        backend.on("/command/merchant/login", request -> {
            JsonObject merchant;
            try {
                merchant = backend.merchant(request.field("loginName"));
            } catch (MerchantBackend.Refusal unknown) {
                merchant = null;
            }
            if (merchant == null || !merchant.get("password").getAsString().equals(request.fields.get("password"))) {
                throw new MerchantBackend.Refusal("S01002", "用户名或密码错误");
            }
            return user(backend, merchant, backend.openSession(merchant));
        });
        backend.on("/command/merchant/authLogin", request -> user(backend, request.merchant(), request.field("authId")));
    }

    private static JsonObject user(MerchantBackend backend, JsonObject merchant, String authId) throws MerchantBackend.Refusal {
        JsonObject user = new JsonObject();
        user.addProperty("roleType", "1");
        user.addProperty("adminName", merchant.get("name").getAsString());
        user.addProperty("loginName", merchant.get("loginName").getAsString());
        for (String key : new String[] {"merchantId", "merchantName", "terminalId", "deviceId", "deviceModel", "posMerchantId", "cityId",
                "merchantLevel", "merchantLevelMsg"}) {
            user.add(key, merchant.get(key));
        }
        user.addProperty("feeRate", merchant.get("feeRate").getAsDouble());
        user.addProperty("feeMax", merchant.get("feeMax").getAsDouble());
        user.add("forceElceSign", merchant.get("forceElceSign"));
        user.addProperty("authId", authId);
        if (merchant.getAsJsonArray("stores").size() > 0) {
            user.addProperty("storeName", merchant.getAsJsonArray("stores").get(0).getAsJsonObject().get("name").getAsString());
        }
        JsonObject parameters = new JsonObject();
        parameters.addProperty("printInfo", merchant.get("merchantName").getAsString());
        parameters.addProperty("pospUrl", backend.pospUrl());
        parameters.addProperty("bakPospUrl", backend.pospUrl());
        parameters.addProperty("hasNotice", true);
        user.add("parameters", parameters);
        if (merchant.has("authStatus")) {
            throw new MerchantBackend.Refusal(merchant.get("authStatus").getAsString(), "商户认证未完成", user);
        }
        if (merchant.getAsJsonArray("stores").size() == 0) {
            throw new MerchantBackend.Refusal("S02008", "请先创建门店", user);
        }
        return user;
    }
}
