/*
 * Handles the failure dialog's button: it removes the activity's verification fragment through the
 * liveness SDK and then finishes the activity, so acknowledging the failure closes the camera
 * screen.
 */
package com.zaltedex.mpos.shengshua.activity.camera;

import android.content.DialogInterface;

class FailureDialogClickListener implements DialogInterface.OnClickListener {
	
	final FailureDialogRunnable runnable;
	FailureDialogClickListener (FailureDialogRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		com.zaltevio.face.yitulivenessdetectionsdk.sdk.LivenessDetectionSDK.removeFragment(runnable.listener.activity.verificationFragment, runnable.listener.activity);
		runnable.listener.activity.finish();
	}
}
