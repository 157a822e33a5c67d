/*
 * Runnable that reads a signature file written by SignFileUtil.saveBitmapToJpgFile, drops the
 * marker bytes at its end and decodes the rest as a bitmap. It reports through the handler: what=1
 * with the bitmap in obj on success, or what=0 when any exception is thrown.
 */
package com.zaltedex.mpos.sdk.core.java.signfile;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 签名文件加载任务
 */
final class SignFileLoadTask implements Runnable {
    final String filePath;
    /**
     * Must equal the file name given when saving, because run() strips exactly the byte length of
     * "TAG" plus this suffix.
     */
    final String tagSuffix;
    final Handler handler;

    SignFileLoadTask(String filePath, String tagSuffix, Handler handler) {
        this.filePath = filePath;
        this.tagSuffix = tagSuffix;
        this.handler = handler;
    }

    @Override
    public void run() {
        File file = new File(filePath);
        Message msg = new Message();
        // For a missing file only the parent directories are created; opening the file then
        // throws, so the handler receives what=0.
        if (!file.exists()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        FileInputStream fis = null;
        try {
            // The buffer below is the stream's available length minus the marker: a 1005-byte file
            // saved as "A1" ends with the 5 bytes of "TAGA1", leaving 1000 bytes of JPEG data to
            // read.
            fis = new FileInputStream(file); // 输入流
            // 去掉文件末尾写入的标记
            byte[] imgByte = new byte[fis.available() - ("TAG" + tagSuffix).getBytes().length];
            fis.read(imgByte);
            msg.what = 1;
            // decodeByteArray returns null for data it cannot decode, and then what is still 1
            // while obj is null.
            msg.obj = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            // Sent to the handler's thread, where the receiver shows the bitmap.
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            msg.what = 0;
            handler.sendMessage(msg);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
