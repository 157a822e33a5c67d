/*
 * Answers JavaScript calls from a Cordova web view. It returns the stored user or location as
 * JSON, or builds a record of device, app and location data. Two actions first open a native
 * card-reader or scan screen and reply only once that screen returns. execute stores each call's
 * callback in a field, and onActivityResult later replies through that same field. Both record
 * builders fill a SignContractModel from the AppInfoManager location, OS and app versions and
 * TelephonyManager values, then turn it into a JSONObject through Gson. Any exception while
 * building is reported as one fixed read-failure message.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.utils.PackageUtils;
import com.zaltedex.mpos.sdk.shengshua.constants.SdkConstants;
import com.zaltedex.mpos.sdk.shengshua.activity.RequestActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.txn.SignScanActivity;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.ValueHolder;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.model.SignContractModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserPlugin extends CordovaPlugin {
    /**
     * Each action name is compared with the action string sent from JavaScript and selects one
     * branch in execute.
     */
    public static final String ACTION_USER_INFO = "UserInfo";
    public static final String ACTION_LOCATION = "Location";
    public static final String ACTION_LOCATION_DEVICE_INFO = "LocationDeviceInfo";
    public static final String ACTION_SIGN_CONTRACT_PREPARE = "SignContractPrepare";
    public static final String ACTION_SIGN_CONTRACT_PREPARE_SCAN = "SignXXCardContractPrepare";

    /**
     * Holds the callback of the most recent execute call so onActivityResult can reply to it. A
     * second call made before a launched screen returns replaces the first call's callback.
     */
    public CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Gson gson = new Gson();
        this.callbackContext = callbackContext;
        // These first three checks are separate ifs, but since the names differ at most one
        // matches. UserInfo and Location reply with a JSON string rather than a parsed object.
        if (ACTION_USER_INFO.equals(action)) {
            this.callbackContext.success(gson.toJson(AppInfoManager.getInstance().getUser()));
        }
        if (ACTION_LOCATION.equals(action)) {
            this.callbackContext.success(gson.toJson(AppInfoManager.getInstance().getLocation()));
        }
        if (ACTION_LOCATION_DEVICE_INFO.equals(action)) {
            sendLocationDeviceInfo();
        }
        // The request codes 1 and 17 must match the cases in onActivityResult. The "what" extra of
        // 1 is handed to RequestActivity as it is.
        if (ACTION_SIGN_CONTRACT_PREPARE.equals(action)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this.cordova.getActivity(), RequestActivity.class);
            mIntent.putExtra("what", 1);
            this.cordova.startActivityForResult(this, mIntent, 1);
        } else if (ACTION_SIGN_CONTRACT_PREPARE_SCAN.equals(action)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this.cordova.getActivity(), SignScanActivity.class);
            this.cordova.startActivityForResult(this, mIntent, 17);
        }

        // Returns true for every action. A name that matches no branch gets neither a success nor
        // an error reply.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 expects a DeviceModel in the "device" extra. Request 17 reads the scanned text
        // from the ValueHolder singleton, not from the intent. A result other than RESULT_OK gives
        // each request its own error message.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    DeviceModel deviceModel = (DeviceModel) intent
                            .getSerializableExtra("device");
                    if (deviceModel != null) {
                        // The card-reader path passes an empty short URL and the scan path passes
                        // empty device fields, so one builder serves both.
                        sendSignContractData(deviceModel.getDeviceID(), deviceModel.getPsamNo(), "");
                    } else {
                        callbackContext.error("数据读取失败");
                    }
                } else {
                    callbackContext.error("刷卡器设置失败");
                }
                break;
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    String result = ValueHolder.getInstance().getValue();
                    // TextUtils.isEmpty treats both null and "" as a failed read.
                    if (TextUtils.isEmpty(result)) { // 信息为空
                        callbackContext.error("数据读取失败");
                    } else {
                        sendSignContractData("", "", result);
                    }
                } else {
                    callbackContext.error("扫码失败");
                }
            default:
        }
    }

    /**
     * Builds the full record for a contract flow. Each location field calls getLocation again; if
     * it returns null, the exception reaches the catch and the caller gets the error instead of a
     * partial record.
     */
    private void sendSignContractData(String deviceId, String pcmCardNo, String shortUrl) {
        try {
            Gson gson = new Gson();
            SignContractModel model = new SignContractModel();
            model.deviceId = deviceId;
            model.realName = SdkConstants.adminName;
            // A null PSAM number becomes "" so the key still appears in the JSON, since Gson skips
            // null fields by default.
            model.pcmCardNo = pcmCardNo == null ? "" : pcmCardNo;
            model.longitude = formatParameter(AppInfoManager.getInstance().getLocation().longitude);
            model.latitude = formatParameter(AppInfoManager.getInstance().getLocation().latitude);
            model.provinceName = formatParameter(AppInfoManager.getInstance().getLocation().provinceName);
            model.cityName = formatParameter(AppInfoManager.getInstance().getLocation().cityName);
            model.address = formatParameter(AppInfoManager.getInstance().getLocation().address);
            model.cellStation = formatParameter(AppInfoManager.getInstance().getLocation().cellStation);
            model.operatorCode = formatParameter(AppInfoManager.getInstance().getLocation().operatorCode);
            // Concatenating with "" turns the consume-time values into text before formatParameter
            // sees them.
            model.gpsConsumeTime = formatParameter(AppInfoManager.getInstance().getLocation().gpsConsumeTime + "");
            model.baiduRgcConsumeTime = formatParameter(AppInfoManager.getInstance().getLocation().baiduRgcConsumeTime + "");
            model.locationProvider = formatParameter(AppInfoManager.getInstance().getLocation().locationProvider);
            // The platform code is fixed. The OS release, app version name and build model
            // identify the running device.
            model.platformCode = "1";
            model.platformVersion = formatParameter(Build.VERSION.RELEASE);
            model.mposVersion = formatParameter(PackageUtils.getVersionName(this.cordova.getActivity()));
            model.model = android.os.Build.MODEL;
            // Subscriber ID, operator name and brand fall back to "" when null; the device ID is
            // stored as returned.
            TelephonyManager tm = (TelephonyManager) this.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            model.imei = tm.getDeviceId();
            model.imsi = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
            model.operatorName = tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
            model.brand = android.os.Build.BRAND == null ? "" : android.os.Build.BRAND;
            model.qrCodeUrl = shortUrl;
            // The Gson string is parsed into a JSONObject so Cordova delivers an object to
            // JavaScript rather than a quoted string.
            JSONObject json = new JSONObject(gson.toJson(model));
            callbackContext.success(json);
        } catch (Exception e) {
            callbackContext.error("数据读取失败");
        }
    }

    /**
     * Sends the same device fields as the contract record but no device ID, real name, PSAM number
     * or QR URL. When no location is stored, the location block is skipped, those fields keep
     * their model defaults and the reply still succeeds.
     */
    private void sendLocationDeviceInfo() {
        try {
            Gson gson = new Gson();
            SignContractModel model = new SignContractModel();

            if (AppInfoManager.getInstance().getLocation() != null) {
                model.longitude = formatParameter(AppInfoManager.getInstance().getLocation().longitude);
                model.latitude = formatParameter(AppInfoManager.getInstance().getLocation().latitude);
                model.provinceName = formatParameter(AppInfoManager.getInstance().getLocation().provinceName);
                model.cityName = formatParameter(AppInfoManager.getInstance().getLocation().cityName);
                model.address = formatParameter(AppInfoManager.getInstance().getLocation().address);
                model.cellStation = formatParameter(AppInfoManager.getInstance().getLocation().cellStation);
                model.operatorCode = formatParameter(AppInfoManager.getInstance().getLocation().operatorCode);
                model.gpsConsumeTime = formatParameter(AppInfoManager.getInstance().getLocation().gpsConsumeTime + "");
                model.baiduRgcConsumeTime = formatParameter(AppInfoManager.getInstance().getLocation().baiduRgcConsumeTime + "");
                model.locationProvider = formatParameter(AppInfoManager.getInstance().getLocation().locationProvider);
            }

            model.platformCode = "1";
            model.platformVersion = formatParameter(Build.VERSION.RELEASE);
            model.mposVersion = formatParameter(PackageUtils.getVersionName(this.cordova.getActivity()));
            model.model = android.os.Build.MODEL;
            TelephonyManager tm = (TelephonyManager) this.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            model.imei = tm.getDeviceId();
            model.imsi = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
            model.operatorName = tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
            model.brand = android.os.Build.BRAND == null ? "" : android.os.Build.BRAND;

            JSONObject json = new JSONObject(gson.toJson(model));
            callbackContext.success(json);
        } catch (Exception e) {
            callbackContext.error("数据读取失败");
        }
    }

    /**
     * Maps null and "" to "" and returns any other text unchanged. For example null gives "" and
     * "abc" gives "abc", so in effect only null is changed.
     */
    private String formatParameter(String content) {
        if (content == null || content.length() == 0) {
            return "";
        }
        return content;
    }

}
