/*
 * Runs when a row's checkbox changes: stores the new state on the order, restyles the row held in
 * the button's tag, and tells the adapter's handler that the selection changed.
 */
package com.zaltedex.mpos.shengshua.adapter;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.zaltedex.mpos.shengshua.model.TradeOrder;

class TradeOrderCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TradeOrderAdapter adapter;
	final TradeOrder order;

	TradeOrderCheckListener(TradeOrderAdapter adapter2, TradeOrder order) {
		this.adapter = adapter2;
		this.order = order;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		order.setWillCash(isChecked);

		// 处理列表项样式
		try {
			// The tag is the row view set in getView; a failure here is only logged, so the
			// handler is still notified.
			if (buttonView.getTag() != null) {
				View v = (View) buttonView.getTag();
				adapter.setItemBackground(v, isChecked);
			}
		} catch (Exception e) {
			Log.e("StraightlySettleAdapter item", e.getMessage());
		}

		if (adapter.handler != null) {
			Message msg = new Message();
			msg.what = TradeOrderAdapter.MSG_SELECTION_CHANGED;
			adapter.handler.sendMessage(msg);
		}
	}
}
