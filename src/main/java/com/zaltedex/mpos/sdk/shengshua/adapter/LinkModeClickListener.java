/*
 * Tap handler for a clickable link-mode row: it sends message what 20102 with the row's
 * DeviceLinkModeEnum as obj to the adapter's handler, read directly.
 */
package com.zaltedex.mpos.sdk.shengshua.adapter;

import android.view.View;

import com.zaltedex.mpos.sdk.shengshua.adapter.model.BaseListItem;

class LinkModeClickListener implements View.OnClickListener {
    final DeviceSettingAdapter adapter;
    final BaseListItem item;

    LinkModeClickListener(DeviceSettingAdapter deviceSettingAdapter, BaseListItem baseListItem) {
        this.adapter = deviceSettingAdapter;
        this.item = baseListItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.handler.obtainMessage(20102, this.item.data).sendToTarget();
    }
}
