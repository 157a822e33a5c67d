/*
 * Keeps decoded bitmaps as PNG files in an app folder on external storage, keyed by URL.
 * loadBitmap and saveBitmap build the same file path from toFileName and getCacheDir, so a bitmap
 * saved for a URL is found again by that URL. Loading sets the file's modified time to now, and
 * saving is skipped when free space is short.
 */
package com.zaltedex.mpos.common.network.volley.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.zaltedex.mpos.common.constants.AppConstants;
import com.zaltedex.mpos.common.utils.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageFileCache {
	private String logTag = "ImageFileCache";

	public Bitmap loadBitmap(String url) {
		AppLogger.debug(logTag, "get image from fileCache");
		String fileName = toFileName(url);
		fileName = getCacheDir() + "/" + fileName;
		File file = new File(fileName);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(fileName);
			// A file that BitmapFactory cannot decode is deleted, so the next save for this URL
			// writes it afresh; a readable one gets its modified time set to now.
			if (bitmap != null) {
				touchFile(fileName);
				return bitmap;
			} else {
				file.delete();
			}
		}
		return null;
	}

	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null) {
			return;
		}
		// Skip when less than 10 MB are free
		if (10 > getAvailableSpaceMb()) {
			return;
		}
		String fileName = toFileName(url);
		final String DIRECTORY = getCacheDir();
		File dir = new File(DIRECTORY);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(DIRECTORY + "/" + fileName);
		OutputStream outStream = null;
		try {
			file.createNewFile();
			outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 100 does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			AppLogger.warn("ImageFileCache", "FileNotFoundException");
		} catch (IOException e) {
			AppLogger.warn("ImageFileCache", "IOException");
		} finally {
			// This close covers the case where compress or flush throws before the close inside
			// the try block.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					AppLogger.warn("ImageFileCache", "IOException");
				}
			}
		}
	}

	public void touchFile(String fileName) {
		File file = new File(fileName);
		file.setLastModified(System.currentTimeMillis());
	}

	private int getAvailableSpaceMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Free bytes are available blocks times block size, divided twice by 1024 and truncated,
		// so 10.9 MB of space counts as 10.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / 1024 / 1024;
		return (int) sdFreeMB;
	}

	private String toFileName(String url) {
		// split drops trailing empty strings, so a URL ending in a slash uses its last non-empty
		// segment. For example, a URL ending in /img/logo.png gives the hex hash, an underscore,
		// then logo.png.cache.
		String[] parts = url.split("/");
		return Integer.toHexString(url.hashCode()) + "_" + parts[parts.length - 1] + ".cache";
	}

	/**
	 * Get App cache directory
	 */
	private String getCacheDir() {
		return getStorageRoot() + "/" + AppConstants.APP_DIR_NAME + "/cache";
	}

	/**
	 * Get SDCard root path, or an empty string when it is not mounted
	 */
	private String getStorageRoot() {
		String cacheDirPath = "";
		File rootDir = null;
		boolean extStorageAvailable = false;
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the media
			extStorageAvailable = true;
		} else {
			extStorageAvailable = false;
		}

		if (extStorageAvailable) {
			rootDir = Environment.getExternalStorageDirectory();
		}

		if (rootDir != null) {
			cacheDirPath = rootDir.toString();
		}

		return cacheDirPath;
	}

}
