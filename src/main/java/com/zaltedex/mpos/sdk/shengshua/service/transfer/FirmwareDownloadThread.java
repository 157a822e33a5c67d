/*
 * Runs a FirmwareDownloader's download off the calling thread, reports a failed upgrade result if
 * anything throws, and clears the owner's downloading flag once finished.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import android.os.RemoteException;

class FirmwareDownloadThread extends Thread {

	final FirmwareDownloader owner;

	FirmwareDownloadThread(FirmwareDownloader downloader) {
		this.owner = downloader;
	}

	@Override
	public void run() {
		try {
			owner.downloadFile(owner.fileUrl, owner.savePath);

		} catch (Exception e) {
			// 通知应用下载失败
			try {
				owner.sendUpgradeResult(false, null);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}

		owner.downloading = false;
	}
}
