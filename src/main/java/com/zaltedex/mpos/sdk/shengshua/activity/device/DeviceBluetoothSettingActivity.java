/*
 * Lets the user pick a Bluetooth card reader. onCreate reads the device type, link mode and
 * clear-keys flag from the intent and closes the screen if either code is unknown; otherwise it
 * binds an adapter over the devices list and starts a BluetoothSearchTask. The task reports to
 * searchHandler, which clears the list, appends newly found devices, or ends the loading state.
 * When the adapter posts a connection result to connectHandler, the search is stopped and the
 * chosen device's address is stored in DeviceManager before queryDeviceInfo runs. The devices list
 * is shared with the adapter, so it is changed in place and followed by notifyDataSetChanged.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.BluetoothSearchTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.sdk.shengshua.adapter.BluetoothDeviceAdapter;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceBluetoothSettingActivity extends BaseMPosActivity {
	
	DeviceTypeEnum deviceType;
	DeviceLinkModeEnum linkMode;
	/**
	 * Read from "device_is_clear_keys" (default false); after a successful connection it decides
	 * whether queryDeviceInfo gets the extra true argument.
	 */
	private boolean clearKeys;
	private LinearLayout emptyView = null;
	private ProgressBar progressBar = null;
	private ListView listView = null;
	BluetoothSearchTask searchTask;
	/**
	 * The adapter is built over this same instance, so it must be cleared and appended in place;
	 * assigning a new list would leave the list view showing the old one.
	 */
	public List<BluetoothDevice> devices;
	private BluetoothDeviceAdapter adapter;
	/**
	 * Both handlers hold the activity only through a weak reference, so messages that arrive after
	 * it has been collected are dropped.
	 */
	private Handler connectHandler = new ConnectResultHandler(this);
	private Handler searchHandler = new SearchHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes("sdk_act_device_bluetooth_setting"));
		deviceType = DeviceTypeEnum.find(
				getIntent().getIntExtra("device_type_code", -1));
		clearKeys = getIntent().getBooleanExtra("device_is_clear_keys", false);
		linkMode = DeviceLinkModeEnum.find(
				getIntent().getIntExtra("device_link_mode_code", -1));
		if (DeviceTypeEnum.UNKNOWN.equals(deviceType)) {
			ToastUtil.show(this, "未知设备类型", Toast.LENGTH_SHORT);	
			finish();
		} else if (DeviceLinkModeEnum.UNKNOWN.equals(linkMode)) {
			ToastUtil.show(this, "未知设备连接类型", Toast.LENGTH_SHORT);	
			finish();
		} else {
			// Views must be looked up first: initAdapter needs listView, and startSearch calls
			// setLoading, which touches progressBar and emptyView.
			onDeviceNotFound();
			initAdapter();
			startSearch();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a running search before teardown so the task stops posting to searchHandler. If
		// onCreate finished early because of an unknown code, progressBar and devices are still
		// null, and setLoading and onSearchFinished then do nothing.
		stopSearch();
		super.onDestroy();
	}

	private void onDeviceNotFound() {
		titleBar.setRightBtnClickListener(new BluetoothSettingClickListener(this));
		listView = (ListView) findViewById(getIdRes("lvBth"));
		progressBar = (ProgressBar) findViewById(getIdRes("pbarSching"));
		emptyView = (LinearLayout) findViewById(getIdRes("empty_view"));
		// Hidden until a search ends with no matching devices.
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(new BluetoothSettingTapListener(this));
	}

	private void initAdapter() {
		devices = new ArrayList<BluetoothDevice>();
		adapter = new BluetoothDeviceAdapter(this, devices, connectHandler);
		listView.setAdapter(adapter);
	}

	/**
	 * Each call builds a new task, because an AsyncTask instance can be executed only once; the
	 * title bar's right button stays disabled until the search ends.
	 */
	final void startSearch() {
		setLoading(true);
		searchTask = new BluetoothSearchTask(DeviceBluetoothSettingActivity.this,
				searchHandler);
		searchTask.execute();
	}

	private void stopSearch() {
		showProgress("正在取消蓝牙搜索...");
		// Only a task that exists and has not finished is cancelled; with no task the method goes
		// straight to resetting the screen.
		if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
			searchTask.cancel(true);
			try {
				Thread.sleep(500L); // give the search thread time to stop
			} catch (Exception e) {
				AppLogger.errorWithException(tag, e);
			}
		}
		// Runs on both paths, so the progress bar is hidden and the right button re-enabled even
		// when nothing was running.
		onSearchFinished();
	}

	private void onSearchStarted() {
        AppLogger.debug(tag, "onStartWhenSearchBth");
		// Clearing at the start keeps a repeated search from showing results from the previous
		// one.
		devices.clear();
		adapter.notifyDataSetChanged();
	}

	private void onDeviceFound(BluetoothDevice device) {
		boolean foundDevice = false;
		String deviceName = device.getName();
        AppLogger.debug(tag, "onFindNewOneWhenSearchBth:" + deviceName);
		// Devices with no name, or names not starting with "M", are never listed.
		if (deviceName != null && device.getName().startsWith("M")) {
			// Duplicates are detected by address with a full scan; a device reported twice with
			// the same address is added only once.
			for (BluetoothDevice iDevice : devices) {
				String addr = iDevice.getAddress();
				if (device.getAddress() != null && addr.equals(device.getAddress())) {
					foundDevice = true;
				}
			}

			if (!foundDevice) {
				devices.add(device);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void onSearchFinished() {
        AppLogger.debug(tag, "onFinishedWhenSearchBth");
		setLoading(false);
		// setLoading has just hidden the empty view; it is shown again only when the search ends
		// with zero devices.
		if (devices != null && devices.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void setLoading(boolean loading) {
		// progressBar is null when the views were never looked up, so the whole update, including
		// the empty-view reset, is skipped.
		if (progressBar != null) {
			if (loading) {
				progressBar.setVisibility(View.VISIBLE);
				titleBar.rightBtn.setEnabled(false); 
			} else {
				progressBar.setVisibility(View.GONE);
				titleBar.rightBtn.setEnabled(true); 
			}
			emptyView.setVisibility(View.GONE);
		}
	}

	private static class ConnectResultHandler extends WeakHandler<DeviceBluetoothSettingActivity> {
		public ConnectResultHandler(DeviceBluetoothSettingActivity target) {
			super(target);
		}
		@Override
		protected void dispatch(DeviceBluetoothSettingActivity target, Message msg) {
			// Discovery is stopped before acting on the result; a null msg.obj means the
			// connection failed and only an alert is shown.
			target.stopSearch();
			if (msg.obj == null) {
				target.showAlert("设备连接失败");				
			} else {
				BluetoothDevice device = (BluetoothDevice) msg.obj;
				DeviceModel model = new DeviceModel();
				model.setDeviceType(target.deviceType);
				// The link mode is always stored as Bluetooth, whatever link-mode code came in the
				// intent.
				model.setLinkMode(DeviceLinkModeEnum.BLUETOOTH);
				model.setDeviceMAC(device.getAddress());
				DeviceManager.getInstance().updateDeviceModel(model);
				// clearKeys only chooses between the two queryDeviceInfo overloads.
				if (!target.clearKeys) {
					target.queryDeviceInfo(DeviceLinkModeEnum.BLUETOOTH);
				} else {
					target.queryDeviceInfo(DeviceLinkModeEnum.BLUETOOTH, true);
				}
			}
		}
	};

	private static class SearchHandler extends WeakHandler<DeviceBluetoothSettingActivity> {
		public SearchHandler(DeviceBluetoothSettingActivity target) {
			super(target);
		}
		@Override
		protected void dispatch(DeviceBluetoothSettingActivity target, Message msg) {
			// 30101 starts a fresh list, 30102 carries one found BluetoothDevice in obj, and 30103
			// ends the search; any other code is ignored.
			switch (msg.what) {
			case 30101: 
				target.onSearchStarted();
				break;
			case 30102: 
				target.onDeviceFound((BluetoothDevice) msg.obj);
				break;
			case 30103: 
				target.onSearchFinished();
				break;
			}
		}

	};
}
