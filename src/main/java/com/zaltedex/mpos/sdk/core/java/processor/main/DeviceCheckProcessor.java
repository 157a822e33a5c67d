/*
 * Checks that the connected reader is usable by running a device-info command from TxnManager's
 * listener. DeviceInfoCallback writes the reported device id, model and key flags into this
 * object's fields, and process then reads them. result[0] is read right after execute, so a reply
 * that comes later counts as missing. Checks run in order: secret-key flag, then signature upload,
 * then device id match. The first failure sets a business notice and returns FAIL.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.java.TxnManager;
import com.zaltedex.mpos.sdk.core.java.UploadSignatureManager;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

public class DeviceCheckProcessor implements TxnProcessor{
	
	private final String logTag = "DeviceCheckProcessor";
	
	/**
	 * Written by DeviceInfoCallback, hence package-private. ProcessorFactory makes a new instance
	 * per call, so these defaults hold for each check made through it.
	 */
	String expectedDeviceId = null;
	String deviceModel;
	boolean secretKeyValid = true;
	boolean keyCheckEnabled = false;
	private boolean signValid = true;

	@Override
	public ProcessCode process(MPosTxn mTxn) {
		AppLogger.debug(logTag, "process start");
		
		if(mTxn == null){
			AppLogger.debug(logTag, "process FAIL: mTxn==null");
			return ProcessCode.FAIL;
		}
		
		if (!(mTxn instanceof MPosMainTxn)) {
			AppLogger.debug(logTag, "process FAIL: mTxn not instanceof MPosMainTxn");
			return ProcessCode.FAIL;
		}
		
		MPosMainTxn mPosMainTxn=(MPosMainTxn)mTxn;
		
		// Called outside the try, so an exception here reaches the caller instead of becoming
		// FAIL.
		CommandFactory factory=TxnManager.getListener();

		// One-slot holder the callback fills with its whole result array.
		final Object[] result=new Object[1];
		
		//查询设备信息
		Command command=factory.createCommand(CommandType.QUERY_DEVICE_INFO);
		// With no command the method falls through to FAIL without setting any notice.
		if(command!=null){
			try {
				command.execute((Bundle) null, new DeviceInfoCallback(this, result));
			} catch (Exception e) {
				AppLogger.error(logTag,"process FAIL: e=" + e);
				mPosMainTxn.setBizNotice(TxnBizCode.POS_DEVICE_INVALID);
				return ProcessCode.FAIL;
			}
			
			// Null when the callback did not run, or ran with a null array.
			if(result[0]==null){
				mPosMainTxn.setBizNotice(TxnBizCode.POS_DEVICE_INVALID);
				return ProcessCode.FAIL;
			}

			// The signature upload (argument 1) runs only when the device reported the key-check
			// flag; a false return fails the signature check below.
			if (keyCheckEnabled) {
				if (UploadSignatureManager.getInstance().uploadSignatureByNo(Integer.valueOf(1)) == false) {
					signValid = false;
				}
			}

			if (secretKeyValid == false) {
				mPosMainTxn.setBizNotice(TxnBizCode.POS_DEVICE_SECRET_KEY_WRONG);
				return ProcessCode.FAIL;
			}

			if (signValid == false) {
				mPosMainTxn.setBizNotice(TxnBizCode.POS_UPLOAD_SIGN_FAILED_WHEN_FULL);
				return ProcessCode.FAIL;
			}

			// Success needs the request's device id to equal the reported id and a terminal number
			// to be present; a null reported id never matches. On failure, a non-blank reported id
			// means another device (ILLEGAL) and a blank one means no usable id (INVALID).
			if(mPosMainTxn.getRequest() != null && mPosMainTxn.getRequest().getDeviceId() != null && mPosMainTxn.getRequest().getDeviceId().equals(expectedDeviceId) && mPosMainTxn.getTerminalNo() != null){
				return ProcessCode.SUCC;
			}else{
				if(StringUtils.isNotBlank(expectedDeviceId)){
					mPosMainTxn.setBizNotice(TxnBizCode.POS_DEVICE_ILLEGAL);
				}else{
					mPosMainTxn.setBizNotice(TxnBizCode.POS_DEVICE_INVALID);
				}
			}
		}
		return ProcessCode.FAIL;
	}

}
