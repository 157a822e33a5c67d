/*
 * PreferenceActivity counterpart of the sliding list screen: lifecycle, content, view lookup and
 * key-up events all pass through a SlidingDelegate. Content set through any setContentView
 * overload reaches the activity first and then the delegate, while behind views go to the delegate
 * alone.
 */
package com.zaltedex.mpos.shengshua.lib.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingPreferenceActivity extends PreferenceActivity {

	private SlidingDelegate delegate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The delegate is created before super.onCreate. Any setContentView reached during the
		// superclass's onCreate goes through the override and needs a delegate to forward to.
		delegate = new SlidingDelegate(this);
		super.onCreate(savedInstanceState);
		delegate.onCreate(savedInstanceState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		delegate.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		// A view found in the activity's own hierarchy is returned as is; only when the lookup
		// gives null is the delegate asked.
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
		// Key-up events reach the default handling only when the delegate did not consume them,
		// that is when it returned false.
		boolean b_ret = delegate.onKeyUp(keyCode, event);
		if(!b_ret){
			return super.onKeyUp(keyCode, event);
		}
		return b_ret;
	}

}
