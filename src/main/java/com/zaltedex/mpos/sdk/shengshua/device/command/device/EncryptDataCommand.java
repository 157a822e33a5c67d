/*
 * Encrypts a PIN on the reader from the key bytes, voucher id and cash amount in the bundle, then
 * hands the callback only the PIN bytes of the result.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.storage.DigitSubstitution;
import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;

public class EncryptDataCommand extends BaseDeviceCommand {

	@Override
	public void execute(Bundle bundle, Callback callback) throws Exception {
		byte[] k = bundle.getByteArray("ENCRYPT_DATA");
		byte[] voucherId = bundle.getByteArray("voucherId");
		byte[] cashAmount = bundle.getByteArray("cashAmount");
		long s = System.currentTimeMillis();
		MPosManagerResult result = posManager.encPIN(cashAmount, voucherId, 60, 60, k);
		// The key entry is removed and passed to wipe only after encPIN returns, because encPIN
		// still reads k.
		bundle.remove("ENCRYPT_DATA");
		DigitSubstitution.wipe(k);
		long e = System.currentTimeMillis();
		AppLogger.debug(logTag, "device querySwipCard interval:" + ((e - s) / 1000));
		// Only the PIN field is handed back; a null result completes with null.
		callback.onComplete(result == null ? null : result.PIN);
	}

}
