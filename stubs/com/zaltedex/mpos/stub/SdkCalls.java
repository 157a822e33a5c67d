/*
 * Part of the merchant platform backend stand-in (MerchantBackend, a server that can't be had): the
 * SDK's calls for the reader and card payments. downloadWorkingKey issues the requesting device a
 * key package of its own: a random master key under the reader's transport key (setting sim.kek),
 * random PIN and MAC keys of four groups under the master key, each with its check value, and the
 * reader's random encrypted under the master key (the key layout of SimReader), and the IC parameters
 * of the data file's "ic" (AIDs and CA public keys, each as hex of its TLVs); checkPayPassword
 * checks the session merchant's pay password; tradeConfirm marks the payment host's sale confirmed;
 * uploadSignature stores the image under the sale it names; sendVoucher records the SMS it would
 * send. State lives under data()'s "sdk" key; each call checks its request hash where it has one.
 */
package com.zaltedex.mpos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltedex.mpos.common.utils.HexUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.CodeGenerator;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

final class SdkCalls {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SdkCalls() {
    }

    static void register(MerchantBackend backend) {
        JsonObject sdk = backend.data().getAsJsonObject("sdk");
        backend.on("/command/terminal/downloadWorkingKey", request -> {
            String deviceId = request.field("deviceId");
            String random = request.field("random");
            if (!CodeGenerator.hashToken(random, deviceId).equals(request.fields.get("s"))) {
                throw new MerchantBackend.Refusal("S00002", "签名校验失败");
            }
            byte[] tmk = randomKey();
            JsonObject reply = new JsonObject();
            reply.add("masterKey", new JsonObject());
            reply.getAsJsonObject("masterKey").add("tmk", key(HexUtils.hexToBytes(System.getProperty("sim.kek", "0123456789ABCDEF")), tmk));
            JsonArray groups = new JsonArray();
            for (int index = 1; index <= 4; index++) {
                JsonObject group = new JsonObject();
                group.addProperty("index", index);
                group.add("pik", key(tmk, randomKey()));
                group.add("mak", key(tmk, randomKey()));
                groups.add(group);
            }
            reply.add("workingKeyList", groups);
            reply.add("ic", backend.data().get("ic"));
            reply.addProperty("cv", HexUtils.bytesToHex(SimReader.encrypt(tmk, HexUtils.hexToBytes(random))));
            sdk.getAsJsonObject("keys").add(deviceId, reply);
            return reply;
        });
        backend.on("/command/merchant/password/checkPayPassword", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("checkResult", request.merchant().get("payPassword").getAsString().equals(request.field("payPassword")));
            return reply;
        });
        backend.on("/command/transaction/tradeConfirm", request -> {
            request.merchant();
            sale(backend, request.field("refNo")).confirmed = true;
            return null;
        });
        backend.on("/command/transaction/uploadSignature", request -> {
            request.merchant();
            String referenceNo = request.field("referenceNo");
            sale(backend, referenceNo);
            byte[] image = request.files.get("file");
            if (image == null) {
                throw new MerchantBackend.Refusal("S00001", "缺少参数file");
            }
            sdk.getAsJsonObject("signatures").addProperty(referenceNo, Base64.getEncoder().encodeToString(image));
            return null;
        });
        backend.on("/command/transaction/sendVoucher", request -> {
            request.merchant();
            String mobile = request.field("mobile");
            if (!CodeGenerator.hashToken(request.field("r"), mobile).equals(request.fields.get("s"))) {
                throw new MerchantBackend.Refusal("S00002", "签名校验失败");
            }
            sale(backend, request.field("referenceNo"));
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            sms.addProperty("text", "您尾号" + request.field("cardLast4") + "的卡交易" + request.field("amount")
                    + "元，参考号" + request.field("referenceNo"));
            sdk.getAsJsonArray("sms").add(sms);
            return "发送成功";
        });
    }

    /** The payment host's approved sale with this reference number. */
    private static PospHost.Sale sale(MerchantBackend backend, String referenceNo) throws MerchantBackend.Refusal {
        for (PospHost.Sale sale : backend.posp().sales()) {
            if (referenceNo.equals(sale.referenceNo)) {
                return sale;
            }
        }
        throw new MerchantBackend.Refusal("S03001", "交易不存在");
    }

    private static byte[] randomKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    /** The key encrypted under kek, and its check value (the key encrypting 8 zero bytes, 4 bytes). */
    private static JsonObject key(byte[] kek, byte[] key) {
        JsonObject json = new JsonObject();
        json.addProperty("encKeyBCD", HexUtils.bytesToHex(SimReader.encrypt(kek, key)));
        json.addProperty("cv", HexUtils.bytesToHex(Arrays.copyOf(SimReader.encrypt(key, new byte[8]), 4)));
        return json;
    }
}
