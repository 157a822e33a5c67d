/*
 * Screen shown after a device setting succeeds. onCreate loads the layout, reads the connected
 * device's id from DeviceManager and broadcasts that no ROM upgrade is needed. It then fills the
 * device id and model labels and wires the OK button to close the screen. The model label comes
 * from onDeviceSetupSuccess, which maps the first two characters of the id to a DeviceTypeEnum.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;

/**
 * 设备系统设置成功界面
 */
public class DeviceSettingSuccessActivity extends BaseMPosActivity {

    private String intentDeviceId;
	private String deviceId;
    private Button okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes("sdk_act_device_setting_success"));
		// The id shown comes from DeviceManager's current device model, not from the intent extra
		// read next.
		deviceId = DeviceManager.getInstance().getDeviceModel().getDeviceID();
        intentDeviceId=getIntent().getStringExtra("device_id");
        // The broadcast goes out before any view is filled, each time the activity is created.
        notifyNoUpgrade();
		onDeviceNotFound();
	}

	private void onDeviceNotFound() {
        AppLogger.debug("mpos_debug","DeviceSettingSuccessActivity:deviceId:"+deviceId);
        AppLogger.debug("mpos_debug","DeviceSettingSuccessActivity:deviceId1:"+intentDeviceId);
		TextView tvDevicetype = (TextView) findViewById(getIdRes("tv_device_type"));
		TextView tvDeviceId = (TextView) findViewById(getIdRes("tv_device_id"));
		// The labels are filled only when the id is non-empty; otherwise the layout's default text
		// stays.
		if (tvDeviceId != null && StringUtils.isNotEmpty(deviceId)) {
			tvDeviceId.setText(""+deviceId);
            tvDevicetype.setText(onDeviceSetupSuccess(deviceId).getDesc());
		}

        // The OK button is wired even when the labels were skipped, so the screen can still be
        // closed.
        okButton=(Button)findViewById(getIdRes("ok"));
        okButton.setOnClickListener(clickListener);
	}

	/**
	 * 设备型号判断,<br/>
	 * 根据deviceId前两位判断设备型号
	 * 
	 * @param deviceId
	 *            设备号
	 */
	public DeviceTypeEnum onDeviceSetupSuccess(String deviceId) {
        // Example: an id starting with "B3" gives V, "A9" gives I, and an unlisted prefix such as
        // "C1" or a null id leaves UNKNOWN.
        DeviceTypeEnum type = DeviceTypeEnum.UNKNOWN;
        if (deviceId == null) {

		} else {
            String typeSub=deviceId.substring(0,2);
            AppLogger.debug("mpos_debug", "typeSub:" + typeSub);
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
			} else
              if ("B6".equals(typeSub)) {
                  type = DeviceTypeEnum.VIII;
              }
		}
        return type;
	}

	/**
	 * 关闭activity点击监听器
	 */
    View.OnClickListener clickListener=new DeviceSettingSuccessCloseListener(DeviceSettingSuccessActivity.this);

	private void notifyNoUpgrade() {
        // An implicit broadcast with no extras; only receivers registered for this action string
        // get it.
        Intent intent = new Intent("ACTION_ROM_VERSION_NOUPGRADE");
         sendBroadcast(intent);

    }

}
