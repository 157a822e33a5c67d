/*
 * Listener that LocationReporter registers. It turns a fix into a MyLocation by copying
 * coordinates and address fields, adding the reporter's cell-tower JSON and, when the SIM is
 * ready, phone and SIM identifiers. The result is stored in AppInfoManager and passed to the
 * reporter's callback if there is one. The reporter is then stopped, so one fix with a city ends
 * updates. A fix without a city only sets the shared locationEnabled flag to false.
 */
package com.zaltedex.mpos.shengshua.framework;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.map.BaseLocationListener;
import com.zaltedex.mpos.shengshua.model.MyLocation;
import com.zaltedex.mpos.shengshua.token.NetworkUtils;

class LocationReceiver extends BaseLocationListener {
    final LocationReporter reporter;

    LocationReceiver(LocationReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void handleLocation(BDLocation location) {
        // A non-empty city name is the test for a usable fix; a null location or empty city goes
        // to the else branch.
        if (null != location && !TextUtils.isEmpty(location.getCity())) {
            MyLocation myLoc = new MyLocation();
            // Numeric values are turned into strings by joining them to an empty string.
            myLoc.latitude = "" + location.getLatitude();
            myLoc.longitude = "" + location.getLongitude();
            myLoc.provinceName = location.getProvince();
            myLoc.cityName = location.getCity();
            myLoc.districtName = location.getDistrict();
            myLoc.address = location.getAddrStr();
            myLoc.locationProvider = "" + location.getLocType();
            myLoc.cellStation = reporter.collectCellInfo();
            TelephonyManager phoneManager = (TelephonyManager) reporter.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The telephony fields stay unset unless the SIM reports SIM_STATE_READY.
            if (phoneManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                myLoc.imsi = phoneManager.getSubscriberId();
                myLoc.mobileDeviceId = phoneManager.getDeviceId();
                myLoc.networkType = NetworkUtils.getNetworkType(phoneManager);
                myLoc.operatorName = phoneManager.getNetworkOperator();
                myLoc.simOperatorCode = phoneManager.getSimOperator();
                myLoc.telephoneNumber = phoneManager.getLine1Number();
                myLoc.simSerialNumber = phoneManager.getSimSerialNumber();
            }

            AppInfoManager.getInstance().setLocation(myLoc);
            if (reporter.callback != null) {
                reporter.callback.onLocation(myLoc);
            }

            // The flag is set before stop, so readers see success even as updates end.
            LocationReporter.setLocationEnabled(true);
            reporter.stop();

        } else {
            LocationReporter.setLocationEnabled(false);
        }
    }
}
