/*
 * Sets up a LocationClient at construction, with a LocationReceiver as its listener; start()
 * begins requests and stop() unregisters the listener and stops the client. The receiver reads
 * context, callback and collectCellInfo from here, and after a fix with a city it stores the
 * result, calls the callback and stops this reporter. A static locationEnabled flag, shared by all
 * instances, records whether the latest fix had a city.
 */
package com.zaltedex.mpos.shengshua.framework;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.map.BaseLocationListener;
import com.zaltedex.mpos.shengshua.model.MyLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationReporter {
    /**
     * Starts true, so getLocationEnabled reports true before any fix arrives; only the
     * package-private setter, used by LocationReceiver, changes it.
     */
    private static Boolean locationEnabled = true;
    Context context;
    LocationCallback callback;
    private LocationClient locationClient;
    /**
     * Built in the field initializer, which runs before the constructor body calls initClient, so
     * registerLocationListener gets a non-null listener.
     */
    BaseLocationListener locationListener = new LocationReceiver(this);

    public static Boolean getLocationEnabled() {
        return locationEnabled;
    }

    static void setLocationEnabled(Boolean locationEnabled) {
        LocationReporter.locationEnabled = locationEnabled;
    }

    public LocationReporter(Context context, LocationCallback callback) {
        this.callback = callback;
        this.context = context;
        initClient();
    }

    /**
     * requestLocation asks for a fix right after the client starts.
     */
    public void start() {
        locationClient.start();
        locationClient.requestLocation();
    }

    private void initClient() {
        // Uses the application context, not the one passed in.
        locationClient = new LocationClient(ClientApp.instance.getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();

        option.setTimeOut(30);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.disableCache(true);
        // Address output is switched on; the receiver rejects any fix that has no city name.
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(option);
    }

    /**
     * Called by LocationReceiver after its first fix with a city.
     */
    public void stop() {
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
    }

    /**
     * Returns a JSON string that always has operatorName. A GSM cell adds cid and lac; a CDMA cell
     * adds baseId, latitude and longitude, all as strings; any other or null cell location adds
     * nothing. Example: a GSM cell with cid 123 and lac 45 gives operatorName, "cid":"123" and
     * "lac":"45". On a JSONException the fields put so far are still returned.
     */
    protected String collectCellInfo() {
        JSONObject ret = new JSONObject();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = telephonyManager.getCellLocation();
            ret.put("operatorName", telephonyManager.getSimOperator());
            if (cellLocation instanceof GsmCellLocation) {
                ret.put("cid",
                        String.valueOf(((GsmCellLocation) cellLocation).getCid()));
                ret.put("lac",
                        String.valueOf(((GsmCellLocation) cellLocation).getLac()));
            } else if (cellLocation instanceof CdmaCellLocation) {
                ret.put("baseId",
                        String.valueOf(((CdmaCellLocation) cellLocation)
                                .getBaseStationId()));
                ret.put("latitude",
                        String.valueOf(((CdmaCellLocation) cellLocation)
                                .getBaseStationLatitude()));
                ret.put("longitude",
                        String.valueOf(((CdmaCellLocation) cellLocation)
                                .getBaseStationLongitude()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Called by the receiver once per accepted fix, before the reporter stops.
     */
    public interface LocationCallback {
        void onLocation(MyLocation myLoc);
    }
}
