/*
 * Lets the user place a store marker on a Baidu map. onCreate centres a marker on the latitude and
 * longitude extras when both are nonzero. The handler given to the MarkerOverlay receives
 * GeoPoints in msg.obj. Each one becomes the new point and the package-private latitude and
 * longitude, and the marker moves there with animation. The next button is handled by
 * StoreMapConfirmClickListener.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.map.MarkerOverlay;

public class InputStoreMapActivity extends BaseActivity {

    private MapView mapView;
    private MapController mapController;
    private MarkerOverlay poiOverlay;

    private GeoPoint point;
    /**
     * Degrees of the current point, 0 until a point is set.
     */
    float latitude;
    float longitude;

    private Button nextButton;

    View.OnClickListener clickListener = new StoreMapConfirmClickListener(this);
    private Handler handler = new InputStoreMapHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.activity_input_store_map);
        latitude = getIntent().getFloatExtra("latitude", 0);
        longitude = getIntent().getFloatExtra("longitude", 0);
        // Both extras default to 0, and a 0 in either one means no initial point. For example,
        // 31.23 becomes about 31230000 microdegrees. There is no animation, so the map opens
        // already centred, and showPoint needs the overlay built in setupViews.
        if (Float.compare(latitude, 0f) != 0 && Float.compare(longitude, 0) != 0) {
            point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
            showPoint(point, false);
        }
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void setupViews() {
        setTitleText("地图");
        nextButton = (Button) findViewById(R.id.btn_next);

        mapView = (MapView) findViewById(R.id.poi_mapView);
        mapController = mapView.getController();
        mapController.setZoom(14.0F);
        // Built-in zoom controls let the user adjust the level set to 14 above.
        mapView.setBuiltInZoomControls(true);
        Drawable bubble = getResources().getDrawable(R.drawable.pink);
        poiOverlay = new MarkerOverlay(bubble, mapView, handler);
        mapView.getOverlays().clear();
        mapView.getOverlays().add(poiOverlay);

        nextButton.setOnClickListener(clickListener);
    }

    /**
     * Replaces any earlier marker so only one remains; effect chooses animation over an instant
     * jump.
     */
    private void showPoint(final GeoPoint point, boolean effect) {
        poiOverlay.removeAll();
        OverlayItem poiOverlayItem = new OverlayItem(point, "", "");
        poiOverlay.addItem(poiOverlayItem);
        mapView.refresh();
        if (effect)
            mapView.getController().animateTo(point);
        else
            mapController.setCenter(point);
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.destroy();
        super.onDestroy();
    }

    private static class InputStoreMapHandler extends WeakHandler<InputStoreMapActivity> {

        public InputStoreMapHandler(InputStoreMapActivity owner) {
            super(owner);
        }

        @Override
        protected void dispatch(InputStoreMapActivity owner, Message msg) {
            // msg.obj must hold a GeoPoint. Dividing by 1E6f converts back to degrees, e.g.
            // 31230000 gives 31.23.
            owner.point = (GeoPoint) msg.obj;
            owner.latitude = owner.point.getLatitudeE6() / 1E6f;
            owner.longitude = owner.point.getLongitudeE6() / 1E6f;
            owner.showPoint(owner.point, true);
        }
    }
}
