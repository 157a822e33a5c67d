/*
 * Runnable that calls UploadSignatureManager to upload signature slips and reports the boolean
 * outcome to PrintActivity's handler. A success posts MSG_UPLOAD_SUCCESS (2), and a failure posts
 * MSG_UPLOAD_FAIL (3). The upload runs on whichever thread executes run, and the handler carries
 * the result back.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.UploadSignatureManager;

/**
 * 上传签购单的异步任务
 */
class UploadSignatureTask implements Runnable {

	// 上传成功
	public static final int MSG_UPLOAD_SUCCESS = 2;

	// 上传失败
	public static final int MSG_UPLOAD_FAIL = 3;

	final PrintActivity activity;

	UploadSignatureTask(PrintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The upload call blocks until it returns its boolean result.
		boolean result = UploadSignatureManager.getInstance()
				.uploadSignatureByNo((Integer) null);
		AppLogger.debugFormatted(activity.tag, "uploadSignature-e, result={}",
				result);
		if (result) {
			// 通知签购单上传成功
			activity.handler.obtainMessage(MSG_UPLOAD_SUCCESS).sendToTarget();
		} else {
			// 通知签购单上传失败
			activity.handler.obtainMessage(MSG_UPLOAD_FAIL).sendToTarget();
		}
	}
}
