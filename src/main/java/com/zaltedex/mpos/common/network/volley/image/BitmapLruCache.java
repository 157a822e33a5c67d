package com.zaltedex.mpos.common.network.volley.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.zaltedex.mpos.common.utils.AppLogger;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	ImageFileCache fileCache;
	private String logTag = "BitmapCache";

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		recycleEvicted(evicted, key, oldValue, newValue);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}

	public BitmapLruCache(int maxSize) {
		super(maxSize);
		fileCache = new ImageFileCache();
	}

	public static int calculateMaxSize() {
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		return memClass / 8;
	}

	public BitmapLruCache() {
		this(calculateMaxSize());
	}

	protected void recycleEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		// An evicted bitmap may still be shown by an ImageView that the loader gave it to, so it is
		// left to the garbage collector and not recycled here.
	}

	protected int sizeOfBitmap(String key, Bitmap value) {
		return ((value.getRowBytes() * value.getHeight()) / 1024);
	}

	/**
	 * Returns the Bitmap stored in the cache for the specified url, falling back to the file cache, or null if no such Bitmap exists.
	 * 
	 * @param url The url of the Bitmap to look for in the cache
	 * @return The Bitmap corresponding to the url within the cache, or <code>null</code>
	 */
	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = get(url);
		if (bitmap != null) {
			AppLogger.debug(logTag, "get image from LruCache");
		} else {
			bitmap = fileCache.loadBitmap(url);
			if (bitmap == null) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Puts the Bitmap into the memory cache and the file cache, associating it with the Url.
	 * 
	 * @param url The Url with which to associate the Bitmap
	 * @param bitmap The Bitmap to cache
	 */
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
		AppLogger.debug(logTag, "put image to LruCache");
		fileCache.saveBitmap(bitmap, url);
		AppLogger.debug(logTag, "put image to fileCache");
	}
}
