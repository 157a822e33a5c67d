/*
 * Deferred action on the delegate's menu. When showing, it calls b(false) if immediate and
 * a(false) otherwise; when not showing, it calls c(false).
 */
package com.zaltedex.mpos.shengshua.lib.app;

class ToggleRunnable implements Runnable {

	final boolean showing;
	final boolean immediate;
	final SlidingDelegate delegate;

	ToggleRunnable(SlidingDelegate delegate, boolean showing, boolean immediate) {
		this.delegate = delegate;
		this.showing = showing;
		this.immediate = immediate;
	}

	@Override
	public void run() {
		if (showing) {
			if (immediate) {
				delegate.menu.b(false);
			} else {
				delegate.menu.a(false);
			}
		} else {
			delegate.menu.c(false);
		}
	}
}
