/*
 * Adapter for the device settings list: each row is a device-type or a link-mode entry, and the
 * row kind comes from the item's class, 0 for DeviceTypeListItem and 1 for DeviceLinkModeListItem.
 * getView creates or reuses a row, then bindViewHolder fills title, icon and arrow and attaches
 * listeners. Those listeners post to the inherited handler with what 20101 for a type tap, 201011
 * for a long press on types VI to VIII, and 20102 for a link-mode tap. getCount here drops the
 * load-more row the base class can add.
 */
package com.zaltedex.mpos.sdk.shengshua.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.adapter.model.BaseListItem;
import com.zaltedex.mpos.sdk.shengshua.adapter.model.DeviceLinkModeListItem;
import com.zaltedex.mpos.sdk.shengshua.adapter.model.DeviceTypeListItem;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

/**
 * 设备设置页面列表的适配器
 *
 */
public class DeviceSettingAdapter extends BaseItemAdapter {

    private final Drawable iconDrawable;

    public DeviceSettingAdapter(Context context, Handler handler) {
        super(context, handler);

        // activity is only set by the super constructor, so this must come after it.
        iconDrawable = activity.getResources().getDrawable(ResourceLocator.getDrawableId(context, "sdk_pos_3"));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SettingViewHolder viewHolder = null;
        View view = null;
        // The type is taken first; with two view types the list only hands back a convertView
        // built for the same type, so the cast holder matches.
        int viewType = getItemViewType(position);
        if (convertView == null) {
            viewHolder = new SettingViewHolder();
            view = createViewHolder(viewHolder, viewType);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SettingViewHolder) convertView.getTag();
        }
        // getItem is the base version, which maps out-of-range positions onto the last item.
        bindViewHolder(view, viewHolder, getItem(position), viewType);
        return view;
    }

    @Override
    public int getCount() {
        // Overrides the base count, so showLoadMore never adds a row in this adapter.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any other item class also yields 0 and is bound as a device-type row.
        int tag = 0;
        if (getItem(position) instanceof DeviceTypeListItem) {
            tag = 0;
        } else if (getItem(position) instanceof DeviceLinkModeListItem) {
            tag = 1;
        }
        return tag;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns, 0 and 1.
        return 2;
    }

    /**
     * 创建显示ViewHolder
     *
     * @param viewHolder ViewHolder
     * @param viewType   0，设备驱动类型；1，设备连接方式
     * @return 创建好的View
     */
    private View createViewHolder(SettingViewHolder viewHolder, int viewType) {
        View view = null;
        // Both types inflate the same layout and ids; the separate type values still keep their
        // recycled rows in separate pools.
        if (viewType == 0) {
            view = activity.getLayoutInflater().inflate(ResourceLocator.getLayoutId(activity, "sdk_item_device_setting_list"), null);
            viewHolder.titleView = (TextView) view.findViewById(ResourceLocator.getId(activity, "txtDevice"));
            viewHolder.arrowView = (ImageView) view.findViewById(ResourceLocator.getId(activity, "btnArrRight"));
        } else if (1 == viewType) {
            view = activity.getLayoutInflater().inflate(ResourceLocator.getLayoutId(activity, "sdk_item_device_setting_list"), null);
            viewHolder.titleView = (TextView) view.findViewById(ResourceLocator.getId(activity, "txtDevice"));
            viewHolder.arrowView = (ImageView) view.findViewById(ResourceLocator.getId(activity, "btnArrRight"));
        }
        return view;
    }

    /**
     * 为ViewHolder和Item绑定数据
     *
     * @param view       父View
     * @param viewHolder ViewHolder
     * @param rawItem    Item数据
     * @param viewType   0，设备驱动类型；1，设备连接方式
     */
    private void bindViewHolder(View view, SettingViewHolder viewHolder, Object rawItem, int viewType) {
        if (viewType == 0) {
            BaseListItem<DeviceTypeEnum> item = (BaseListItem<DeviceTypeEnum>) rawItem;
            viewHolder.titleView.setText(item.title);
            Drawable drawable = activity.getResources().getDrawable(item.icoId);
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's current bounds, so the intrinsic
                // size is set first or the icon would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                viewHolder.titleView.setCompoundDrawables(drawable, null, null, null);
            }
            DeviceTypeEnum data = (DeviceTypeEnum) item.data;
            // Every branch sets or clears both listeners because rows are recycled; skipping a
            // clear would leave the previous item's handler attached.
            if (item.clickable) {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                view.setOnClickListener(new DeviceTypeClickListener(this, item));
                // Only types VI, VII and VIII get a long-press action; all other types have it
                // removed.
                if (data == DeviceTypeEnum.VI || data == DeviceTypeEnum.VII || data == DeviceTypeEnum.VIII) {
                    view.setOnLongClickListener(new DeviceTypeLongClickListener(this, item));
                } else {
                    view.setOnLongClickListener(null);
                }
            } else {
                viewHolder.arrowView.setVisibility(View.GONE);
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
            }
        } else if (1 == viewType) {
            BaseListItem<DeviceLinkModeEnum> item = (BaseListItem<DeviceLinkModeEnum>) rawItem;
            viewHolder.titleView.setText(item.title);
            Drawable drawable = activity.getResources().getDrawable(item.icoId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            viewHolder.titleView.setCompoundDrawables(drawable, null, null, null);
            // No long-click listener is touched here; since link-mode rows recycle only among
            // themselves, this adapter never gives them one.
            if (item.clickable) {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                view.setOnClickListener(new LinkModeClickListener(this, item));
            } else {
                viewHolder.arrowView.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * 设备设置列表单元Holder对象
     *
     */
    private class SettingViewHolder {
        /**
         * Filled in createViewHolder and kept in the row's tag for reuse.
         */
        TextView titleView;
        ImageView arrowView;
    }

}
