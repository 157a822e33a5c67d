/*
 * Uploads up to two pending signature image files for the bound terminal to the host's
 * uploadSignature endpoint as file uploads. upload pauses LogCacheManager's log upload, finds the
 * files through SignFileUtil, and sends each one with the token as authId plus the terminal and
 * reference numbers parsed from its file name. SignatureUploadCallback handles each response, and
 * the log upload timer is restarted after uploadSignFiles returns.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import android.content.Context;
import android.os.Bundle;

import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.utils.logcat.LogCacheManager;
import com.zaltedex.mpos.sdk.core.java.signfile.SignFileUtil;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.service.BaseProcessor;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 签名图片上送处理器
 *
 */
public class SignatureUploadProcessor extends BaseProcessor {

	public SignatureUploadProcessor(Context context, Bundle b) {
		super(context, b);
	}

	public void upload() {
		// 停止上传日志
		LogCacheManager.getInstance(context).stopUpload();

		String tokenId = bundle.getString("tokenId");
		String bindedTerminalNo = bundle.getString("bindedTerminalNo");
		int bindedDeviceTypeCode = bundle.getInt("bindedDeviceTypeCode");

		DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.find(bindedDeviceTypeCode);
		uploadSignFiles(bindedTerminalNo, tokenId, deviceTypeEnum);

		// 重开日志上传定时器
		LogCacheManager.getInstance(context).startUploadTimer();
	}

	/**
	 * Returns true when at least one sign file was found and its upload issued, and false for a
	 * blank terminal number or token or when no files exist; the result says nothing about the
	 * server's answer.
	 */
	boolean uploadSignFiles(String bindedTerminalNo, String tokenId, DeviceTypeEnum deviceTypeEnum) {
		boolean result = false;

		if (StringUtils.isBlank(bindedTerminalNo) || StringUtils.isBlank(tokenId)) {
			result = false;
			AppLogger.errorFormatted(logTag, "uploadSignFile: bindedTerminalNo={}, tokenId={}", bindedTerminalNo,
					tokenId);

		} else {
			AppLogger.debug(logTag, "uploadSignFile");

			// 找出本地所有符合要求的签名文件
			String[] signFiles = SignFileUtil.findSignFiles(bindedTerminalNo);

			if (signFiles == null || signFiles.length == 0) {
				result = false;
				AppLogger.debug(logTag, "uploadSignFile: No sign file was found.");

			} else {
				result = true;
				// 一次性只能上传2 张
				final int MAX_SIGN = 2;
				// Caps each call at two files: with five found, indexes 0 and 1 are sent and the
				// rest are left for another call.
				int myLen = Math.min(MAX_SIGN, signFiles.length);

				String signPath = sdkContext.getHostUrl();
				String url = signPath + "/command/transaction/uploadSignature";
				AppLogger.debugFormatted(logTag, "uploadSignFile: url:{0}", url);

				for (int i = 0; i < myLen; i++) {
					AppLogger.debugFormatted(logTag, "uploadSignFile: fileName:{0}", signFiles[i]);
					uploadSignFile(tokenId, url, signFiles[i]);
				}
			}
		}

		return result;
	}

	private void uploadSignFile(String authId, String url, String signPath) {
		if (!StringUtils.isBlank(signPath)) {
			// signPath is a bare file name; the full path lies under SignFileUtil.signDir, and the
			// terminal and reference numbers are read from that name by deserializeSignParameters.
			String filePath = SignFileUtil.signDir + "/" + signPath;
			Map<String, String> signMap = SignFileUtil.deserializeSignParameters(signPath);
			final String terminalNo = signMap.get("terminalNo");
			final String referenceNo = signMap.get("referenceNo");

			Map<String, String> postParams = new HashMap<>();
			postParams.put("authId", authId);
			postParams.put("terminalNo", terminalNo);
			postParams.put("referenceNo", referenceNo);

			Map<String, String> fileParams = new HashMap<>();
			fileParams.put(AppConstants.KEY_PREFIX + "file", filePath);

			Type type = new SignatureResponseType(this).getType();
			// The callback keeps filePath so that on success it can delete or keep exactly this
			// file.
			SignatureUploadCallback callback = new SignatureUploadCallback(this, terminalNo, referenceNo, filePath);

			VolleyRequester.getInstance().uploadFile(url, postParams, fileParams, type, callback);
		}
	}
}
