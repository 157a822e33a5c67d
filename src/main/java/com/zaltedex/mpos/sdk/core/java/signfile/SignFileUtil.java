/*
 * Stores signature images as files in one folder on external storage and works with their names.
 * saveBitmapToJpgFile writes a JPEG followed by the marker "TAG" plus the file name.
 * loadSignImageAsync runs a SignFileLoadTask that strips that marker and posts the decoded bitmap
 * to a Handler. Names are dash-separated: serializeSignParameters builds such a string and
 * deserializeSignParameters parses one. findSignFiles searches the folder by a name fragment,
 * removeSignFile deletes by path, and isConfirmAndReversalExistedBoth matches a name against the
 * transaction stored for a terminal.
 */
package com.zaltedex.mpos.sdk.core.java.signfile;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.SdCardUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.data.transaction.TransactionDataManager;
import com.zaltedex.mpos.sdk.core.java.posp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 签名信息读取写入文件
 */
public class SignFileUtil {

    /**
     * 文件夹
     */
    public static final String signDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
            + AppConstants.ROOT_DIR + "/sign";

    /**
     * 将bitmap以JPEG格式保存成.sign_android文件，文件末尾写入标记
     *
     * @param bitmap  签名图片
     * @param jpgfile 文件名（不含扩展名）
     * @return 文件路径，失败时为null
     */
    public static String saveBitmapToJpgFile(Bitmap bitmap, String jpgfile) {
        // Set only after the JPEG and the marker are written and flushed, so a null result means
        // nothing was saved.
        String filePath = null;
        if (bitmap == null || !SdCardUtils.isSdCardAvailable()) {
            return filePath;
        }
        // The same folder as signDir, built again from the same parts.
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + AppConstants.ROOT_DIR + "/sign"; // 外部存储的路径
        String flagStr = "TAG" + jpgfile;
        FileOutputStream fos = null;
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // 新建一个相同名称的.sign_android 文件
            File newFile = new File(folderPath + "/" + jpgfile + ".sign_android");
            // An earlier file of the same name is deleted and created anew before writing.
            if (newFile.exists()) {
                newFile.delete();
            }
            newFile.createNewFile();
            fos = new FileOutputStream(newFile);
            // The JPEG is written at quality 50 and the marker follows it. SignFileLoadTask reads
            // back all bytes except the length of "TAG"+jpgfile, so the same jpgfile must be
            // passed as its tag; for jpgfile "A1" the file ends with the five bytes of "TAGA1".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.write(flagStr.getBytes());
            fos.flush();
            filePath = folderPath + "/" + jpgfile + ".sign_android";
        } catch (Exception e) {
            // The exception is logged and not rethrown, so filePath stays null.
            AppLogger.error("TAG",
                    "saveBitmapToJpgFile exception:" + e.getMessage());
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return filePath;
    }

    /**
     * 删除签名文件
     *
     * @param jpgfilePath 文件路径
     * @return 是否删除成功
     */
    public static boolean removeSignFile(String jpgfilePath) {
        AppLogger.debug("SignFileUtil.removeSignFile()", "removeSignFile:" + jpgfilePath);
        // A blank path returns false without touching the file system.
        if (StringUtils.isBlank(jpgfilePath)) {
            AppLogger.error("SignFileUtil.removeSignFile()", "removeSignFile is blank:" + jpgfilePath);
            return false;
        }
        // 删除指定的签名文件
        File signFile = new File(jpgfilePath);
        // File.delete returns false when the file is absent or cannot be removed; the caller gets
        // that false and no exception.
        boolean isok = signFile.delete();
        if (!isok) {
            // 删除失败不影响后续流程
            AppLogger.debug("TAG", "Remove signImage failed, no big deal, move on");
        }
        return isok;
    }


    /**
     * 判断是否同时保存着确认和冲正同一笔交易的签名图片
     *
     * @param terminalNo 设备号
     * @param file 文件地址
     * @return 是true
     */
    public static boolean isConfirmAndReversalExistedBoth(String terminalNo, String file) {
        // A blank terminal number or file name gives false.
        if (StringUtils.isBlank(terminalNo) || StringUtils.isBlank(file)) {
            return false;
        }
        // With the SD card unavailable the answer is true without looking at the stored
        // transaction.
        if (!SdCardUtils.isSdCardAvailable()) {// SD卡不可用
            return true;
        }
        AppLogger.log(LogLevelEnum.DEBUG, LogLabel.CONFIRM, "TAG",
                "isConfirmAndReversalExistedBoth", "getNeedTransactionInfo", new KeyVal("terminalNo", terminalNo).
                add("signFilePath", file));
        Request request = TransactionDataManager.getInstance().loadTransaction(terminalNo);
        // Match on the name's leading fields: batch 000001, trace 000123 and terminal T1 need
        // "000001-000123-T1-" somewhere in file. No stored Request, or one with other numbers,
        // gives false.
        if (request != null && file.contains(request.getBatchNo() + "-" + request.getTraceNo() + "-" + terminalNo + "-")) {
            return true;
        }
        return false;
    }

    /**
     * 获取签名文件夹中文件名包含指定关键字的文件
     *
     * @param root 文件名需包含的关键字
     * @return String[] 文件名集合，无匹配时为null
     */
    public static String[] findSignFiles(String root) {
        String[] jpgFilePath = null;
        if (StringUtils.isBlank(root)) {
            return jpgFilePath;
        }

        String rootPath = signDir;
        ArrayList<String> list = new ArrayList<String>();
        File file = new File(rootPath);
        if (file.exists() && file.isDirectory()) {
            // Only regular files directly in the folder are checked, by a substring test on the
            // bare name; the entries returned are names, not full paths.
            for (String str : file.list()) {
                File fi = new File(rootPath + "/" + str);
                if (fi.isFile() && (str.contains(root))) {
                    list.add(str);
                }
            }
        }
        // An empty result comes back as null rather than an empty array.
        if (!list.isEmpty()) {
            jpgFilePath = new String[list.size()];
            for (int i = 0; i < jpgFilePath.length; i++) {
                jpgFilePath[i] = list.get(i);
            }
        }
        return jpgFilePath;
    }


    /**
     * 序列化签名数据，第四段固定为1
     *
     * @param batchNo     交易批次号
     * @param traceNo     交易流水号
     * @param terminalNo  设备号
     * @param platformNo  平台号
     * @param confirmType 交易类型
     * @return 以"-"连接的字符串，参数为空时为null
     */
    public static String serializeSignParameters(String batchNo, String traceNo, String terminalNo, String platformNo, String confirmType) {
        if (StringUtils.isNotBlank(batchNo) && StringUtils.isNotBlank(traceNo) && StringUtils.isNotBlank(terminalNo)
                && StringUtils.isNotBlank("1") && StringUtils.isNotBlank(platformNo) && StringUtils.isNotBlank(confirmType)) {
            // Example: batch 000001, trace 000123, terminal T1, platform P01 and type S give
            // "000001-000123-T1-1-P01-S"; a blank argument gives null.
            return batchNo + "-" + traceNo + "-" + terminalNo + "-1-" + platformNo + "-"
                    + confirmType;
        } else {
            return null;
        }
    }

    /**
     * 反序列化签名数据
     *
     * @param serStr 签名文件名
     * @return 1.六段时：key值为batchNo,traceNo,terminalNo,platformCode,transType,referenceNo
     * 2.四段时：key值为batchNo,traceNo,terminalNo,referenceNo
     * 格式不符时为null
     */
    public static Map<String, String> deserializeSignParameters(String serStr) {
        Map<String, String> prams = null;
        // Splits on every dash and lets the part count pick the layout; a count other than 6 or 4,
        // or a blank checked part, leaves prams null.
        String[] strs = serStr.split("-");
        int len = strs.length;
        if (len == 6 && StringUtils.isNotBlank(strs[0]) && StringUtils.isNotBlank(strs[1]) && StringUtils.isNotBlank(strs[3]) && StringUtils.isNotBlank(strs[4])
                && StringUtils.isNotBlank(strs[5])) {
            prams = new HashMap<String, String>();
            prams.put("batchNo", strs[0]);
            prams.put("traceNo", strs[1]);
            prams.put("terminalNo", strs[2]);
            prams.put("platformCode", strs[3]);
            prams.put("transType", strs[4]);
            String tmp = strs[5];
            // Example: "000001-000123-T1-P01-S-R999.sign_android" gives referenceNo "R999". A last
            // part with no dot, or one that starts with a dot, returns null even though the other
            // keys were already filled.
            int index = tmp.indexOf('.');  // 截取扩展名之前的部分
            if (index > 0) {
                tmp = tmp.substring(0, index);
            } else {
                return null;
            }
            if (StringUtils.isNotBlank(tmp)) {
                prams.put("referenceNo", tmp);
            } else {
                return null;
            }

            AppLogger.debug("SignFileUtil.deserializeSignParmetersMap", "prams:" + prams);
        } else if (len == 4 && StringUtils.isNotBlank(strs[0]) && StringUtils.isNotBlank(strs[1]) && StringUtils.isNotBlank(strs[2])
                && StringUtils.isNotBlank(strs[3])) {
            // Four-part names such as "000001-000123-T1-R999.sign_android" carry no platform or
            // type, so only batchNo, traceNo, terminalNo and referenceNo are set.
            prams = new HashMap<String, String>();
            prams.put("batchNo", strs[0]);
            prams.put("traceNo", strs[1]);
            prams.put("terminalNo", strs[2]);
            String tmp = strs[3];
            int index = tmp.indexOf('.');
            if (index > 0) {
                tmp = tmp.substring(0, index);
            } else {
                return null;
            }
            if (StringUtils.isNotBlank(tmp)) {
                prams.put("referenceNo", tmp);
            } else {
                return null;
            }

            AppLogger.debug("SignFileUtil.deserializeSignParmetersMap", "prams:" + prams);
        }
        return prams;
    }

    /**
     * 异步加载签名图片
     *
     * @param filePath 签名图片文件路径
     * @param tag      保存时写入文件末尾的标记后缀
     * @param handler  给监听器发送消息，接收消息处理
     */
    public static void loadSignImageAsync(String filePath, String tag, Handler handler) {
        // A new thread per call. The result reaches the handler on its own looper.
        Thread t = new Thread(new SignFileLoadTask(filePath, tag, handler));
        // Returns at once; the caller sees the result only through the handler message, what=1 or
        // what=0.
        t.start();
    }

}
