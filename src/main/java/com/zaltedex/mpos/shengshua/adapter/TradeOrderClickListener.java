/*
 * Clicks on the placeholder row ask the handler for more orders with MSG_MORE; clicks on a real
 * row flip its checkbox.
 */
package com.zaltedex.mpos.shengshua.adapter;

import android.os.Message;
import android.view.View;

import com.zaltedex.mpos.shengshua.model.TradeOrder;

class TradeOrderClickListener implements View.OnClickListener {
	final TradeOrderAdapter adapter;
	final TradeOrder order;

	TradeOrderClickListener(TradeOrderAdapter adapter, TradeOrder order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		Message msg = new Message();
		if (!TradeOrderAdapter.isRealOrder(order)) {
			if (adapter.handler != null) {
				msg.what = TradeOrderAdapter.MSG_MORE;
				adapter.handler.sendMessage(msg);
			}
		} else {
			// The row's tag is a holder whose checkBox is set, because getView fills it for real
			// orders.
			TradeOrderAdapter.ViewHolder holder = (TradeOrderAdapter.ViewHolder) v.getTag();
			boolean checked = !holder.checkBox.isChecked();
			// This fires TradeOrderCheckListener, which updates the order and sends
			// MSG_SELECTION_CHANGED.
			holder.checkBox.setChecked(checked);
			adapter.setItemBackground(v, checked);
		}
	}
}
