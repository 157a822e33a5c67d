/*
 * Downloads a firmware image from a URL taken from the construction bundle into a fixed temporary
 * file under external storage, and reports progress and the final outcome to a client Messenger.
 * startDownload sets the downloading flag and hands the work to FirmwareDownloadThread, which
 * calls downloadFile on a new thread. downloadFile streams the connection into the file in 1 KB
 * chunks and sends progress at most once per 50 ms, then a full-progress message and a success
 * result. The thread reports failure for any exception and clears the flag afterwards.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.sdk.shengshua.service.BaseProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 升级固件下载器
 *
 */
public class FirmwareDownloader extends BaseProcessor {

    /**
     * url为固件下载路径
     */
    String fileUrl;

    /**
     * 贮藏路径
     */
    String savePath;

    /**
     * 最大进度
     */
    private int maxProgress = 100;

    /**
     * True from startDownload until the download thread ends, whether the download succeeded or
     * failed.
     */
    boolean downloading = false;

    /**
     * 通知下载过程或下载结果
     */
    public void sendProgress(int progress, int maxProgress) throws RemoteException {
        // Without a client messenger the progress update is dropped.
        if (messenger != null) {
            // Progress travels in arg1 and the maximum in arg2 of a what=202 message.
            Message message = Message.obtain(null, 202, progress, maxProgress);
            messenger.send(message);
        }
    }

    /**
     * 下载固件文件
     */
    void downloadFile(String fileName, String filePath) throws RemoteException, IOException {
        // The first argument is parsed as the download URL and the second is the target file.
        URL myURL = new URL(fileName);
        URLConnection conn = myURL.openConnection();

        int downedFileLength = 0;
        if (conn != null) {
            // Total expected bytes, used as the denominator of the progress value.
            int fileLength = conn.getContentLength();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            int maxBufferSize = 1024;
            byte[] buffer = new byte[maxBufferSize];
            int realSize;
            InputStream is = conn.getInputStream();
            OutputStream os;
            // If the output file cannot be opened, the input stream is closed here before
            // rethrowing, because the finally block below is not reached yet.
            try {
                os = new FileOutputStream(filePath);
            } catch (IOException e) {
                is.close();
                throw e;
            }

            try {
                long lastTime = System.currentTimeMillis();
                // read returns -1 at end of stream, which ends the loop.
                while ((realSize = is.read(buffer, 0, buffer.length)) > 0) {
                    os.write(buffer, 0, realSize);
                    downedFileLength += realSize;
                    long nowTime = System.currentTimeMillis();
                    // Throttles progress messages to one per 50 ms however fast chunks arrive.
                    if (nowTime - lastTime >= 50) {
                        lastTime = nowTime;
                        // The float multiply keeps large byte counts from overflowing int; e.g.
                        // 512 of 2048 bytes with maxProgress 100 gives 25.
                        int progress = (int) ((float) maxProgress * downedFileLength / fileLength);
                        sendProgress(progress, maxProgress);
                    }
                }

                os.flush();

                // 下载完成再调用一次
                sendProgress(maxProgress, maxProgress);
                // Success is reported only after the whole stream was written and flushed,
                // together with the saved path.
                sendUpgradeResult(true, filePath);

            } finally {
                // Close errors are swallowed so they cannot replace an exception thrown by the
                // copy loop.
                try {
                    is.close();
                    os.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The URL comes from the bundle key file_url and stays null without a bundle; the save path is
     * computed, and its folder created, during construction.
     */
    public FirmwareDownloader(Context context, Bundle bundle, Messenger messenger, Messenger messengerService) {
        super(context, bundle, messenger, messengerService);

        if (bundle != null) {
            fileUrl = bundle.getString("file_url");
        }

        savePath = prepareRomPath();
    }

    /**
     * arg1 is 1 for success and 2 for failure; the path goes into a Bundle under
     * upgradeFirmwarePath and is null on failure.
     */
    void sendUpgradeResult(boolean result, String firmwarePath) throws RemoteException {
        if (messenger != null) {
            Message message = Message.obtain(null, 209);
            message.arg1 = result ? 1 : 2;
            Bundle bb = new Bundle();
            bb.putString("upgradeFirmwarePath", firmwarePath);
            message.obj = bb;
            messenger.send(message);
        }
    }

    /**
     * Builds <external storage>/<APP_DIR_NAME>/rom/rom.tmp, creating the rom folder when missing,
     * so each download reuses the same file.
     */
    private String prepareRomPath() {
        String sdRoot = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = sdRoot + "/" + AppConstants.APP_DIR_NAME + "/rom";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        path += "/rom.tmp";

        return path;
    }

    /**
     * Returns at once; progress and the result arrive later through the messenger.
     */
    public void startDownload() {
        downloading = true;
        FirmwareDownloadThread dThread = new FirmwareDownloadThread(this);
        dThread.start();
    }
}
