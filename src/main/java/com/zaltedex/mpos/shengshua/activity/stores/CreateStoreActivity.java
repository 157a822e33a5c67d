/*
 * Collects a new store's name, phone, industry type, address and map position, then registers the
 * store with the server and logs the merchant in. Results reaching onActivityResult fill shared
 * fields by request code: 1 for the industry and its subclass, 9 for the address parts, and 264
 * for a map point. submitCreateStore later reads those fields into one POST bundle. A successful
 * create (request 1) leads straight into requestAuthLogin (request 2), whose user is stored before
 * the login screen opens. The Baidu location client runs alongside a map that showLocation keeps
 * to a single marker.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.LoginActivity;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.framework.SessionPrefs;
import com.zaltedex.mpos.shengshua.map.BaseLocationListener;
import com.zaltedex.mpos.shengshua.map.MarkerOverlay;
import com.zaltedex.mpos.shengshua.model.City;
import com.zaltedex.mpos.shengshua.model.District;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.Poi;
import com.zaltedex.mpos.shengshua.model.Province;
import com.zaltedex.mpos.shengshua.model.User;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

public class CreateStoreActivity extends BaseActivity implements ResultCallback {

    /**
     * Given to the marker overlay as its message target; its dispatch ignores every message.
     */
    private Handler mapHandler = new CreateStoreHandler(this);
    /**
     * Registered with locationClient in initMapView, and registered again in onResume after onStop
     * has unregistered it.
     */
    BaseLocationListener locationListener = new CreateStoreLocationListener(this);
    LocationClient locationClient;

    MapView mapView;
    private MapController mapController;
    private MarkerOverlay poiOverlay;

    EditText storeNameInput;
    private EditText phoneInput;
    private Button industryButton;
    private Button addressButton;
    private Button nextButton;

    /**
     * Street text for the store; like province, city and district, it is only assigned from
     * request code 9 results.
     */
    String address;

    Province province;
    City city;
    District district;

    /**
     * Top-level industry and its subclass from request code 1; submitCreateStore dereferences
     * both, so an industry must be chosen before submitting.
     */
    Poi parentPoi;
    Poi poiType;

    /**
     * Baidu bd09ll degrees; every check needs both values nonzero, so 0 in either one means no
     * position yet.
     */
    float latitude;
    float longitude;
    /**
     * Required KEY_AUTHID extra, sent with both the create request and the auth-login request.
     */
    private String authId;

    View.OnClickListener clickListener = new CreateStoreClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.activity_create_store);
        this.authId = getIntent().getStringExtra("KEY_AUTHID");
        // A null or empty id shows a toast and finishes; finish only schedules the close, so the
        // rest of the lifecycle still starts.
        if (authId == null || authId.length() == 0) {
            showToast("参数错误");
            finish();
        }
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void setupViews() {
        setTitleText(getString(R.string.store_create));

        storeNameInput = (EditText) findViewById(R.id.stroe_name);
        phoneInput = (EditText) findViewById(R.id.stroe_tel);
        industryButton = (Button) findViewById(R.id.stroe_industry);
        addressButton = (Button) findViewById(R.id.stroe_address);
        nextButton = (Button) findViewById(R.id.btn_next);

        industryButton.setOnClickListener(clickListener);
        addressButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        initMapView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled chooser, only shows a toast and leaves every
        // field as it was.
        if (resultCode != Activity.RESULT_OK) {
            showToast(R.string.error_operation_cancel);
        } else {
            // The label joins parent and subclass names with a dash, e.g. parent Food and subclass
            // Noodles read Food-Noodles.
            if (requestCode == 1) {
                this.parentPoi = (Poi) data.getSerializableExtra("data");
                this.poiType = (Poi) data.getSerializableExtra("subClass");
                industryButton.setText(parentPoi.name + "-" + poiType.name);
            }
            if (requestCode == 9) {
                address = data.getStringExtra("data_address");
                province = (Province) data.getSerializableExtra("data_private");
                city = (City) data.getSerializableExtra("data_city");
                district = (District) data.getSerializableExtra("data_district");
                // Province, city and address must all be present before the label changes;
                // district is optional. For names A, B and C with address X the label reads
                // A,B,C,X, or A,B,X without a district. The fields are still assigned when the
                // label is skipped.
                if (province != null && city != null && address != null) {
                    String addressString = province.name + "," + city.name;
                    if (district != null) {
                        addressString = addressString + "," + district.name;
                    }
                    addressString = addressString + "," + address;
                    addressButton.setText(addressString);
                }
            }

            if (requestCode == 264) {
                latitude = data.getFloatExtra("latitude", 0);
                longitude = data.getFloatExtra("longitude", 0);
                // A point is only shown when both coordinates are nonzero. MapPositionRunnable
                // reads latitude and longitude when it runs, on the UI thread.
                if (Float.compare(latitude, 0f) != 0 && Float.compare(longitude, 0) != 0) {
                    runOnUiThread(new MapPositionRunnable(this));
                }
            }
        }
    }

    /**
     * Preconditions: parentPoi, poiType, province and city are non-null, since each is
     * dereferenced. The form goes out as a POST with request code 1, which onSuccess case 1
     * handles.
     */
    final void submitCreateStore() {
        Bundle args = new Bundle();
        args.putString("parentPoiTypeId", parentPoi.id);
        args.putString("parentPoiTypeName", parentPoi.name);
        args.putString("poiTypeId", poiType.id);
        args.putString("poiTypeName", poiType.name);
        args.putString("authId", this.authId);
        // deviceId, terminalNo and merchantName are always sent as empty strings.
        args.putString("deviceId", "");
        args.putString("terminalNo", "");
        args.putString("merchantName", "");
        args.putString("storeName", storeNameInput.getText().toString().trim());
        args.putString("provinceId", province.id);
        args.putString("provinceName", province.name);
        args.putString("cityId", city.id);
        args.putString("cityName", city.name);
        // A missing district is sent as an empty id and name rather than being left out.
        args.putString("districtId", district != null ? district.id : "");
        args.putString("districtName", district != null ? district.name : "");
        args.putString("address", address);
        args.putString("telephone", phoneInput.getText().toString().trim());
        // Coordinates are sent as Float text, e.g. 121.47 becomes "121.47"; an unset position
        // sends "0.0".
        args.putString("longitudeBaidu", "" + longitude);
        args.putString("latitudeBaidu", "" + latitude);

        // The inherited userId prefixes the command path.
        String url = userId + "/command/store/create";
        MPosRequestTask<MPosResult> req = new MPosRequestTask<MPosResult>(
                this, "", url, "POST", args, 1, this);
        // The Gson type token hands the task the generic type the reply is parsed into.
        req.setType(new QueryListTypeToken(this).getType());
        // The matching hideLoading runs at the top of onSuccess.
        showLoading();
        req.execute();
    }

    private void initMapView() {
        mapView = (MapView) findViewById(R.id.poi_mapView);
        mapController = mapView.getController();
        mapController.enableClick(true);
        mapController.setZoom(14.0F);

        Drawable bubble = getResources().getDrawable(R.drawable.pink);
        poiOverlay = new MarkerOverlay(bubble, mapView, mapHandler);
        // Clearing first leaves poiOverlay as the only overlay on the map.
        mapView.getOverlays().clear();
        mapView.getOverlays().add(poiOverlay);

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);

        // GPS on, full address info, Baidu bd09ll coordinates, a repeat request every 5000 ms, and
        // a timeout of 30.
        LocationClientOption option = new LocationClientOption();
        option.setTimeOut(30);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.disableCache(false);
        locationClient.setLocOption(option);
        locationClient.start();

        mapView.setOnClickListener(new OpenStoreMapClickListener(this));
    }

    /**
     * Keeps exactly one marker by removing the old items before adding the new one. With effect
     * true the map animates to the point, and with false it jumps there. Nothing is drawn once the
     * activity is finishing, so a late call does not touch a closing map.
     */
    void showLocation(final GeoPoint point, boolean effect) {
        if (!isFinishing()) {
            poiOverlay.removeAll();
            OverlayItem overlayItem = new OverlayItem(point, "", "");
            poiOverlay.addItem(overlayItem);
            mapView.refresh();
            if (effect)
                mapView.getController().animateTo(point);
            else
                mapController.setCenter(point);
        }
    }

    /**
     * Alert with confirm and cancel buttons; both listeners are built with this activity.
     */
    void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.confirm),
                new ConfirmCreateStoreClickListener(this));
        builder.setNegativeButton(getString(R.string.cancel),
                new DismissDialogClickListener(this));
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Location updates stop whenever the activity stops; onResume restarts them only while no
        // position is set.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The MapView follows the activity lifecycle: it is paused here, resumed in onResume and
        // destroyed in onDestroy.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null)
            mapView.onResume();
        // With a known position the marker is redrawn with animation. For example, 31.23 becomes
        // about 31230000 microdegrees, truncated by the int cast.
        if (Float.compare(latitude, 0f) != 0 && Float.compare(longitude, 0) != 0) {
            showLocation(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), true);
        } else if (locationClient != null && !locationClient.isStarted()) {
            // Without a position yet, the location that onStop stopped starts again.
            locationClient.registerLocationListener(locationListener);
            locationClient.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.destroy();
        super.onDestroy();
    }

    /**
     * Request code 2 logs the merchant in by authId once the store exists.
     */
    private void requestAuthLogin() {
        Bundle args = new Bundle();
        args.putString("authId", this.authId);

        String url = userId + "/command/merchant/authLogin";
        MPosRequestTask<MPosResult> req = new MPosRequestTask<MPosResult>(
                this, "", url, "POST", args, 2, this);
        req.setType(new CreateStoreResultTypeToken(this).getType());
        showLoading();
        req.execute();
    }

    @Override
    public void onSuccess(int reqCode, MPosResult result) {
        hideLoading();
        // Request 1 chains into request 2. Request 2 stores the returned user in AppInfoManager
        // and its login name in SessionPrefs, then opens the login screen.
        switch (reqCode) {
            case 1:
                showToast(getString(R.string.create_store_ok));
                requestAuthLogin();
                break;
            case 2:
                User appUser = (User) result.getData();
                AppInfoManager.getInstance().setUser(appUser);
                SessionPrefs.getInstance().setLoginName(appUser.loginName);
                navigateToLogin();
                break;
            default:
                break;
        }
    }

    private void navigateToLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("jump", 2);
        startActivity(intent);
        // Finishing removes this form, so Back from the login screen does not return to it.
        finish();
    }

    @Override
    public void onFailure(int reqCode, MPosResult result) {
        // Failures of either request go to the inherited handleError.
        handleError(result);
    }

    private static class CreateStoreHandler extends WeakHandler<CreateStoreActivity> {

        public CreateStoreHandler(CreateStoreActivity owner) {
            super(owner);
        }

        @Override
        protected void dispatch(CreateStoreActivity owner, Message msg) {
        }
    }
}
