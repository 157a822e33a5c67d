/*
 * Tap handler for a clickable device-type row: it sends message what 20101 with the row's
 * DeviceTypeEnum as obj to the adapter's handler, which it reads directly.
 */
package com.zaltedex.mpos.sdk.shengshua.adapter;

import android.view.View;

import com.zaltedex.mpos.sdk.shengshua.adapter.model.BaseListItem;

class DeviceTypeClickListener implements View.OnClickListener {
    final DeviceSettingAdapter adapter;
    final BaseListItem item;

    DeviceTypeClickListener(DeviceSettingAdapter deviceSettingAdapter, BaseListItem baseListItem) {
        this.adapter = deviceSettingAdapter;
        this.item = baseListItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.handler.obtainMessage(20101, this.item.data).sendToTarget();
    }
}
