package com.zaltedex.mpos.common.network.volley;

import android.app.Application;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zaltedex.mpos.common.network.volley.image.BitmapLruCache;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Sends the app's requests through one Volley queue. Each reply is read as the envelope
 * {result, errorCode, errorMsg, data}; data is parsed into the given type.
 */
public class VolleyRequester {

	public static Gson gson = new Gson();

	private static VolleyRequester instance;

	private final RequestQueue requestQueue;
	private final ImageLoader imageLoader;

	private VolleyRequester(Application application) {
		requestQueue = Volley.newRequestQueue(application);
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
	}

	public static synchronized void init(Application application) {
		if (instance == null) {
			instance = new VolleyRequester(application);
		}
	}

	public static VolleyRequester getInstance() {
		return instance;
	}

	public void request(String url, Map<String, String> params, Type type, ResponseCallback callback) {
		sendRequest(null, url, params, type, callback, Request.Priority.NORMAL);
	}

	public void post(String url, Map<String, String> params, Type type, ResponseCallback callback) {
		request(url, params, type, callback);
	}

	public void sendRequest(String tag, String url, Map<String, String> params, Type type, ResponseCallback callback,
			Request.Priority priority) {
		sendRequest(tag, url, params, type, callback, priority, new DefaultRetryPolicy(), false);
	}

	public void request(String tag, String url, Map<String, String> params, Type type, ResponseCallback callback,
			Request.Priority priority, DefaultRetryPolicy retryPolicy, boolean shouldCache) {
		sendRequest(tag, url, params, type, callback, priority, retryPolicy, shouldCache);
	}

	public void send(String tag, String url, Map<String, String> params, Type type, ResponseCallback callback,
			Request.Priority priority, DefaultRetryPolicy retryPolicy, boolean shouldCache) {
		sendRequest(tag, url, params, type, callback, priority, retryPolicy, shouldCache);
	}

	public void sendRequest(String tag, String url, Map<String, String> params, Type type, ResponseCallback callback,
			Request.Priority priority, DefaultRetryPolicy retryPolicy, boolean shouldCache) {
		MapRequest request = new MapRequest(url, params, new JsonResponseListener(this, type, callback),
				new RequestErrorListener(this, callback));
		request.setPriority(priority);
		request.setRetryPolicy(retryPolicy);
		request.setShouldCache(shouldCache);
		addRequest(request, tag);
	}

	/**
	 * Form fields and files (field name to file path) as multipart/form-data.
	 */
	public void postMultipart(String url, Map<String, String> params, Map<String, String> files, Type type,
			ResponseCallback callback) {
		MultipartRequest request = new MultipartRequest(url, params, files,
				new JsonResponseListener(this, type, callback), new RequestErrorListener(this, callback));
		request.setShouldCache(false);
		addRequest(request, null);
	}

	public void uploadFile(String url, Map<String, String> params, Map<String, String> files, Type type,
			ResponseCallback callback) {
		postMultipart(url, params, files, type, callback);
	}

	public void loadImage(ImageView imageView, String url) {
		imageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));
	}

	public void addRequest(Request request, String tag) {
		request.setTag(tag);
		requestQueue.add(request);
	}
}
