/*
 * Part of the merchant platform backend stand-in (MerchantBackend, a server that can't be had): the
 * account jobs. sendValidateCode checks the request's signature s = MD5(r + m) and issues a fresh
 * six-digit SMS code, kept on the merchant as smsCode with its type (no SMS is sent: a test reads it
 * there); checkValidateCode answers whether the code matches and marks that type checked; each
 * password reset needs a checked code of its type, the pay password reset also the merchant's real
 * name and ID number. Notices and the home grid's apps come from the data file ("notices", "apps";
 * an app's openParams is a JSON string, its paths are turned into this server's URLs; WebCalls
 * issues their tokens). Packages, icons and H5 bundles are this stand-in's own small files in
 * stubs/backend-files/, served under /command/system/apk/ and /command/system/picture/.
 */
package com.zaltedex.mpos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

final class AccountJobsCalls {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountJobsCalls() {
    }

    static void register(MerchantBackend backend) {
        backend.on("/command/merchant/password/sendValidateCode", request -> {
            JsonObject merchant = backend.merchant(request.field("loginName"));
            if (!request.field("s").equals(md5(request.field("r") + request.field("m")))) {
                throw new MerchantBackend.Refusal("S00002", "请求签名错误");
            }
            merchant.addProperty("smsCode", String.format("%06d", RANDOM.nextInt(1000000)));
            merchant.addProperty("smsType", request.field("type"));
            return null;
        });
        backend.on("/command/merchant/password/checkValidateCode", request -> {
            JsonObject merchant = backend.merchant(request.field("loginName"));
            boolean match = request.field("validateCode").equals(string(merchant, "smsCode"))
                    && request.field("type").equals(string(merchant, "smsType"));
            if (match) {
                merchant.remove("smsCode");
                merchant.addProperty("checkedType", request.field("type"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("checkResult", match);
            return reply;
        });
        backend.on("/command/merchant/password/resetLoginPassword", request -> {
            JsonObject merchant = checked(backend, request, "0");
            merchant.addProperty("password", request.field("newPassword"));
            return null;
        });
        backend.on("/command/merchant/password/resetPayPassword", request -> {
            JsonObject merchant = checked(backend, request, "1");
            if (!merchant.get("name").getAsString().equals(request.field("realname"))
                    || !merchant.get("idNo").getAsString().equalsIgnoreCase(request.field("idCardNo"))) {
                throw new MerchantBackend.Refusal("S01004", "姓名或身份证号码与账户不符");
            }
            merchant.addProperty("payPassword", request.field("newPassword"));
            return null;
        });
        backend.on("/command/notice/list", request -> {
            request.merchant();
            int pageNo = Integer.parseInt(request.field("pageNo"));
            int pageSize = Integer.parseInt(request.field("pagesize"));
            JsonArray notices = backend.data().getAsJsonArray("notices");
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < notices.size() && i < pageNo * pageSize; i++) {
                page.add(notices.get(i));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total", notices.size());
            reply.addProperty("pageNo", pageNo);
            reply.addProperty("pageSize", pageSize);
            reply.add("data", page);
            return reply;
        });
        backend.on("/app/auth/queryThirdpartAppInfo", request -> {
            request.merchant();
            JsonArray apps = new JsonArray();
            for (JsonElement each : backend.data().getAsJsonArray("apps")) {
                JsonObject app = each.getAsJsonObject().deepCopy();
                if (app.has("downloadUrl")) {
                    app.addProperty("downloadUrl", backend.baseUrl() + app.get("downloadUrl").getAsString());
                }
                JsonObject open = JsonParser.parseString(app.get("openParams").getAsString()).getAsJsonObject();
                if (app.get("type").getAsInt() == 2 && open.has("url")) {
                    open.addProperty("url", backend.baseUrl() + open.get("url").getAsString());
                    app.addProperty("openParams", open.toString());
                }
                apps.add(app);
            }
            JsonObject reply = new JsonObject();
            reply.add("appList", apps);
            return reply;
        });
        backend.raw("/command/system/apk/", request -> file(request, "/command/system/apk/"));
        backend.raw("/command/system/picture/", request -> file(request, "/command/system/picture/"));
    }

    /** The merchant of the request, once an SMS code of the given type was checked for it. */
    private static JsonObject checked(MerchantBackend backend, MerchantBackend.Request request, String type) throws MerchantBackend.Refusal {
        JsonObject merchant = backend.merchant(request.field("loginName"));
        if (!type.equals(string(merchant, "checkedType"))) {
            throw new MerchantBackend.Refusal("S01003", "请先验证短信验证码");
        }
        merchant.remove("checkedType");
        return merchant;
    }

    private static byte[] file(MerchantBackend.Request request, String prefix) throws MerchantBackend.Refusal {
        String name = request.path.substring(prefix.length());
        try {
            return Files.readAllBytes(Paths.get("stubs/backend-files").resolve(Paths.get(name).getFileName()));
        } catch (IOException | RuntimeException e) {
            throw new MerchantBackend.Refusal("S00404", "文件不存在");
        }
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
