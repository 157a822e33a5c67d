/*
 * Dialog button listener that finishes PosWorkNoPinActivity for any button, without reading the
 * dialog or the button index.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.DialogInterface;

class PosWorkNoPinFinishListener implements DialogInterface.OnClickListener {
	
	final PosWorkNoPinActivity activity;

	PosWorkNoPinFinishListener(PosWorkNoPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
