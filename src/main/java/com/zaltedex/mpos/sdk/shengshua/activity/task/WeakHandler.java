/*
 * Handler that holds its target only through a WeakReference and passes each message to dispatch
 * while the target is still reachable; messages that arrive after it is collected are dropped.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
	private WeakReference<T> target;

	public WeakHandler(T obj) {
		target = new WeakReference<T>(obj);
	}
	
	/**
	 * Delivers on the given looper; the one-argument constructor uses the creating thread's
	 * looper.
	 */
	public WeakHandler(T obj, Looper looper) {
		super(looper);
		target = new WeakReference<T>(obj);
	}

	@Override
	public void handleMessage(Message msg) {
		if (target.get() != null) {
			dispatch(target.get(), msg);
		}
	}

	protected abstract void dispatch(T target, Message msg);
}
