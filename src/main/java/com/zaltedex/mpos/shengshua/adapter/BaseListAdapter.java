/*
 * Base for list adapters that keep their items in a List and supply count, item and id lookups by
 * position. Subclasses provide getView, which returns null here.
 */
package com.zaltedex.mpos.shengshua.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

//全局适配器
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Bitmap bitmap = null;
	protected List<T> items;
	protected Context context;

	public BaseListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<T>();
	}

	public List<T> getItems() {
		return items;
	}

	// 清空列表，再加载item
	public void replaceItems(List<T> list) {
		// Order matters: invalidate, clear, add through addItems, then notify once the list is
		// full.
		notifyDataSetInvalidated();
		items.clear();
		addItems(list);
		notifyDataSetChanged();
	}

	// 将list添加到item上
	public boolean addItems(List<T> list) {
		// Does not notify; a direct caller must call notifyDataSetChanged itself. It always
		// returns true.
		items.addAll(list);
		return true;
	}

	public void setItems(List<T> items) {
		// Adopts the caller's list object instead of copying it; a null list makes getCount return
		// 0.
		this.items = items;
		this.notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup paren) {
		return null;
	}

}
