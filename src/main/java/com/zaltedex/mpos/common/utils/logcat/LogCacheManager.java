/*
 * Buffers log entries in memory, appends them as JSON lines to one file per minute in app-private
 * storage, and can upload finished files line by line. getInstance builds a single shared manager
 * and starts its LogFileWriter thread, which drains logQueue. configure or startUploading sets the
 * target URL and may start a LogUploadTask loop. Each minute that loop calls uploadLogFiles, which
 * posts every line and then deletes the file. The volatile flags uploading and stopRequested pass
 * state between this manager and the upload thread, and stopUpload ends the loop.
 */
package com.zaltedex.mpos.common.utils.logcat;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.common.utils.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 日志缓存类
 */
public class LogCacheManager {
    /** Application context **/
    private Context context;
    /** 网络请求类 **/
    private VolleyRequester volleyHelper;
    /** 文件存放目录 **/
    private String logDir;

    private boolean enabled = true;
    private String uploadUrl;
    /**
     * Any thread fills this through enqueue and LogFileWriter drains it; the concurrent queue lets
     * offers and polls run without a lock.
     */
    Queue<LogModel> logQueue;


    /**
     * constructed method
     * @param context
     */
    private LogCacheManager(Context context){
        this.context = context;
        // Logs go to app-private internal storage; the directory is created if it is absent.
        this.logDir = context.getFilesDir().getAbsolutePath() + "/log";
        File file = new File(logDir);
        if(!file.exists()){
            file.mkdirs();
        }

        // The first call initialises VolleyRequester with this context cast to Application, so on
        // that path the context must be an Application or the cast throws.
        this.volleyHelper = VolleyRequester.getInstance();
        if(volleyHelper == null){
            VolleyRequester.init((Application)context);
            volleyHelper = VolleyRequester.getInstance();
        }
        logQueue = new ConcurrentLinkedQueue<LogModel>();
    }

    private static LogCacheManager instance;
    /**
     * 日志管理器实例
     *
     * @param context 应用的context
     * @return LogCacheManager
     */
    public static LogCacheManager getInstance(Context context){
        // The manager is created without locking. The first caller's context is kept and later
        // contexts are ignored. The writer thread is started only here, once per instance.
        if(instance == null){
            instance = new LogCacheManager(context);
            instance.startWriterThread();
        }
        return instance;
    }

    /**
     * Lets callers without a context look up the manager; it returns null until getInstance has
     * run and never creates one.
     */
    public static LogCacheManager peekInstance(){
        if(instance == null){
            return null;
        }else{
            return instance;
        }
    }

    /**
     * 缓存日志文件并启动上传
     *
     * @param uploadUrl 上传的目标url
     */
    public void startUploading(String uploadUrl){
        configure(uploadUrl, true);
    }

    /**
     * 缓存日志并配置上传参数
     *
     * @param uploadUrl 上传的目标url
     * @param autoPost  是否启动自动上传
     */
    public void configure(String uploadUrl, boolean autoPost){
        this.uploadUrl = uploadUrl;
        // With autoPost false the URL is stored but startUploadTimer starts no loop. A loop
        // already running is unaffected, because LogUploadTask never reads enabled.
        this.enabled = autoPost;
        startUploadTimer();
    }


    /**
     * 日志入列
     * @param log
     */
    public void enqueue(LogModel log){
        // Null entries are dropped.
        if(log != null) logQueue.offer(log);
    }


    /**
     * 日志写入文件
     */
    private synchronized void startWriterThread(){
        new Thread(new LogFileWriter(this)).start();
    }


    volatile boolean uploading = false;
    volatile boolean stopRequested = false;
    /**
     * 补偿方式上传文件夹内所有日志，每分钟读取并上传一次
     */
    public void startUploadTimer(){
        // A stop request is cleared first, so a loop still asleep goes on; the uploading flag
        // stops a second loop from starting while one is running.
        stopRequested = false;
        if(!uploading && enabled){
            new Thread(new LogUploadTask(this)).start();
        }
    }


    /**
     * 停止上传
     */
    public void stopUpload(){
        stopRequested = true;
    }


    /**
     * 读取日志文件并上传至服务器
     */
    final void uploadLogFiles(){
        List<String> filePaths = new ArrayList<String>();
        File[] files = (new File(logDir)).listFiles();
        if(files!=null){
            for(File file : files){
                // The file named for the current minute is skipped because the writer may still be
                // appending to it. For example, at 10:37:25 the file whose name ends "103700.log"
                // is left for a later pass.
                if(file.isFile() && !currentLogFileName().equals(file.getName())) filePaths.add(file.getAbsolutePath());
            }
        }

        for(String filePath : filePaths){
            // Each line is posted and the file is deleted straight after, without waiting for the
            // responses.
            readLogFile(filePath);
            //delete file after read complete
            deleteFile(filePath);
            //exit
            if(stopRequested) break;
        }
    }


    /**
     * 读取指定文件，按行读取
     * @param filePath
     */
    private synchronized void readLogFile(String filePath){
        File file = new File(filePath);
        BufferedReader reader = null;
        try{
        	int line = 1;
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            // Each line holds one LogModel as serialised by LogFileWriter.
            while ((tempString = reader.readLine()) != null) {
                uploadLogEntry(tempString);
                line ++;
            }
            reader.close();
        } catch (IOException e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {}
            }
        }finally {
            if (reader != null) {
                try {
                	reader.close();
                } catch (IOException ex) {}
            }
        }
    }


    /**
     * 上传日志单条
     */
    private void uploadLogEntry(String jsonString){
        LogModel logModel = LogModel.fromJson(jsonString);
        // Blank lines parse to null and are skipped.
        if(null == logModel) return;

        HashMap<String, String> params = new HashMap<String, String>();
        // Device-wide values come from the static LogModel fields, which callers must set
        // beforehand. Per-entry values come from the parsed line, and the level and label must be
        // present.
        params.put("phone", LogModel.phoneInfo);
        params.put("user", LogModel.userInfo);
        params.put("mposVersion", LogModel.mposVersion);
        params.put("device", LogModel.device);
        params.put("className", logModel.className);
        params.put("method", logModel.method);
        params.put("level", logModel.level.getLevel());
        params.put("label", logModel.label.getCode());
        params.put("message", logModel.message);
        params.put("params", logModel.paramsJson);
        // The stack parameter is sent only for entries that recorded an exception message.
        if(logModel.e != null) params.put("stack", logModel.e);
        params.put("desc", logModel.desc);
        params.put("thread", String.valueOf(logModel.threadId));
        params.put("uploadTime", String.valueOf(logModel.uploadTime));
        params.put("json", "1");

        // Requests go out under the tag "MPOS-LOG" at low priority, and their results go to
        // LogUploadCallback.
        volleyHelper.sendRequest("MPOS-LOG", uploadUrl, params, null, new LogUploadCallback(this), Request.Priority.LOW);
    }

    /**
     * 删除指定文件
     * @param filePath
     * @return
     */
    private synchronized boolean deleteFile(String filePath){
        boolean b = false;
        File file = new File(filePath);
        if(file.exists()){
            b = file.delete();
            String name = file.getName();
        }
        return b;
    }


    /**
     * 构建文件路径
     * @param fileName
     * @return
     */
    final String buildFilePath(String fileName){
        // Joins the log directory and a file name with a slash.
        return MessageFormat.format("{0}/{1}",logDir,fileName);
    }


    /**
     * 创建文件
     * @return
     */
    final String currentLogFileName(){
        long currentLong = Calendar.getInstance().getTimeInMillis();
        // The seconds are fixed at 00, so every entry written within the same minute lands in one
        // file named for that minute.
        String formattedUploadTime = DateUtils.formatTimestamp(currentLong, "yyyyMMddHHmm00");
        return formattedUploadTime + ".log";
    }

}
