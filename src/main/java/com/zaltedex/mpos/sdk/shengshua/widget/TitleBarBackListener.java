/*
 * On back click, calls the title bar listener's onBackClick when one is set, then finishes the
 * title bar's context, which must be an Activity.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.app.Activity;
import android.view.View;

class TitleBarBackListener implements View.OnClickListener {
	final CommonTitleBar titleBar;

	TitleBarBackListener(CommonTitleBar titleBar2) {
		titleBar = titleBar2;
	}

	@Override
	public void onClick(View v) {
		if (titleBar.listener != null) {
			titleBar.listener.onBackClick();
		}
		((Activity) titleBar.context).finish();
	}
}
