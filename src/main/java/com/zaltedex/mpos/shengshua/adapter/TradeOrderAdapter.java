/*
 * Shows trade orders as checkable rows for choosing which ones to cash, with a "more" row for any
 * order whose id equals PLACEHOLDER_ID. Each row gets a click listener, and real rows also get a
 * check listener; both report to the handler with MSG_MORE or MSG_SELECTION_CHANGED. The choice is
 * kept on the TradeOrder through willCash, so it survives rows being rebuilt.
 */
package com.zaltedex.mpos.shengshua.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.TradeOrder;
import com.zaltedex.mpos.shengshua.token.AmountFormat;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TradeOrderAdapter extends BaseAdapter {
	/**
	 * An order with this id is drawn as the load-more row instead of a trade.
	 */
	public static String PLACEHOLDER_ID = "------";
	public static int MSG_MORE = 9;
	public static int MSG_SELECTION_CHANGED = 1;
	private static int TYPE_ORDER = 1;
	private static int TYPE_MORE = 2;
	private LayoutInflater inflater;
	private Context context;
	private List<TradeOrder> orders;
	Handler handler = null;

	public TradeOrderAdapter(Context context, List<TradeOrder> orders,
							 Handler h) {
		this.context = context;
		this.orders = orders;
		handler = h;
		inflater = LayoutInflater.from(context);
	}

	public void setOrders(List<TradeOrder> orders) {
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem assumes the position is within range.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView typeText, amountText, timeText;
		CheckBox checkBox;
		int viewType;

		private ViewHolder() {
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TradeOrder order = (TradeOrder) getItem(position);
		View v = null;

		// convertView is ignored and each call inflates a fresh row, so the holder is never
		// reused; viewType is written but not read here.
		if (!PLACEHOLDER_ID.equals(order.getId())) {
			v = inflater.inflate(R.layout.item_quick_withdraw, null);
			ViewHolder holder = new ViewHolder();
			holder.typeText = (TextView) v.findViewById(R.id.txtOrderType);
			holder.amountText = (TextView) v.findViewById(R.id.txtOrderAmount);
			holder.timeText = (TextView) v.findViewById(R.id.txtOrderTime);
			holder.checkBox = (CheckBox) v.findViewById(R.id.chk_selected);
			v.setTag(holder);

			holder.typeText.setText(order.getTradeTypeName());
			if (order.getTradeAmount() != null)
				holder.amountText.setText(AmountFormat.format(order.getTradeAmount()));

			String aa = formatTradeTime(order.getTradeTime());
			holder.timeText.setText(aa);
			holder.checkBox.setChecked(order.isWillCash());
			// The row view is stored on the checkbox so the check listener can restyle the whole
			// row.
			holder.checkBox.setTag(v);
			// The listener is attached after setChecked, so restoring the saved state does not
			// send a selection message.
			holder.checkBox
					.setOnCheckedChangeListener(new TradeOrderCheckListener(this, order));
			holder.viewType = TYPE_ORDER;
			setItemBackground(v, order.isWillCash());
		} else {
			v = inflater.inflate(R.layout.item_quick_withdraw_more, null);
			ViewHolder holder = new ViewHolder();
			holder.viewType = TYPE_MORE;
			setItemBackground(v, false);
			v.setTag(holder);
		}

		v.setOnClickListener(new TradeOrderClickListener(this, order));

		return v;
	}

	public static boolean isRealOrder(TradeOrder o) {
		return o != null && !TradeOrderAdapter.PLACEHOLDER_ID.equals(o.getId());
	}

	public String formatTradeTime(String str) {
		// Turns "yyyy-MM-dd HH:mm:ss" into "MM-dd HH:mm", dropping the year and the seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = sdf.parse(str, new ParsePosition(0));
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(d);
	}

	/**
	 * Checked rows use the checked selector, and null views are ignored.
	 */
	final void setItemBackground(View v, boolean checked) {
		if (v != null) {
			if (checked) {
				v.setBackgroundResource(R.drawable.state_list_selector_light_checked);
			} else {
				v.setBackgroundResource(R.drawable.state_list_selector_light);
			}
		}
	}
}
