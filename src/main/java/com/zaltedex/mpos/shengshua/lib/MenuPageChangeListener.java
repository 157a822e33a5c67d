/*
 * Maps page positions reported through CustomViewAbove.a to the menu's callbacks: position 0 calls
 * e, 1 calls g and 2 calls f, each only when it is set. Offset updates are ignored.
 */
package com.zaltedex.mpos.shengshua.lib;

class MenuPageChangeListener implements CustomViewAbove.a {

	final SlidingMenu menu;

	MenuPageChangeListener(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
	}

	// 按页位置通知对应的监听器
	@Override
	public void a(int position) {
		if (position == 0) {
			if (menu.e != null) {
				menu.e.a();
			}
		} else if (position == 1) {
			if (menu.g != null) {
				menu.g.a();
			}

		} else if (position == 2) {
			if (menu.f != null) {
				menu.f.a();
			}
		}
	}

}
