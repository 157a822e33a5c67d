/*
 * Entry screen for choosing a card reader type, shared by general settings and contract signing;
 * the intent action decides the global SdkConstants.signMode. It lists types VI, VII and VIII for
 * manual choice. When a type code comes from customModel or the "device_type" extra, it routes at
 * once: I, II and VI connect by audio, III to V open link-mode selection, and VII and VIII open
 * Bluetooth search. SelectionHandler applies similar routing to list picks and rejects a type that
 * differs from customModel's bound type. Child screens started with request 40001 report back
 * through onActivityResult.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.sdk.shengshua.adapter.DeviceSettingAdapter;
import com.zaltedex.mpos.sdk.shengshua.adapter.model.DeviceTypeListItem;
import com.zaltedex.mpos.sdk.shengshua.adapter.model.ItemLoadState;
import com.zaltedex.mpos.sdk.shengshua.constants.SdkConstants;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

import java.util.ArrayList;

public class DeviceSettingMainActivity extends BaseMPosActivity {
	
	private ListView listView;
	private DeviceSettingAdapter adapter;
	private Handler handler = new SelectionHandler(this);
	private DeviceTypeEnum deviceType;
	private String deviceTypeText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes("sdk_act_device_setting_main"));
		//普通设置界面，和签约界面都引用的是这个界面，action需要用来区分
		if (getIntent().getAction() != null && getIntent().getAction().equals("SignContractPrepare"))
		{
			AppLogger.debug("devtag", "来自于签约界面");
			// signMode is static, so every launch of this screen overwrites it and it reflects
			// only the most recent entry path.
			SdkConstants.signMode = true;
		}
		else {
			AppLogger.debug("devtag", "来自于一般设置界面");
			SdkConstants.signMode = false;
		}
		// Expected to hold a numeric type code as text; a blank value means no automatic routing,
		// and the user picks from the list.
		deviceTypeText = getIntent().getStringExtra("device_type");
		onDeviceNotFound();
		initList();
		closeDeviceLink();
		routeByDeviceType();
	}

	@Override
	protected void onDestroy() {
		adapter = null;
		listView = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 40001) {
            setResult(resultCode);
            // Result code 60001 closes this screen just as RESULT_OK does; the code is forwarded
            // to the caller first in every case.
            if (resultCode == Activity.RESULT_OK || resultCode == 60001) {
                finish();
            }
        }
	}

	private void onDeviceNotFound() {
		listView = (ListView) findViewById(getIdRes("lvDevice"));
	}

	private void initList() {
		ArrayList<ItemLoadState> items = new ArrayList<ItemLoadState>();
		items.add(new DeviceTypeListItem(this, DeviceTypeEnum.VI));
		items.add(new DeviceTypeListItem(this, DeviceTypeEnum.VII));
		items.add(new DeviceTypeListItem(this, DeviceTypeEnum.VIII));
		adapter = new DeviceSettingAdapter(this, handler);
		adapter.setItems(items);
		listView.setAdapter(adapter);
	}

	private void routeByDeviceType() {
		// A present customModel always replaces the intent value, even when its deviceType is
		// blank, which then disables automatic routing.
		if (customModel != null) {
			deviceTypeText = customModel.deviceType;
		}
		if(StringUtils.isNotBlank(deviceTypeText)) {
			deviceType = DeviceTypeEnum.find(Integer.valueOf(deviceTypeText));
			if (DeviceTypeEnum.I.equals(deviceType)
					|| DeviceTypeEnum.II.equals(deviceType)) {
				selectAudioLink(deviceType);
			} else if (DeviceTypeEnum.III.equals(deviceType)
					|| DeviceTypeEnum.IV.equals(deviceType)
					|| DeviceTypeEnum.V.equals(deviceType)) {
				openLinkModeSelect(deviceType);
			} else if (DeviceTypeEnum.VI.equals(deviceType)) {
				selectAudioLink(deviceType);
			} else if (DeviceTypeEnum.VII.equals(deviceType)
					|| DeviceTypeEnum.VIII.equals(deviceType)) {	
				openBluetoothSetting(deviceType);
			} else {
				showToast("未知类型");
				finish();
			}
		}
	}

	private void openLinkModeSelect(DeviceTypeEnum dType) {
		Intent link = new Intent();
		link.setClass(this, DeviceLinkModeSelectActivity.class);
		link.putExtra("device_type_code", dType.getCode());
		startActivityForResult(link, 
				40001);
	}

	private void selectAudioLink(DeviceTypeEnum dType) {
		connectAudio(dType, false);
	}

	private void openBluetoothSetting(DeviceTypeEnum dType) {
		Intent bth = new Intent();
		bth.setClass(this, DeviceBluetoothSettingActivity.class);
		bth.putExtra("device_type_code", dType.getCode());
		bth.putExtra("device_link_mode_code", DeviceLinkModeEnum.BLUETOOTH.getCode());
		startActivityForResult(bth, 
				40001);	
	}

	/**
	 * Without clearKeys this delegates to openBluetoothSetting, which omits the flag, so the
	 * Bluetooth screen falls back to false; with it, the flag is added explicitly.
	 */
	private void openBluetoothForType(DeviceTypeEnum dType, boolean clearKeys) {
		if (!clearKeys) {
			openBluetoothSetting(dType);
		} else {
			Intent bth = new Intent();
			bth.setClass(this, DeviceBluetoothSettingActivity.class);
			bth.putExtra("device_type_code", dType.getCode());
			bth.putExtra("device_is_clear_keys", clearKeys);
			bth.putExtra("device_link_mode_code", DeviceLinkModeEnum.BLUETOOTH.getCode());
			startActivityForResult(bth, 40001);	
		}
	}

	/**
	 * Builds a DeviceModel with the type and AUDIO link but no MAC, and stores it in DeviceManager
	 * before queryDeviceInfo is called.
	 */
	private void connectAudio(DeviceTypeEnum dType, boolean clearKeys) {
		DeviceModel model = new DeviceModel();
		model.setDeviceType(dType);
		model.setLinkMode(DeviceLinkModeEnum.AUDIO);
		DeviceManager.getInstance().updateDeviceModel(model);
		queryDeviceInfo(DeviceLinkModeEnum.AUDIO, clearKeys);
	}

	private class SelectionHandler extends WeakHandler<DeviceSettingMainActivity> {
		public SelectionHandler(DeviceSettingMainActivity target) {
			super(target);
		}
		@Override
		protected void dispatch(DeviceSettingMainActivity target, Message msg) {
			// 20101 is a normal pick and 201011 a pick that also asks for clear keys; msg.obj
			// carries the chosen DeviceTypeEnum.
			if (20101 == msg.what) {
				onSelectedType(target, msg, false);
			} else if (201011 == msg.what) {
				onSelectedType(target, msg, true);
			}
		}
	}

	private void onSelectedType(DeviceSettingMainActivity target, Message msg, boolean clearKeys) {
		DeviceTypeEnum type =(DeviceTypeEnum) msg.obj;
		// The type code is compared as decimal text: a code of 7 becomes "7" and passes only if
		// the bound type is exactly "7". On a mismatch only a toast is shown.
		if(target.customModel!=null && !(type.getCode()+"").equals(target.customModel.deviceType)){
			target.showToast("选择机型与账户绑定机型不一致");
		} else {
			// Unlike routeByDeviceType, any type other than III to V, VII and VIII goes to audio,
			// carrying clearKeys. The flag is not passed on to link-mode selection.
			if (DeviceTypeEnum.III.equals(type)
					|| DeviceTypeEnum.IV.equals(type)
					|| DeviceTypeEnum.V.equals(type)) {
				target.openLinkModeSelect(type);
			} else if (DeviceTypeEnum.VII.equals(type)
					|| DeviceTypeEnum.VIII.equals(type)) {	
				openBluetoothForType(type, clearKeys);
			} else {
				target.connectAudio(type, clearKeys);
			}
			
		}
		
	}
}
