package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zaltedex.mpos.shengshua.token.ImageUtil;


/**
 * Bitmap加载线程，监听照片，加载完照片后，在发送给主线程处理
 * 
 */
public class BitmapLoadTask extends AsyncTask<Uri, Integer, Bitmap> {
	// 上下文
	private Context context;
	// 照片URI
	private Uri uri;
	// BITMAP对象
	private Bitmap bitmap;
	// 请求发送方法what值
	private int requestWhat;
	// 消息处理线程
	private Handler handler;

	@Override
	protected Bitmap doInBackground(final Uri... params) {
		// Decoding uses the URI given to the constructor, and the execute arguments are not read.
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(final Bitmap bitmap) {
		// onPostExecute runs on the main thread, so the message reaches the handler from there.
		deliverBitmap(bitmap);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param uri
	 * @param requestWhat
	 * @param handler
	 */
	public BitmapLoadTask(final Context context, final Uri uri, final int requestWhat, final Handler handler) {
		super();
		this.context = context;
		this.uri = uri;
		this.requestWhat = requestWhat;
		this.handler = handler;
	}

	/**
	 * 加载图片
	 * 
	 * @param params
	 * @return
	 */
	protected Bitmap loadBitmap(final Uri... params) {
		// Stays null when decoding fails, and the handler then receives a null obj.
		Bitmap result = null;
		// 读取图片源
		bitmap = ImageUtil.decodeBitmapFromUri(context, uri);
		// 判空，并且赋值
		if (null != bitmap) {
			result = bitmap;
		}
		return result;
	}

	/**
	 * 
	 * 加载完后发送给主线程
	 * 
	 * @param bitmap
	 */
	protected void deliverBitmap(final Bitmap bitmap) {
		super.onPostExecute(bitmap);
		Message msg = new Message();
		msg.what = requestWhat;
		// Holds the same bitmap that doInBackground returned, or null.
		msg.obj = this.bitmap;
		// The handler must not be null. The what field lets it tell photo requests apart.
		handler.sendMessage(msg);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
