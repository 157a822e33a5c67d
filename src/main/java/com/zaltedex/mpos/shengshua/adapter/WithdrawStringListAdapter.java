/*
 * Shows bank entries as strings in the shared withdraw row layout. Unlike the raw variants it is
 * typed to String, so addItems and replaceItems only accept string lists. One externally set click
 * listener serves every row and can find the row through the ViewHolder tag, whose position is
 * refreshed on each bind.
 */
package com.zaltedex.mpos.shengshua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;

/**
 * 提现银行项Adapter
 */
public class WithdrawStringListAdapter extends BaseListAdapter<String> {
    private View.OnClickListener clickListener;

    public WithdrawStringListAdapter(Context context) {
        super(context);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paren) {
        ViewHolder holder;
        // New rows get a fresh holder stored as the tag. Reused rows read it back and update the
        // position to match the current row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_common_list_item, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.withdraw_banks_item);
            convertView.setTag(holder);
            holder.position = position;
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            convertView.setTag(holder);
        }
        // The name view is looked up on every bind because the holder keeps only the container
        // layout.
        TextView name = (TextView) holder.layout.findViewById(R.id.name);

        Object obj = items.get(position);
        if (obj instanceof String) {
            String bankItem = (String) obj;
            name.setText(bankItem);
        }

        // The listener is read at bind time, so one set later reaches only rows bound after that.
        convertView.setOnClickListener(clickListener);

        return convertView;
    }


    public static class ViewHolder {
        public LinearLayout layout;
        public int position;
    }

}
