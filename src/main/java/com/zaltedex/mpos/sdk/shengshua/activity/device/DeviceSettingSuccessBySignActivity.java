/*
 * Screen shown after a device is bound to an account. onCreate loads its layout, reads the device
 * id from DeviceManager and broadcasts that no ROM upgrade is needed. It then fills the phone
 * number, user name, device id and model labels from SdkConstants and that id. The OK button sets
 * result code 60002 and finishes the screen. It is wired only when both the login and admin names
 * are set and the phone label exists. The model comes from the same two-character prefix table as
 * DeviceSettingSuccessActivity.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.constants.SdkConstants;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;

/**
 * 设备绑定界面
 */
public class DeviceSettingSuccessBySignActivity extends BaseMPosActivity {


    private String intentDeviceId;
    private String deviceId;
    private TextView tvPhoneNum;
    private TextView tvUsername;
    private TextView tvDevicetype;
    private TextView tvDeviceId;
    private Button okButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes("sdk_act_device_setting_success_by_sign"));
        // Read from the current device model in DeviceManager; the device_id extra read next is
        // only written to the debug log.
        deviceId = DeviceManager.getInstance().getDeviceModel().getDeviceID();
        intentDeviceId=getIntent().getStringExtra("device_id");
        notifyNoUpgrade();
        onDeviceNotFound();
    }

    private void onDeviceNotFound() {
        AppLogger.debug("mpos_debug","DeviceSettingSuccessBySignActivity:deviceId:"+deviceId);
        AppLogger.debug("mpos_debug","DeviceSettingSuccessBySignActivity:deviceId1:"+intentDeviceId);
        AppLogger.debug("mpos_debug","DeviceSettingSuccessBySignActivity:SdkConstants.LOGIN_NAME:"+SdkConstants.loginName);
        AppLogger.debug("mpos_debug","DeviceSettingSuccessBySignActivity:SdkConstants.ADMIN_NAME:"+SdkConstants.adminName);

        tvPhoneNum = (TextView) findViewById(getIdRes("tv_phone_num"));
        tvUsername=(TextView) findViewById(getIdRes("tv_username"));
        tvDevicetype = (TextView) findViewById(getIdRes("tv_device_type"));
        tvDeviceId = (TextView) findViewById(getIdRes("tv_device_id"));
        // Missing sign-in data shows a toast and leaves the labels at their layout defaults. The
        // OK button gets no listener in this case.
        if(SdkConstants.loginName==null||SdkConstants.adminName==null){
            showToast("签约数据有误，请重新登录");
        }else if(tvPhoneNum==null){
            AppLogger.debug("mpos_debug","tvPhoneNum是空！！！");
        }else {
            // Prefixing with an empty string converts each value to text, so a null device id
            // would show as the word null.
            tvPhoneNum.setText("" + SdkConstants.loginName);
            tvUsername.setText("" + SdkConstants.adminName);
            tvDeviceId.setText("" + deviceId);
            tvDevicetype.setText(onDeviceSetupSuccess(deviceId).getDesc());
            // The button gets its click listener only on this branch.
            okButton = (Button) findViewById(getIdRes("ok"));
            okButton.setOnClickListener(clickListener);
        }
    }

    /**
     * 关闭activity点击监听器
     */
   View.OnClickListener clickListener=new DeviceSettingSuccessBySignResultListener(DeviceSettingSuccessBySignActivity.this);

    public DeviceTypeEnum onDeviceSetupSuccess(String deviceId) {
        // This is the same prefix table as in DeviceSettingSuccessActivity, so change both
        // together. A null id, an id shorter than two characters or an unlisted prefix
        // gives UNKNOWN.
        DeviceTypeEnum type = DeviceTypeEnum.UNKNOWN;
        if (deviceId == null || deviceId.length() < 2) {

        } else {
            // Example: "B4" gives VI, "B1" or "B2" give III, and "B6" gives VIII.
            String typeSub=deviceId.substring(0,2);
            if ("B1".equals(typeSub)||"B2".equals(typeSub)) {
                type = DeviceTypeEnum.III;
            } else
            if ("B3".equals(typeSub)) {
                type = DeviceTypeEnum.V;
            } else
            if ("B4".equals(typeSub)) {
                type = DeviceTypeEnum.VI;
            } else
            if ("B5".equals(typeSub)) {
                type = DeviceTypeEnum.VII;
            } else
            if ("A7".equals(typeSub)||"A9".equals(typeSub)) {
                type = DeviceTypeEnum.I;
            } else
            if ("A8".equals(typeSub)) {
                type = DeviceTypeEnum.II;
            }else
            if ("B6".equals(typeSub)) {
                type = DeviceTypeEnum.VIII;
            }
        }
        return type;
    }

    private void notifyNoUpgrade() {
        // The same broadcast as the unsigned success screen: no extras, sent before the labels are
        // filled.
        Intent intent = new Intent("ACTION_ROM_VERSION_NOUPGRADE");
        sendBroadcast(intent);

    }

}
