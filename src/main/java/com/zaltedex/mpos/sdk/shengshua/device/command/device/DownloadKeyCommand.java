/*
 * Loads key material into the reader from an MPosKeyCipher passed under "data". When IC parameters
 * are present, every AID and then every public key is added one by one, and only then are the work
 * keys sent through downloadKey. The first failed step completes the callback with 1 and stops, so
 * a failure part-way leaves the earlier items already written to the device. toZalteDexKeyCipher
 * and toKeyInfo copy the SDK's cipher model into the reader library's nested KeyGroup and KeyInfo
 * objects.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.ZalteDexKeyCipher;
import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.model.MPosKeyCipher;

import java.io.Serializable;

public class DownloadKeyCommand extends BaseDeviceCommand {

    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        autoLinkDevice();
        // A missing entry reports 1 before any device write; a value of another type fails at the
        // cast below with ClassCastException.
        Serializable serializable = params.getSerializable("data");
        if (null == serializable) {
            callback.onComplete(1);
            return;
        }

        MPosKeyCipher keyCipher = (MPosKeyCipher) serializable;

        // Without IC parameters the AID and public-key loops are skipped and only the work keys
        // are downloaded.
        if (keyCipher.availableICParams()) {
            // DownloadIC AID:
            for (byte[] aid : keyCipher.ic.aids) {
                MPosManagerResult result = posManager.AddAid(aid);
                // A null result counts as failure just like a nonzero code.
                if ((result == null) || (result.result != 0)) {
                    callback.onComplete(1);
                    AppLogger.debug(logTag, "IC params, aid Fail");
                    return;
                }
            }

            // DownloadIC pubKey:
            for (byte[] pubKey : keyCipher.ic.pubKeys) {
                MPosManagerResult result = posManager.addPubKey(pubKey);
                if ((result == null) || (result.result != 0)) {
                    callback.onComplete(1);
                    AppLogger.debug(logTag, "IC params, pubKey Fail");
                    return;
                }
            }
            AppLogger.debug(logTag, "IC params, OK");
        }

        // DownloadWorkKey:
        ZalteDexKeyCipher posKeyCipher = toZalteDexKeyCipher(keyCipher);
        MPosManagerResult result = posManager.downloadKey(posKeyCipher, 60);

        // Success needs both a non-null result and code 0; anything else reports 1.
        if ((result != null) && (result.result == 0)) {
            AppLogger.debug(logTag, "work key, OK");
            callback.onComplete(Integer.valueOf(0));
        } else {
            callback.onComplete(1);
            AppLogger.debug(logTag, "work key, Fail");
        }
    }

    /**
     * A null keyCipher yields an empty ZalteDexKeyCipher. Otherwise all four key groups are
     * rebuilt, and each source keyGroupN is dereferenced, so each must be non-null.
     */
    private ZalteDexKeyCipher toZalteDexKeyCipher(MPosKeyCipher keyCipher) {
        ZalteDexKeyCipher posKeyCipher = new ZalteDexKeyCipher();
        if (keyCipher != null) {
            posKeyCipher = new ZalteDexKeyCipher();
            posKeyCipher.C_R1 = keyCipher.C_R1;
            // C_R1 is copied by reference and C_MK goes through toKeyInfo, so a null C_MK becomes
            // null rather than an empty KeyInfo.
            posKeyCipher.C_MK = toKeyInfo(posKeyCipher, keyCipher.C_MK);

            // KeyGroup and KeyInfo are inner classes of ZalteDexKeyCipher, so they are created
            // through the posKeyCipher instance; in each of the four groups, first becomes the pin
            // key and second the MAC key.
            posKeyCipher.keyGroup1 = posKeyCipher.new KeyGroup();
            posKeyCipher.keyGroup1.pinKey = toKeyInfo(posKeyCipher, keyCipher.keyGroup1.first);
            posKeyCipher.keyGroup1.macKey = toKeyInfo(posKeyCipher, keyCipher.keyGroup1.second);

            posKeyCipher.keyGroup2 = posKeyCipher.new KeyGroup();
            posKeyCipher.keyGroup2.pinKey = toKeyInfo(posKeyCipher, keyCipher.keyGroup2.first);
            posKeyCipher.keyGroup2.macKey = toKeyInfo(posKeyCipher, keyCipher.keyGroup2.second);

            posKeyCipher.keyGroup3 = posKeyCipher.new KeyGroup();
            posKeyCipher.keyGroup3.pinKey = toKeyInfo(posKeyCipher, keyCipher.keyGroup3.first);
            posKeyCipher.keyGroup3.macKey = toKeyInfo(posKeyCipher, keyCipher.keyGroup3.second);

            posKeyCipher.keyGroup4 = posKeyCipher.new KeyGroup();
            posKeyCipher.keyGroup4.pinKey = toKeyInfo(posKeyCipher, keyCipher.keyGroup4.first);
            posKeyCipher.keyGroup4.macKey = toKeyInfo(posKeyCipher, keyCipher.keyGroup4.second);
        }
        return posKeyCipher;
    }

    /**
     * encKey becomes the key ciphertext and checkValue its check value. A null component maps to a null
     * KeyInfo.
     */
    private ZalteDexKeyCipher.KeyInfo toKeyInfo(ZalteDexKeyCipher posKeyCipher, MPosKeyCipher.KeyComponent component) {
        ZalteDexKeyCipher.KeyInfo keyInfo = null;
        if (component == null) {
            keyInfo = null;
        } else {
            keyInfo = posKeyCipher.new KeyInfo();
            keyInfo.keyCipher = component.encKey;
            keyInfo.checkValue = component.checkValue;
        }
        return keyInfo;
    }
}
