/*
 * Shows Bluetooth devices as rows of name and address and hands a tapped device to the caller's
 * Handler as the message object. Rows are recycled through a ViewHolder kept in the view tag, and
 * the layout and view ids are looked up by name through ResourceLocator.
 */
package com.zaltedex.mpos.sdk.shengshua.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

import java.util.List;

/**
 * 蓝牙设备列表的自定义适配器
 *
 */
public class BluetoothDeviceAdapter extends BaseAdapter {

    private Context context = null;
    /** 设备列表 */
    private List<BluetoothDevice> devices;
    private Handler handler;

    public BluetoothDeviceAdapter(Context context, List<BluetoothDevice> devices, Handler handler) {
        this.context = context;
        this.devices = devices;
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // No null check here; getCount returns 0 for a null list, so the list does not request
        // rows in that case.
        final BluetoothDevice device = devices.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so layout parameters from the row's root are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(ResourceLocator.getLayoutId(context, "sdk_item_bluetooth"), null);
            viewHolder.nameView = (TextView) convertView.findViewById(ResourceLocator.getId(context, "txtName"));
            viewHolder.macView = (TextView) convertView.findViewById(ResourceLocator.getId(context, "txtMac"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(device.getName());
        viewHolder.macView.setText(device.getAddress());


        // A fresh listener is set on every bind so a recycled row reports its current device, not
        // the one it showed before.
        convertView.setOnClickListener(new DeviceClickListener(device));


        return convertView;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the position itself, boxed as an Integer.
        return devices == null ? position : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 点击设备时把设备发送给Handler
     */
    class DeviceClickListener implements View.OnClickListener {

        private BluetoothDevice device;

        public DeviceClickListener(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void onClick(View v) {
            // The message keeps the default what of 0, so the receiving handler gets only the
            // device in obj to tell it apart.
            Message msg = new Message();
            msg.obj = device;
            handler.sendMessage(msg);
        }

    }

    static class ViewHolder {
        TextView nameView;
        TextView macView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here instead of reaching the base class, whose observable
        // rejects null with IllegalArgumentException.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
