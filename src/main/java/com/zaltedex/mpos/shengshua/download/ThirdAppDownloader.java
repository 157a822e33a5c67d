/*
 * Downloads a package file from the server into a shared folder on external storage, shows a
 * progress notification, and then hands the finished file to a subclass. start refuses an app code
 * that is already downloading. If the final file already exists, start calls onDownloadComplete
 * directly. Otherwise it registers the code, posts a notification and submits a DownloadTask to a
 * pool of five threads. The task streams into a temporary file, reports progress at most every 100
 * ms, renames the file, and sends a done message. DownloadHandler then runs refreshNotification or
 * onDownloadComplete on the thread that built the downloader.
 */
package com.zaltedex.mpos.shengshua.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract  class  ThirdAppDownloader  implements Downloadable {
    public  static final String logTag = ThirdAppDownloader.class.getName();
    /**
     * Used as a set of app codes with empty values, shared by all instances. A code is added in
     * startDownload and removed when its task ends, whether the task succeeded or failed.
     */
    public static Map<String,String> downloadingApps = Collections.synchronizedMap(new HashMap<String,String>());
    /**
     * Shared by every downloader: at most five downloads run at once and the rest wait in the
     * queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Set lazily from the first context passed to showNotification.
     */
    public static  NotificationManager notificationManager;
    /**
     * Counter shared by all instances; each startDownload bumps it to get a new notification id
     * and pending-intent request code.
     */
    protected static volatile int  notificationId = 1000;
    /**
     * Snapshot of the counter, so progress updates reach this download's notification even after
     * other downloads have advanced the shared counter.
     */
    private int ownNotificationId;
    protected Context context;
    protected NotificationCompat.Builder builder;
    protected Notification notification;
    /**
     * Field initializers run before any subclass constructor body, so subclasses can build paths
     * from this folder.
     */
    protected  String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.APP_DIR +"/thirdapp";
    /**
     * Bytes go to a file with this prefix first, so an unfinished download never passes the
     * isDownloaded check on the final name.
     */
    protected final String tempPrefix = "_TEMP_";
    protected ServerAppInfo appInfo;
    protected DownloadTask task;
    /**
     * Written on the worker thread through updateProgress and read on the handler thread in
     * refreshNotification.
     */
    protected int progress;



    private final int MSG_DONE = 1;
    private final int MSG_PROGRESS =2;
    protected Handler handler = new DownloadHandler(this);


    public ThirdAppDownloader(Context context){
           this.context = context;
    }

    /**
     * Value sent as the "filename" extra; it defaults to the full package path.
     */
    protected String getFileName(){
         return getFilePath();
    }

    protected String getFilePath(){
        return downloadDir + "/" + getPackageFileName();
    }
    /**
     * For example, "pay1.2.apk" becomes downloadDir + "/_TEMP_pay1.2.apk".
     */
    private String getTempFilePath(){
        return downloadDir + "/" +tempPrefix + getPackageFileName();
    }

    protected String getDownloadUrl(){
        // With no app record the URL is empty, new URL throws MalformedURLException, and
        // runDownload catches and logs it.
        return appInfo != null ? appInfo.downloadUrl : "";
    }

   @Override
    public void start(){
         // isDownloading shows a toast when it returns true.
         if(isDownloading())return;
         if (StringUtils.isEmpty(getPackageFileName())) {
             AppLogger.debug(logTag, "down load file lost");
             return;
         }
         File down_dir = new File(downloadDir);
         if (!down_dir.exists())
             down_dir.mkdir();
         // An existing final file is reused without contacting the server, and onDownloadComplete
         // then runs on the caller's thread.
         if(isDownloaded()){
             AppLogger.debug(logTag, "has downloaded:" + appInfo.appName);
             onDownloadComplete();
             return;
        }
        if(isDownloading())return;
        startDownload();

    }

   private void startDownload(){
       // The counter is bumped and captured before the notification is built, so the notification
       // and its pending intent use the new id. The app code is registered before the task is
       // submitted, so a second start sees it as downloading.
       incrementNotificationId();
       ownNotificationId = notificationId;
       buildNotification();
       task = new  DownloadTask(this);
       if(appInfo != null)
           downloadingApps.put(appInfo.appCode,"");
       executor.submit(task);
   }
   private static void incrementNotificationId(){
         notificationId++;
    }
    /**
     * Has a side effect: when it returns true it also tells the user by toast that the download is
     * already running.
     */
    protected boolean isDownloading(){
        if(appInfo != null && downloadingApps.containsKey(appInfo.appCode)){
            AppLogger.debug(logTag, "is downloading:" + appInfo.appName);
            ToastUtil.show(context,"已经在下载了");
            return true;
        }
        return false;
    }

    protected boolean isDownloaded(){
          // Only the presence of the final file is checked, not its size.
          File f = new File( getFilePath());
          return f.exists();
    }
    /**
     * Posts a notification at 0% with a 0/100 progress bar. When appInfo is null nothing is built,
     * and builder and notification stay null.
     */
    protected void buildNotification() {
         if(appInfo != null) {
             builder = new NotificationCompat.Builder(context);
             notification = builder.setAutoCancel(true)
                     .setContentTitle("下载" + appInfo.appName + "V" + appInfo.appVersion)
                     .setContentText("已下载0%")
                     .setContentInfo("")
                     .setDefaults(Notification.DEFAULT_ALL)
                     .setOnlyAlertOnce(true)
                     .setSmallIcon(R.drawable.icon)
                     .setTicker("下载" + appInfo.appName)
                     .setProgress(100, 0, false)
                     .build();
             Intent intent = createActionIntent();
             if (intent != null) {
                 intent.putExtra("filename", getFileName());
                 intent.putExtra("appinfo", appInfo);
                 // Using the notification id as the request code gives each download its own
                 // pending intent, and FLAG_UPDATE_CURRENT makes an existing match take these
                 // extras.
                 PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                 notification.contentIntent = pIntent;
             }
             showNotification(context, notification);
         }
    }
    private static void showNotification(Context context, Notification notification) {
        if(notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts under the shared counter's current value, which at build time equals
        // ownNotificationId.
        notificationManager.notify(notificationId, notification);
    }


    /**
     * Called from the worker thread; the message moves the notification update onto the handler's
     * thread.
     */
    private  void updateProgress(int progress) {
        this.progress = progress;
        handler.obtainMessage(MSG_PROGRESS).sendToTarget();
    }

    /**
     * File name under downloadDir; start does nothing when it is empty.
     */
    protected abstract String getPackageFileName();
    /**
     * Runs either on start's caller thread, when the file already exists, or on the handler thread
     * after a download.
     */
    protected abstract void onDownloadComplete();
    /**
     * May return null; the notification then has no tap action.
     */
    protected abstract Intent createActionIntent();

    private void sendDoneMessage(){
        handler.obtainMessage(MSG_DONE).sendToTarget();
    }

     protected void refreshNotification(){
          // Values at or above 100 are clamped to 100 and shown as finished.
          if(progress >= 100) {
              progress = 100;
              builder.setContentText("下载完成");

          }
          else{
              builder.setContentText("已下载 " + progress + "%");
          }
         builder.setProgress(100,progress,false);
         // build() returns a new Notification, so the tap intent is copied over or the rebuilt
         // notification would lose it.
         PendingIntent pi = notification.contentIntent;
         notification = builder.build();
         notification.contentIntent = pi;
         notificationManager.notify(ownNotificationId, notification);
     }

    /**
     * Called by the task when it ends in every case, so start can run again for the same app code.
     */
    public void removeDownloading(){
        if(appInfo != null)
            downloadingApps.remove(appInfo.appCode);
    }


    public static class  DownloadTask implements  Callable{
        private ThirdAppDownloader owner;

        public DownloadTask(ThirdAppDownloader owner){
            this.owner = owner;
        }
        /**
         * Always returns 100. Exceptions are logged and swallowed, so the done message goes out
         * only on success, while the app code is removed either way.
         */
        public Integer runDownload() {
            try {
                downloadFile();
                owner.sendDoneMessage();
            } catch (Exception e) {
                AppLogger.debugFormatted(logTag,
                        "download third app/h5 error",e.getMessage() + "-->");
            }
            owner.removeDownloading();
            return 100;
        }


        private void downloadFile() throws IOException {
            int len = 0;
            int progress = 0;
            int downloaded = 0;
            String downloadUrl = owner.getDownloadUrl();
            URL url = new URL(downloadUrl);
            URLConnection urlConn = url.openConnection();
            if (urlConn == null)
                return;

            int size = urlConn.getContentLength();
            File old_f = new File(owner.getFilePath());
            // If a final file exists with the same byte count the server reports, it is treated as
            // complete; otherwise it is deleted and fetched again.
            if (old_f.exists()) {
                FileInputStream fis = new FileInputStream(old_f);
                long size2 = fis.available();
                fis.close();
                if (size2 == size) {
                    owner.updateProgress(100);
                    return;
                }
                else {
                    old_f.delete();
                }
            }
            // Reads in 1 KB chunks.
            byte[] buffer = new byte[1024];
            long start = 0l;
            InputStream is = urlConn.getInputStream();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(owner.getTempFilePath());
                start = System.currentTimeMillis();
                while ((len = is.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, len);
                    downloaded += len;
                    // report progress at most once every 100 ms
                    if(System.currentTimeMillis()-start >= 100){
                        start = System.currentTimeMillis();
                        // For example, 51200 of 204800 bytes gives (int)(100.0F * 51200 / 204800)
                        // = 25.
                        progress = (int)(100.0F * downloaded / size);
                        owner.updateProgress(progress);
                    }
                }
                fos.flush();
                // Sends a final 100% update, because the last chunks usually arrive inside a 100
                // ms window that is never reported.
                if(progress < 100 ){
                    owner.updateProgress(100);
                }
                File new_f = new File(owner.getFilePath());
                File temp_f = new File(owner.getTempFilePath());
                // The temporary file is moved to the final name only when no final file exists
                // yet.
                if (!new_f.exists()) {
                    new_f.createNewFile();
                    temp_f.renameTo(new_f);
                }
            } finally {
                // The finally block closes both streams even when a read or write throws.
                is.close();
                if (fos != null)
                    fos.close();

            }
        }

        /**
         * executor.submit runs this, so the whole download happens on a pool thread.
         */
        @Override
        public Object call() {
            return runDownload();
        }
    }

}
