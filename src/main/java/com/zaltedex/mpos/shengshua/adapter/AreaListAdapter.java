/*
 * Lists areas or places by name for a picker. The list may mix Poi, City, District and Province
 * items, and getView picks the name field by runtime type. The adapter keeps the caller's own list
 * object rather than a copy, so addItems also changes the caller's list.
 */
package com.zaltedex.mpos.shengshua.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.City;
import com.zaltedex.mpos.shengshua.model.District;
import com.zaltedex.mpos.shengshua.model.Poi;
import com.zaltedex.mpos.shengshua.model.Province;

import java.util.List;

/**
 * 地区选择适配器
 */
public class AreaListAdapter<T> extends BaseAdapter {
	private List<T> items;
	private Context context = null;
	private Handler handler;

	public AreaListAdapter(Context context, List<?> poilist, Handler handler) {
		this.context = context;
		this.handler = handler;

		// Unchecked cast of the same list object; element types are not checked here.
		items = (List<T>) poilist;
	}

	public List<T> getItems() {
		return items;
	}


	/**
	 * Invalidates, appends to the shared list, then notifies; it always returns true.
	 */
	public boolean addItems(List<?> list) {
		notifyDataSetInvalidated();
		items.addAll((List<T>) list);
		notifyDataSetChanged();
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		T t = items.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.input_store_category_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// An item of none of the four types leaves the label untouched. On a recycled row that
		// means it still shows the previous row's text.
		if (t instanceof Poi) {
			Poi p = (Poi) t;
			holder.label.setText(p.name);
		}

		if (t instanceof City) {
			City c = (City) t;
			holder.label.setText(c.name);
		}

		if (t instanceof District) {
			District dis = (District) t;
			holder.label.setText(dis.name);
		}

		if (t instanceof Province) {
			Province pro = (Province) t;
			holder.label.setText(pro.name);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list, this returns the boxed position instead of an item.
		return items != null ? items.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView label;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are skipped rather than passed on to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
