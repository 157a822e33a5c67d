/*
 * ListActivity that routes its lifecycle, content and key-up events through a SlidingDelegate,
 * which also receives the behind view. onCreate installs a ListView whose id is android.R.id.list
 * as the content view. Every setContentView overload ends in the two-argument form, which sets the
 * view on the activity first and then hands the same view and params to the delegate.
 */
package com.zaltedex.mpos.shengshua.lib.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SlidingListActivity extends ListActivity {

	private SlidingDelegate delegate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The delegate must exist before the setContentView call below, because the overridden
		// setContentView forwards to it.
		delegate = new SlidingDelegate(this);
		delegate.onCreate(savedInstanceState);

		ListView list = new ListView(this);
		// The android.R.id.list id is what lets ListActivity find this view as its list.
		list.setId(android.R.id.list);
		setContentView(list);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		delegate.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		// Views in the activity's own hierarchy win, and only a null result falls through to the
		// delegate's lookup.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return delegate.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		delegate.onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		delegate.setContentView(v, params);
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		delegate.setBehindContentView(v, params);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The delegate gets the first chance at a key-up, and the default handling runs only when
		// it returns false.
		boolean b_ret = delegate.onKeyUp(keyCode, event);
		if(!b_ret){
			return super.onKeyUp(keyCode, event);
		}
		return b_ret;
	}
	
}
