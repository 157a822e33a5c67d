/*
 * Body of SecretKeyIssuer.downloadTask, run on the shared handler thread. It gets the device
 * random key, hex-encodes it and passes it to startDownload, or reports failure code 1 with no
 * message.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import com.zaltedex.mpos.common.utils.HexUtils;

class SecretKeyDownloadTask implements Runnable {
    final SecretKeyIssuer owner;

    SecretKeyDownloadTask(SecretKeyIssuer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            byte[] result = owner.fetchRandomKey();
            String random = HexUtils.bytesToHex(result);
            if (random == null) {
                owner.notifyResult(1, owner.deviceNo, null);
            } else {
                owner.startDownload(owner.deviceNo, random);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.notifyResult(1, owner.deviceNo, null);
        }
    }
}
