/*
 * Runnable that performs a plain click on the given LongPressRelativeLayout when run.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

class PerformClickRunnable implements Runnable {
	final LongPressRelativeLayout layout;

	PerformClickRunnable(LongPressRelativeLayout longPressRelativeLayout) {
		layout = longPressRelativeLayout;
	}

	public void run() {
		layout.performClick();
	}
}
