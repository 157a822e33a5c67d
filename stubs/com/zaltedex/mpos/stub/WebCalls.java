/*
 * Part of the merchant platform backend stand-in (MerchantBackend, a server that can't be had): the web
 * apps' calls and pages. createToken issues a token to an app of the data file ("apps") for the merchant
 * of an open session, with a sign over token, appCode and merchantId; checkAppToken answers the flat
 * {respCode, respMsg, token, loginName, merchantId}: "02" for a token it did not issue, "01" once its
 * app is gone or disabled, "03" once the session it was issued under is closed, else "00";
 * checkParamsSign recomputes the sign of the posted parameters with the token's app key ("11" without
 * token or sign, "21" for a token it did not issue). A sign is the MD5 (upper-case hex) of the
 * parameters but sign, sorted by name as name=value joined by "&", followed by "&key=" and the app key.
 * It serves a small page of its own for each app (/apps/<appCode>/...) and one for the pages under
 * /shengshua/, each calling a plugin through cordova.js, which it serves from npm's cordova-android.
 */
package com.zaltedex.mpos.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltedex.mpos.common.utils.CardInfoUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class WebCalls {

    private WebCalls() {
    }

    static void register(MerchantBackend backend) {
        Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
        backend.on("/app/auth/createToken", request -> {
            JsonObject merchant = request.merchant();
            JsonObject app = app(backend, request.fields.get("appCode"));
            if (app == null) {
                throw new MerchantBackend.Refusal("S08001", "无效的AppCode");
            }
            JsonObject issued = new JsonObject();
            issued.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            issued.add("appCode", app.get("appCode"));
            issued.add("merchantId", merchant.get("merchantId"));
            Map<String, String> signed = new HashMap<String, String>();
            for (Map.Entry<String, JsonElement> each : issued.entrySet()) {
                signed.put(each.getKey(), each.getValue().getAsString());
            }
            JsonObject reply = new JsonObject();
            reply.add("token", issued.get("token"));
            reply.addProperty("sign", sign(signed, app.get("appKey").getAsString()));
            issued.add("loginName", merchant.get("loginName"));
            issued.addProperty("authId", request.fields.get("authId"));
            tokens.put(issued.get("token").getAsString(), issued);
            return reply;
        });
        backend.raw("/app/auth/checkAppToken", request -> {
            JsonObject issued = tokens.get(request.fields.get("token"));
            JsonObject reply = new JsonObject();
            String code = "00";
            if (issued == null) {
                code = "02";
            } else if (app(backend, issued.get("appCode").getAsString()) == null) {
                code = "01";
            } else {
                MerchantBackend.Request session = backend.new Request(request.path);
                session.fields.put("authId", issued.get("authId").getAsString());
                try {
                    session.merchant();
                } catch (MerchantBackend.Refusal closed) {
                    code = "03";
                }
                for (String key : new String[] {"token", "loginName", "merchantId"}) {
                    reply.add(key, issued.get(key));
                }
            }
            reply.addProperty("respCode", code);
            reply.addProperty("respMsg", "00".equals(code) ? "成功" : "令牌token失效");
            return reply;
        });
        backend.on("/app/auth/checkParamsSign", request -> {
            String sign = request.fields.get("sign");
            String token = request.fields.get("token");
            if (sign == null || sign.isEmpty() || token == null || token.isEmpty()) {
                throw new MerchantBackend.Refusal("11", "缺少参数");
            }
            JsonObject issued = tokens.get(token);
            if (issued == null) {
                throw new MerchantBackend.Refusal("21", "令牌token失效");
            }
            JsonObject app = app(backend, issued.get("appCode").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("match", app != null && sign.equals(sign(request.fields, app.get("appKey").getAsString())));
            return reply;
        });
        backend.raw("/apps/", request -> {
            JsonObject app = app(backend, request.path.split("/")[2]);
            if (app == null) {
                throw new MerchantBackend.Refusal("S08001", "无效的AppCode");
            }
            return page(app.get("appName").getAsString(), "商户信息", "SmartPOS", "getMerchant", "token");
        });
        backend.raw("/shengshua/", request -> page(request.path.substring(11), "返回", "PageControllerPlugin", "goPage", "'back', '0'"));
        backend.raw("/cordova.js", request -> {
            try {
                return Files.readAllBytes(Paths.get("node_modules/cordova-android/framework/assets/www/cordova.js"));
            } catch (IOException e) {
                throw new MerchantBackend.Refusal("404", e.toString());
            }
        });
    }

    /** The sign of the parameters (all but "sign") under the app key. */
    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> each : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(each.getKey()) && each.getValue() != null) {
                text.append(each.getKey()).append('=').append(each.getValue()).append('&');
            }
        }
        try {
            return CardInfoUtils.getAbstract(text.append("key=").append(appKey).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The enabled app of the data file with that code, or null. */
    static JsonObject app(MerchantBackend backend, String appCode) {
        for (JsonElement each : backend.data().getAsJsonArray("apps")) {
            JsonObject app = each.getAsJsonObject();
            if (app.get("appCode").getAsString().equals(appCode) && app.get("status").getAsInt() == 1) {
                return app;
            }
        }
        return null;
    }

    /** A page that loads cordova.js, with a button that calls one plugin action and shows its reply. */
    private static byte[] page(String title, String button, String service, String action, String args) {
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<script src=\"/cordova.js\"></script></head>\n<body><h1>" + title + "</h1>\n"
                + "<button onclick=\"call()\">" + button + "</button><p id=\"reply\"></p>\n<script>\n"
                + "var token = (/[?&]token=([^&]*)/.exec(location.search) || [])[1];\n"
                + "function show(reply) { document.getElementById('reply').textContent = reply; }\n"
                + "function call() { cordova.exec(show, show, '" + service + "', '" + action + "', [" + args + "]); }\n"
                + "</script></body></html>\n").getBytes(StandardCharsets.UTF_8);
    }
}
