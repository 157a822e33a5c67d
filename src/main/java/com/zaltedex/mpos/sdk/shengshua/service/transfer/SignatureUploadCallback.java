/*
 * Handles the server's answer to one signature image upload started by SignatureUploadProcessor,
 * holding that upload's terminal number, reference number and file path. On success it clears the
 * terminal's incomplete transaction when SignFileUtil reports both a confirm and a reversal for
 * the file, and otherwise deletes the sign file. On failure it only logs.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.core.java.signfile.SignFileUtil;

import java.io.File;

class SignatureUploadCallback implements ResponseCallback<Object> {

	final String terminalNo;

	/**
	 * Supplies the processor's logTag for every log line written here.
	 */
	final SignatureUploadProcessor out;
	final String filePath;
	final String referenceNo;

	SignatureUploadCallback(SignatureUploadProcessor signatureUploadProcessor, String aTerminalNo, String aReferenceNo,
			String aFilePath) {
		this.out = signatureUploadProcessor;
		this.terminalNo = aTerminalNo;
		this.referenceNo = aReferenceNo;
		this.filePath = aFilePath;
	}

	@Override
	public void onSuccess(ResponseResult<Object> rsst) {
		AppLogger.debugFormatted(out.logTag, "upload_sign_img OK, terminalNo={0}, referenceNo={1}", terminalNo,
				referenceNo);

		// In this branch the sign file is kept and only the incomplete-transaction record is
		// cleared.
		if (SignFileUtil.isConfirmAndReversalExistedBoth(terminalNo, filePath)) {
			// 上传成功，删除冲正记录
			AppLogger.debug(out.logTag, "isConfirmAndReversalExistedBoth is true.");
			boolean removeReversal = TransactionDataManager.getInstance().clearIncompleteTransaction(terminalNo);

			// A failed clear is only logged at debug level with the terminal and reference
			// numbers.
			if (!removeReversal) {
				AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, out.logTag, "upload",
						"isConfirmAndReversalExistedBoth true, but Delete reversal failed",
						new KeyVal("terminalNo", terminalNo).add("referenceNo", referenceNo));
			}

		} else {
			File signFile = new File(filePath);
			AppLogger.debug(out.logTag, "isConfirmAndReversalExistedBoth is false.");

			// The debug line is written only when delete returns false.
			if (!signFile.delete()) {
				AppLogger.debug(out.logTag, "Upload transaction success.");
			}
		}
	}

	@Override
	public void onFailed(ResponseResult<Object> result) {
		AppLogger.debugFormatted(out.logTag, "upload_sign_img fail,terminalNo={0}, referenceNo={1}", terminalNo,
				referenceNo);

		String log = "networkUnavailable, Task return failed";
		AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, out.logTag, "upload", log,
				new KeyVal("terminalNo", terminalNo).add("referenceNo", referenceNo));
	}
}
