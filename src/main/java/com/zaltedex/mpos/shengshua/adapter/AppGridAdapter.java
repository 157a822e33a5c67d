/*
 * Shows application tiles in a grid, one per ServerAppInfo, with a name and an icon. A tap is not
 * handled here but forwarded as a Message to the Handler given at construction. The add-menu entry
 * uses a bundled icon; every other entry shows a placeholder and loads its icon by URL through
 * VolleyRequester.
 */
package com.zaltedex.mpos.shengshua.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;
import com.zaltedex.mpos.sdk.shengshua.storage.DisplayUtil;

//终端应用适配器
public class AppGridAdapter extends BaseListAdapter<ServerAppInfo> {
	private Handler handler;
	Context context3;
	/**
	 * Scratch value holding 20 dp converted to pixels, recomputed each time the add-menu entry is
	 * bound.
	 */
	int iconPadding;

	public AppGridAdapter(Context context, Handler handler) {
		super(context);
		this.context3 = context;
		this.handler = handler;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup paren) {
		ServerAppInfo info = items.get(position);
		ViewHolder holder;
		// Recycles rows: a new view stores its ViewHolder as the tag and a reused view reads it
		// back, avoiding repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context3).inflate(R.layout.active_main_gridview_item, null);
			holder.container = (View) convertView.findViewById(R.id.gridViewItem);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.ico);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag();
		}
		holder.nameView.setText(info.appName);

		if (info.isAddMenu()) {
			holder.iconView.setImageBitmap(BitmapFactory
					.decodeResource(context3.getResources(), R.drawable.more));
			holder.iconView.setScaleType(ImageView.ScaleType.CENTER);// 设置界面居中显示
            iconPadding = DisplayUtil.dpToPx(context3, 20);
            holder.iconView.setPadding(0,iconPadding,0,0);
		} else {
			// Scale type and padding are reset because a recycled view may last have shown the
			// add-menu entry with a centered icon and top padding.
			holder.iconView.setImageBitmap(BitmapFactory.decodeResource(context3.getResources(), R.drawable.minlogo));
			holder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.iconView.setPadding(0, 0, 0, 0);
			// The icon URL is the host URL plus "/command/system/picture/" plus iconPath. The
			// placeholder stays visible until the load replaces it.
			VolleyRequester.getInstance().loadImage(holder.iconView, ClientApp.instance.getHostUrl() + "/command/system/picture/" + info.iconPath);
		}
		holder.container.setOnClickListener(new ItemClickListener(info, position));
		return convertView;
	}

	static class ViewHolder {
		View container;
		TextView nameView;
		ImageView iconView;
	}

	class ItemClickListener implements View.OnClickListener {
		private ServerAppInfo item;
		private int position;

		public ItemClickListener(ServerAppInfo item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The receiver gets the ServerAppInfo in obj and the list position in arg1; the what
			// field stays 0.
			Message msg = new Message();
			msg.obj = item;
			msg.arg1 = position;
			handler.sendMessage(msg);
		}
	}
}
