/*
 * Listens for scroll-state changes of CustomViewAbove. State 1 disables the children of
 * viewAbove.s, states 0 and 2 enable them again, and any other state changes nothing.
 */
package com.zaltedex.mpos.shengshua.lib;

class ChildrenEnabledListener extends CustomViewAbove.b {

	final CustomViewAbove viewAbove;

	ChildrenEnabledListener(CustomViewAbove viewAbove) {
		super();
		this.viewAbove = viewAbove;
	}

	@Override
	public void a(int scrollState) {
		// Without an s view there are no children to toggle, so the state is ignored.
		if (viewAbove.s == null) {
			return;
		}

		switch (scrollState) {
		case 1:
			viewAbove.s.setChildrenEnabled(false);
			break;
		case 0:
		case 2:
			viewAbove.s.setChildrenEnabled(true);
			break;
		default:
			break;
		}
	}
}
