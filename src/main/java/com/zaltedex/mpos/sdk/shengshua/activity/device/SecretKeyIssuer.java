/*
 * Downloads working keys for one device, writes them to it and reports the outcome to a subclass.
 * start posts downloadTask to a HandlerThread shared by all instances; the task reads a random key
 * from the device and startDownload sends it with the device id to the terminal server.
 * SecretKeyResponseCallback builds an MPosKeyCipher with fillKeyData and fillIcKey and hands it to
 * sendKeyToDevice. WriteKeyCallback, or any earlier failure, calls notifyResult, whose message
 * SecretKeyHandler turns into onSuccess or onFailure. The helper classes read and write randomKey,
 * deviceNo and logTag directly.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.HexUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.model.MPosKeyCipher;
import com.zaltedex.mpos.sdk.shengshua.model.SecretKeyPackage;
import com.zaltedex.mpos.sdk.shengshua.storage.CodeGenerator;

import java.util.HashMap;
import java.util.Iterator;

public abstract class SecretKeyIssuer {

	private Context context;

	public SecretKeyIssuer(Context context, String deviceNo) {
		this.context = context;
		this.deviceNo = deviceNo;
		// All instances share one HandlerThread. downloadTask and the result messages run on
		// its looper, off the caller's thread.
		handler = new SecretKeyHandler(this, context, sharedLooper());
	}

	/**
	 * Created once on first use and never quit by this class, so every issuer reuses the same
	 * background thread.
	 */
	private static HandlerThread sharedThread;

	/**
	 * Synchronized so that two issuers built at the same time cannot start two threads. getLooper
	 * waits until the started thread has prepared its looper.
	 */
	private static synchronized Looper sharedLooper() {
		if (sharedThread == null) {
			sharedThread = new HandlerThread(
					"com.zaltedex.mpos.device.downloadSecretKey");
			sharedThread.start();
		}
		return sharedThread.getLooper();
	}

	void startDownload(String deviceId, String random) {
		AppLogger.debugFormatted(logTag,
				"startDownloadSecretKey: random={}", random);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("random", random);
		// s is computed from the random value and the device id by CodeGenerator.hashToken and
		// sent with them.
		params.put("s", CodeGenerator.hashToken(random, deviceId));
		String url = MPosSdk.getTerminalInfo()
				+ "/command/terminal/downloadWorkingKey";

        AppLogger.debugFormatted("mpos_debug","startDownloadSecretKey:deviceId:{0}",deviceId);

		// The reply is parsed as a SecretKeyPackage through SecretKeyPackageType and delivered to
		// SecretKeyResponseCallback with the device id used here.
		VolleyRequester
				.getInstance()
				.request(url, params,
						new SecretKeyPackageType(SecretKeyIssuer.this)
								.getType(),
						new SecretKeyResponseCallback(SecretKeyIssuer.this,
								deviceId));
	}

	private void fillKeyPair(MPosKeyCipher.KeyGroup keyGroup,
			SecretKeyPackage.MposWorkingKey mposWorkingKey) {
		// A null group or key leaves that slot of the cipher unchanged.
		if (keyGroup == null || mposWorkingKey == null) {
			return;
		}

		// first gets the pik check value and key, second gets the mak pair; both arrive as hex
		// strings.
		keyGroup.first.checkValue = HexUtils.hexToBytes(mposWorkingKey.pik.cv);
		keyGroup.first.encKey = HexUtils.hexToBytes(mposWorkingKey.pik.encKeyBCD);

		keyGroup.second.checkValue = HexUtils.hexToBytes(mposWorkingKey.mak.cv);
		keyGroup.second.encKey = HexUtils.hexToBytes(mposWorkingKey.mak.encKeyBCD);
	}

	private ResultHandler handler;
	String logTag = "SecretKeyIssuedManage";
	byte[] randomKey = null;
	String deviceNo = null;

	/**
	 * Only queues downloadTask and returns; the result arrives later through onSuccess or
	 * onFailure.
	 */
	public void start() {
		if (handler != null) {
			handler.post(downloadTask);
		} else {
			throw new RuntimeException(
					"DeviceCommandHandler not be inted in SecretKeyIssuedManage");
		}
	}

	/**
	 * Returns whatever RandomKeyCallback has stored by the time execute returns. If it was not
	 * called, this is null.
	 */
	final byte[] fetchRandomKey() throws Exception {
		// Cleared first, so a key from an earlier run is not returned if the callback is not
		// called this time.
		randomKey = null;
		DeviceManager.getInstance().getCommandFactory()
				.createCommand(CommandType.GET_RANDOM_KEY)
				.execute((Bundle) null, new RandomKeyCallback(this));
		return randomKey;
	}

	final void sendKeyToDevice(MPosKeyCipher cipher) {
		// The cipher goes to the DOWNLOAD_KEY command under the key "data"; WriteKeyCallback
		// receives the command's outcome.
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", cipher);
		new DeviceCommandTask(bundle, CommandType.DOWNLOAD_KEY,
				new WriteKeyCallback(this, context)).execute();
	}

    /**
     * 0 is the only success code and sends deviceNo with arg1 0. Any other code sends msg with
     * arg1 2. The payload must be a String or null for SecretKeyHandler's casts.
     */
    final void notifyResult(int paramResult, String deviceNo, String msg) {
		if (paramResult == 0) {
			Message message = handler.obtainMessage(20201);
			message.arg1 = 0;
			message.obj = deviceNo;
			message.sendToTarget();
		} else {
			Message message = handler.obtainMessage(20201);
			message.arg1 = 2;
			message.obj = msg;
			message.sendToTarget();
		}
	}

	void fillKeyData(SecretKeyPackage secretKey, MPosKeyCipher cipher) {
		// The overall check value is optional; a blank cv leaves C_R1 as it was.
		if (StringUtils.isNotBlank(secretKey.cv)) {
			cipher.C_R1 = HexUtils.hexToBytes(secretKey.cv);
		}

		// 主密钥
		if (secretKey.masterKey != null) {
            SecretKeyPackage.KEY tmk = secretKey.masterKey.tmk;
			cipher.C_MK.checkValue = HexUtils.hexToBytes(tmk.cv);
			cipher.C_MK.encKey = HexUtils.hexToBytes(tmk.encKeyBCD);
		}

		// 多工作密钥，pik mak
		if (secretKey.workingKeyList != null) {
			// Example: entries with index 2 and index 5 fill only keyGroup2. A repeated index
			// overwrites the earlier pair.
			for (SecretKeyPackage.MposWorkingKey mposWorkingKey : secretKey.workingKeyList) {
				switch (mposWorkingKey.index) {
				case 1:
					fillKeyPair(cipher.keyGroup1, mposWorkingKey);
					break;
				case 2:
					fillKeyPair(cipher.keyGroup2, mposWorkingKey);
					break;
				case 3:
					fillKeyPair(cipher.keyGroup3, mposWorkingKey);
					break;
				case 4:
					fillKeyPair(cipher.keyGroup4, mposWorkingKey);
					break;
				default:
					break;
				}
			}
		}
	}

	void fillIcKey(SecretKeyPackage secretKey, MPosKeyCipher cipher) {
		MPosKeyCipher.ICParams icParams = cipher.new ICParams();
		// A null ic section throws on the next line, and SecretKeyResponseCallback reports that as
		// a download failure.
		SecretKeyPackage.ICKey icKey = secretKey.ic;
		// 填充公钥
		Iterator<String> pukIdIterator = icKey.puks.keySet()
				.iterator();
		while (pukIdIterator.hasNext()) {
			// Only the map values are used, each converted from hex; the keys are not stored.
			icParams.pubKeys.add(DesUtils.hexStringToBytes(icKey.puks
					.get(pukIdIterator.next())));
		}

		// 填充aid
		Iterator<String> aidIterator = icKey.args.keySet().iterator();
		while (aidIterator.hasNext()) {
			icParams.aids.add(DesUtils.hexStringToBytes(icKey.args
					.get(aidIterator.next())));
		}

		// 填充ic参数;
		cipher.ic = icParams;
	}

    /**
     * Field initializers run before the constructor body, so this task exists before start can
     * post it.
     */
    Runnable downloadTask = new SecretKeyDownloadTask(SecretKeyIssuer.this);
	/**
	 * Called with the type and the device number when the key write succeeds.
	 */
	public abstract void onSuccess(int type, String descript);
	/**
	 * Called with the error code and a message when any step fails.
	 */
	public abstract void onFailure(int type, String descript);
}
