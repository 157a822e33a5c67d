/*
 * Receives liveness verification outcomes from the SDK and, for each one, queues a success or
 * failure dialog onto the UI thread before saving the first captured image through the activity.
 * Only the success path also hands the image to onFaceCaptured. Save errors, including an empty or
 * null image list, are caught and logged, and since the dialog was queued first it still appears.
 */
package com.zaltedex.mpos.shengshua.activity.camera;

import android.util.Log;

import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener;

import java.util.List;

/**
 * Listener for liveness detection results
 */
class LivenessResultListener implements VerificationResultListener {

	final FaceCameraActivity activity;

	LivenessResultListener(FaceCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVerificationSuccess(float score, String result, List<byte[]> images, String extra) {
		activity.runOnUiThread(new SuccessDialogRunnable(this, result));
		// Save the captured face image
		try {
			byte[] imageData = images.get(0);
			activity.onFaceCaptured(imageData);
			String path = activity.saveFace(imageData);
			Log.i(activity.logTag, "save face to " + path);
		} catch (Exception e) {
			Log.e(activity.logTag, "save face failed ", e);
		}
	}

	@Override
	public void onVerificationFailed(VerificationFailReason failReason, float score, String result, List<byte[]> images,
			String extra) {
		// The enum constant's name, not a localized text, becomes the dialog's reason.
		String reason = failReason.name();
		activity.runOnUiThread(new FailureDialogRunnable(this, reason, score));
		// Save the captured face image
		try {
			byte[] imageData = images.get(0);
			String path = activity.saveFace(imageData);
			Log.i(activity.logTag, "save face to " + path);
		} catch (Exception e) {
			Log.e(activity.logTag, "save face failed ", e);
		}
	}

}
