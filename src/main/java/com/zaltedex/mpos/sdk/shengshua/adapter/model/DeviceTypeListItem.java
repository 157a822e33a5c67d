/*
 * Builds a device-type row from an enum value: it stores the value as data, picks a numbered icon
 * by type and takes the title from getDesc. clickable keeps its inherited default of true, so the
 * settings adapter shows the arrow and attaches a tap listener unless a caller clears it.
 */
package com.zaltedex.mpos.sdk.shengshua.adapter.model;

import android.content.Context;

import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

/**
 * 设备设置的Item
 *
 */
public class DeviceTypeListItem extends BaseListItem<DeviceTypeEnum> {

    Context mCxt;

    public DeviceTypeListItem(Context context, DeviceTypeEnum dt) {
        mCxt = context;
        // A null type leaves data and title null and icoId 0.
        if (dt != null) {
            this.data = dt;
            if (DeviceTypeEnum.I.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_1");
            } else if (DeviceTypeEnum.II.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_2");
            } else if (DeviceTypeEnum.III.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_3");
            } else if (DeviceTypeEnum.IV.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_4");
            } else if (DeviceTypeEnum.V.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_5");
            } else if (DeviceTypeEnum.VI.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_6");
            } else if (DeviceTypeEnum.VII.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_7");
            } else if (DeviceTypeEnum.VIII.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_8");
            }
            this.title = this.data.getDesc();
        }
    }

}
