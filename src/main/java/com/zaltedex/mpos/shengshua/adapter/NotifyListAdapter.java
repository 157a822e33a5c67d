/*
 * Shows notification titles. It extends the raw BaseListAdapter, so items are plain Objects and
 * rows that are not NotifyItem are left unchanged. The holder carries the bound NotifyItem and
 * position, so one shared click listener can read them from the clicked view's tag.
 */
package com.zaltedex.mpos.shengshua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.NotifyItem;

/**
 * 通知列表Adapter
 */
public class NotifyListAdapter extends BaseListAdapter {
    private View.OnClickListener clickListener;

    public NotifyListAdapter(Context context) {
        super(context);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paren) {
        ViewHolder holder;
        // New rows get a fresh holder stored as the tag. Reused rows read it back and refresh the
        // position to match the current row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_nofity, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.nofityListItem);
            convertView.setTag(holder);
            holder.position = position;
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            convertView.setTag(holder);
        }

        Object obj = items.get(position);
        if (obj instanceof NotifyItem) {
            NotifyItem item = (NotifyItem) obj;
            holder.titleView.setText(item.title);
            // Storing the item in the holder lets the click listener reach it without going back
            // to the adapter.
            holder.item = item;
        }

        // The listener is read at bind time, so one set later reaches only rows bound after that.
        convertView.setOnClickListener(clickListener);

        return convertView;
    }


    public static class ViewHolder {
        public TextView titleView;
        public NotifyItem item;
        public int position;
    }

}
