/*
 * Second step for device types that offer two link modes. After rejecting an unknown type code
 * from the intent, it lists audio and Bluetooth through a DeviceSettingAdapter, which reports the
 * user's choice to LinkModeHandler as message 20102 carrying the chosen mode. Bluetooth opens
 * DeviceBluetoothSettingActivity for result with request code 40001. Audio stores a DeviceModel
 * without a MAC in DeviceManager and calls queryDeviceInfo directly. Results from the Bluetooth
 * screen are passed through to this screen's caller.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.sdk.shengshua.adapter.DeviceSettingAdapter;
import com.zaltedex.mpos.sdk.shengshua.adapter.model.DeviceLinkModeListItem;
import com.zaltedex.mpos.sdk.shengshua.adapter.model.ItemLoadState;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;

import java.util.ArrayList;

public class DeviceLinkModeSelectActivity extends BaseMPosActivity {
	
	DeviceTypeEnum deviceType;	
	private ListView listView = null;
	private DeviceSettingAdapter adapter;
	private Handler handler = new LinkModeHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes("sdk_act_device_link_mode_select"));
		deviceType = DeviceTypeEnum.find(
				getIntent().getIntExtra("device_type_code", -1));
		if (DeviceTypeEnum.UNKNOWN.equals(deviceType)) {
			ToastUtil.show(this, "未知设备类型", Toast.LENGTH_SHORT);	
			finish();
		} else {
			onDeviceNotFound();
			initList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child's result code is forwarded before deciding whether to close, so the caller
		// sees the same code. Only RESULT_OK closes this screen; any other code leaves the list
		// open so the user can pick again.
		if (requestCode == 40001) {
            setResult(resultCode);
			if (resultCode == Activity.RESULT_OK) {
	            finish();
			}
        }
	}

	private void onDeviceNotFound() {
		listView = (ListView) findViewById(getIdRes("lvDevice"));
	}

	private void initList() {
		ArrayList<ItemLoadState> items = new ArrayList<ItemLoadState>();
		// The list holds exactly these two modes, with audio first.
		items.add(new DeviceLinkModeListItem(this, DeviceLinkModeEnum.AUDIO));
		items.add(new DeviceLinkModeListItem(this, DeviceLinkModeEnum.BLUETOOTH));
		adapter = new DeviceSettingAdapter(this, handler);
		adapter.setItems(items);
		listView.setAdapter(adapter);
	}

	private static class LinkModeHandler extends WeakHandler<DeviceLinkModeSelectActivity> {
		public LinkModeHandler(DeviceLinkModeSelectActivity target) {
			super(target);
		}
		@Override
		protected void dispatch(DeviceLinkModeSelectActivity target, Message msg) {
			if (20102 == msg.what) {
				DeviceLinkModeEnum linkMode = (DeviceLinkModeEnum) msg.obj;
				// Any other value, including a null msg.obj, falls into the audio branch because
				// equals returns false.
				if (DeviceLinkModeEnum.BLUETOOTH.equals(linkMode)) {
					Intent bth = new Intent();
					bth.setClass(target, DeviceBluetoothSettingActivity.class);
					// No clear-keys extra is passed, so the Bluetooth screen uses its default of
					// false.
					bth.putExtra("device_type_code", target.deviceType.getCode());
					bth.putExtra("device_link_mode_code", linkMode.getCode());
					target.startActivityForResult(bth, 
							40001);
				} else {
					DeviceModel model = new DeviceModel();
					model.setDeviceType(target.deviceType);
					model.setLinkMode(DeviceLinkModeEnum.AUDIO);
					DeviceManager.getInstance().updateDeviceModel(model);
					target.queryDeviceInfo(DeviceLinkModeEnum.AUDIO);
				}
			}
		}
	}
}
