/*
 * Long-press handler for device-type rows VI to VIII: it sends message what 201011 with the row's
 * DeviceTypeEnum as obj to the adapter's handler.
 */
package com.zaltedex.mpos.sdk.shengshua.adapter;

import android.view.View;

import com.zaltedex.mpos.sdk.shengshua.adapter.model.BaseListItem;

class DeviceTypeLongClickListener implements View.OnLongClickListener {
    final DeviceSettingAdapter adapter;
    final BaseListItem item;

    DeviceTypeLongClickListener(DeviceSettingAdapter deviceSettingAdapter, BaseListItem baseListItem) {
        this.adapter = deviceSettingAdapter;
        this.item = baseListItem;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.handler.obtainMessage(201011, this.item.data).sendToTarget();
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
