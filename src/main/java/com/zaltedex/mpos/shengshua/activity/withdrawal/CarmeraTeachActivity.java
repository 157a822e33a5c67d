/*
 * Shows a fixed camera-settings help page: it inflates active_carmera_teach and sets the title,
 * with no data loading or click handling.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.os.Bundle;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;

/**
 * 摄像头设置页面
 */
public class CarmeraTeachActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.active_carmera_teach);
	}

	@Override
	protected void setupViews() {
		setTitleText(R.string.carmera_teach);
	}
}
