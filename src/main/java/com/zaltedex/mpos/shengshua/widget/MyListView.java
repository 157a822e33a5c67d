/*
 * ListView for selection pages; it keeps only the constructor used when inflating from XML.
 */
package com.zaltedex.mpos.shengshua.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 选择页面的列表
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
