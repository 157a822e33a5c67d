/*
 * Builds a link-mode row from an enum value: it stores the value as data, picks the icon by mode
 * and takes the title from getDesc.
 */
package com.zaltedex.mpos.sdk.shengshua.adapter.model;

import android.content.Context;

import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

/**
 * 设备连接方式设置单元
 *
 */
public class DeviceLinkModeListItem extends BaseListItem<DeviceLinkModeEnum> {

    Context mCxt;

    public DeviceLinkModeListItem(Context context, DeviceLinkModeEnum dlm) {
        this.mCxt = context;

        // A null mode leaves data and title null and icoId 0.
        if (dlm != null) {
            this.data = dlm;
            if (DeviceLinkModeEnum.BLUETOOTH.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_bluetooth");
            } else if (DeviceLinkModeEnum.AUDIO.equals(this.data)) {
                this.icoId = ResourceLocator.getDrawableId(mCxt, "sdk_pos_audio");
            }
            this.title = this.data.getDesc();
        }
    }

}
