/*
 * On click, copies the input delegator's isEnabled result into the keyboard's shown flag, then has
 * the keyboard update its visibility.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.view.View;

class KeyboardClickListener implements View.OnClickListener {
	final KeyboardView keyboardView;

	KeyboardClickListener(KeyboardView keyboardView) {
		this.keyboardView = keyboardView;
	}

	@Override
	public void onClick(View v) {
		keyboardView.shown = keyboardView.inputDelegator.isEnabled();
		keyboardView.updateVisibility();
	}
}
