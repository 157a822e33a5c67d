/*
 * When run, it clears the layout's pressed flag, cancels its pending release task, then performs a
 * long click.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

class LongPressCheckRunnable implements Runnable {
	final LongPressRelativeLayout layout;

	LongPressCheckRunnable(LongPressRelativeLayout longPressRelativeLayout) {
		layout = longPressRelativeLayout;
	}

	public void run() {
		layout.pressed = false;
		layout.removeCallbacks(layout.releaseRunnable);

		layout.performLongClick();
	}
}
