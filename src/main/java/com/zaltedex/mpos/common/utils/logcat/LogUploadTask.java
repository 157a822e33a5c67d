/*
 * Runs the upload loop. It waits a minute before each uploadLogFiles pass and swallows any
 * exception. It exits once stopRequested is seen after a pass, then clears uploading.
 */
package com.zaltedex.mpos.common.utils.logcat;

class LogUploadTask implements Runnable{

    final LogCacheManager manager;
    LogUploadTask(LogCacheManager manager){
        this.manager = manager;
    }

    @Override
    public void run(){
        manager.uploading = true;
        while (!manager.stopRequested){
            try{
                Thread.sleep(1000 * 60 * 1);
                manager.uploadLogFiles();
            }catch (Exception e){}
        }
        manager.uploading = false;
    }
}
