/*
 * Map overlay of marker items that forwards taps on the map to a handler supplied by the caller.
 */
package com.zaltedex.mpos.shengshua.map;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MarkerOverlay extends ItemizedOverlay<OverlayItem>{

	private Handler handler;
	public MarkerOverlay(Drawable drawable, MapView mapView,Handler handler) {
		super(drawable, mapView);
		this.handler = handler;
	}

	@Override
	protected boolean onTap(int arg0) {
		System.out.println("item onTap: "+arg0);
		return true;
	}
	

	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1) {
		super.onTap(arg0, arg1);
		// The tapped GeoPoint travels as the message obj with what 0 and arrives 100 ms later.
		// Returning false leaves the tap unconsumed for other listeners.
		Message message = new Message();
		message.obj = arg0;
		handler.sendMessageDelayed(message, 100);
		return false;
	}
}
