/*
 * Passes each location the Baidu client delivers through handleLocation to onLocationReceived,
 * which does nothing by default, so a subclass may override either step.
 */
package com.zaltedex.mpos.shengshua.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位回调：子类覆盖 handleLocation 或 onLocationReceived，两者是同一个钩子
 */
public abstract class BaseLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		handleLocation(location);
	}

	public void handleLocation(BDLocation location) {
		onLocationReceived(location);
	}

	public void onLocationReceived(BDLocation location) {
	}
}
