/*
 * Reads, writes and empties per-terminal transaction files under the app directory on external
 * storage. writeFile writes only into an empty or new file and forces the data to disk. syncFile
 * empties an existing file without deleting it, and readFirstLine returns the first line decoded
 * as UTF-8. A file holding content thus stands for a stored transaction, and it must be emptied
 * before another can be written.
 */
package com.zaltedex.mpos.sdk.core.java.signfile;

import android.os.Environment;

import com.zaltedex.mpos.common.constant.AppConstants;
import com.zaltedex.mpos.common.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 交易文件读写工具
 */
public class TransFileHelper {

  /**
   * 判断交易文件是否有内容
   *
   * @param terminalNo 终端编号
   * @return 文件是否有内容
   */
  public static boolean hasTransContent(String terminalNo) {

    String content = readTransFile(terminalNo);
    if (StringUtils.isNotBlank(content)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 写文件
   *
   * @param fileName 文件路径
   * @param content 文件信息
   * @return 成功:true 失败:false
   */
  public static boolean writeFile(String fileName, String content) {

    if ((fileName == null) || (content == null)) {
      return false;
    }
    try {
      File file = new File(fileName);
      // 如果文件不存在，创建它
      if (!file.exists()) {

        // 创建多层父目录
        int fIndex = fileName.lastIndexOf("/");
        // The directory is the part before the last slash; a name with no slash makes substring
        // throw, which the catch below turns into false.
        String path = fileName.substring(0, fIndex);

        File dir = new File(path);
        dir.mkdirs();

        // 创建文件
        file.createNewFile();

      }
      RandomAccessFile raf = null;
      try {
        raf = new RandomAccessFile(file, "rw");
        // 已有内容时不写
        if (raf.length() > 0) {

          // Write-once: a non-empty file is left unchanged and false is returned, so callers must
          // empty it with syncFile before writing again.
          return false;
        } else {
          FileChannel channel = raf.getChannel();
          channel.write(ByteBuffer.wrap(content.getBytes("UTF-8")));
          // force(true) flushes both content and metadata to storage before the file is closed.
          channel.force(true);
        }

      } finally {
        if (raf != null) {
          raf.close();
        }
      }
      return true;

    } catch (Exception e) {
      return false;
    }
  }

  /**
   * 读取交易文件
   *
   * @param terminalNo 终端编号
   * @return 交易信息
   */
  public static String readTransFile(String terminalNo) {

    String fileName = getTransPath(terminalNo);
    return readFirstLine(fileName);
  }

  /**
   * @param fileName filename
   * @return 第一行内容, 失败时为null
   */
  public static String readFirstLine(String fileName) {

    String lFirstLine = null;
    File file = new File(fileName);

    if (!file.exists()) {
      return null;
    }

    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(file, "rw");

      String line = raf.readLine();
      if (line == null) {
        return null;
      }
      // RandomAccessFile.readLine maps each byte to one char, so re-encoding as ISO8859-1 restores
      // the raw bytes, and decoding them as UTF-8 matches how writeFile stored them. An empty file
      // or a read failure yields null.
      lFirstLine = new String(line.getBytes("ISO8859-1"), "UTF-8");

    } catch (IOException e) {
      // 文件读取失败时返回null
    } finally {

      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return lFirstLine;
  }

  /**
   * 清空交易文件
   *
   * @param terminalNo 终端编号
   * @throws IOException
   */
  public static void deleteTransFile(String terminalNo) throws IOException {

    // Empties rather than deletes the file, and throws FileNotFoundException if it does not exist.
    String fileName = getTransPath(terminalNo);
    syncFile(fileName);
  }

  /**
   * 清空文件内容
   *
   * @param fileName 文件路径
   * @throws IOException
   */
  static public void syncFile(String fileName) throws IOException {
    File file = new File(fileName);
    // 文件不存在时抛出异常
    if (!file.exists()) {

      throw new FileNotFoundException();
    }

    FileOutputStream out = null;
    try {

      // Opening a FileOutputStream without append truncates the file to zero bytes, and force
      // commits that change to storage.
      out = new FileOutputStream(fileName);
      out.getChannel().force(true);

    } catch (IOException e) {
      throw e;
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  /**
   * 获取交易文件的路径
   *
   * @param terminalNo 终端编号
   * @return 交易文件路径
   */
  public static String getTransPath(String terminalNo) {

    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.APP_DIR
        + "/trans/" + terminalNo;
  }
}
