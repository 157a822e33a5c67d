/*
 * Downloads an installer package from the first URL argument into a file under FileUtil.BASE_DIR
 * while a cancelable progress dialog is shown, then opens the system installer on it. The
 * background step returns the file on success. On failure or cancellation it deletes the partial
 * file and returns null. onPostExecute launches the installer only for a non-null file. The
 * volatile cancelled flag is how a cancel request reaches the download loop.
 */
package com.zaltedex.mpos.shengshua.update;

import android.content.Intent;
import android.content.Context;
import android.net.Uri;

import com.zaltedex.mpos.shengshua.token.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 类功能描述：下载升级安装包，完成后打开安装界面。取消进度框只在确认后停止下载（见 UpdateCancelListener）。
 * 
 */
public class ApkDownloadTask extends DialogAsyncTask<String, Integer, File> {

	/**
	 * Volatile so that a write made on another thread is seen by the download loop on the
	 * background thread.
	 */
	volatile boolean cancelled;
	private final String fileName;

	public ApkDownloadTask(Context context, String fileName) {
		super(context, "下载安装包");
		this.fileName = fileName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setCancelable(true);
		progressDialog.setTitle(message);
		progressDialog.setOnCancelListener(new UpdateCancelListener(this));
		progressDialog.show();
	}

	@Override
	protected File doInBackground(String... urls) {
		File file = new File(FileUtil.BASE_DIR, fileName);
		// Creates any missing parent folders so that FileOutputStream can open the file.
		file.getParentFile().mkdirs();
		try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				// Checked once per chunk, before that chunk is written, so cancelling stops the
				// download at the next read and removes the partial file.
				if (cancelled) {
					file.delete();
					return null;
				}
				out.write(buffer, 0, len);
			}
			return file;
		} catch (IOException e) {
			// A failed connection or read leaves no partial package behind.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		super.onPostExecute(file);
		// A null file means the download failed or was cancelled, so no installer is shown.
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed to start an activity from a context that may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
