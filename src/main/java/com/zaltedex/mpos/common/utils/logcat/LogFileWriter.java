/*
 * Drains the manager's queue into the current minute's file, writing one JSON entry per line ended
 * by CRLF. It holds only the manager and uses its buildFilePath and currentLogFileName. The file
 * is opened in append mode, so several passes in one minute add to the same file.
 */
package com.zaltedex.mpos.common.utils.logcat;

import java.io.FileWriter;
import java.io.IOException;

class LogFileWriter implements Runnable{
    final LogCacheManager manager;

    LogFileWriter(LogCacheManager manager){
        this.manager = manager;
    }
    /**
     * Runs for the life of the process: whenever entries are queued they are appended to the
     * current minute's file, then the queue is checked again a second later.
     */
    @Override
	public void run(){
        while(true){
            if(!manager.logQueue.isEmpty()) writeQueued();
            try{
                Thread.sleep(1000);
            }catch (InterruptedException e){
                return;
            }
        }
    }

    private void writeQueued(){
        StringBuilder _logsBuffer = new StringBuilder();
        FileWriter fw = null;
        try{
            // The file name is fixed when the pass starts, so every entry in the pass goes to that
            // file even if the minute changes.
            fw = new FileWriter(manager.buildFilePath(manager.currentLogFileName()), true);
            int i = 0;
            while(manager.logQueue.size() > 0){
                LogModel log = manager.logQueue.poll();
                if(log!=null){
                    String str = log.toString();
                    if(str!=null) _logsBuffer.append(str).append("\r\n");
                }

                // On the eleventh entry (i is 10) the buffer is flushed and cleared. Later entries
                // wait for the write after the loop.
                if(i==10){
                    fw.write(_logsBuffer.toString());
                    fw.flush();
                    _logsBuffer.delete(0, _logsBuffer.length());
                }
                i++;
                // The pause after each entry makes a pass of n entries take about n seconds.
                Thread.sleep(1000);
            }
            fw.write(_logsBuffer.toString());
            fw.flush();
            
        }catch (Exception e){
        	
        }finally{
        	try {
        		if(null != fw) {
        			fw.close();
				}
			} catch (IOException e) {
			}
        }
        
    }
}
