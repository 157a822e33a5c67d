/*
 * EditText used on the login screen; it adds only the two-argument constructor used for XML
 * inflation.
 */
package com.zaltedex.mpos.shengshua.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录页的输入框
 */
public class LineEditText extends EditText {

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
