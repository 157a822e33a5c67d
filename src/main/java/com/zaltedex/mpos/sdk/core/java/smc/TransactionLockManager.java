/*
 * Keeps a single "transaction in progress" flag in an app-private file named transactionFlag, so
 * the flag outlasts the lock object and process restarts. One shared manager hands out one cached
 * FileTransactionLock. Acquire reads the flag and writes "lock" only when it is unset; release and
 * close overwrite it with "unlock". A missing or unreadable file counts as unlocked.
 */
package com.zaltedex.mpos.sdk.core.java.smc;

import android.content.Context;

import com.zaltedex.mpos.common.utils.AppLogger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TransactionLockManager {

    public interface TransactionLock {
        /**
         * 获取交易进行中标志，成功返回真
         *
         * @return
         */
        public boolean acquire();

        /**
         * 释放当前交易进行中标志
         */
        public void release();

        /**
         * 关闭锁
         */
        public void close();
    }

    /**
     * Stores the flag as one text line, either Locked=lock or Locked=unlock; all state lives in
     * the file, and the object holds only the Context used to open it.
     */
    static class FileTransactionLock implements TransactionLock {

        private Context context;

        public FileTransactionLock(Context context) {
            super();
            this.context = context;
        }

        @Override
        public boolean acquire() {
            // The read and the write happen under one monitor, so two threads calling acquire on
            // the same instance cannot both see the flag unset and both set it.
            synchronized (this) {
                boolean isLocked = readFlag();
                if (!isLocked) {
                    // A failed write is reported as not acquired, even though the flag was read as
                    // free.
                    isLocked = writeFlag(true);
                    AppLogger.debug("TransactionProcessLock", "acquire lock:" + isLocked);
                } else {
                    isLocked = false;
                    AppLogger.debug("TransactionProcessLock", "acquire lock: false");
                }
                return isLocked;
            }
        }

        @Override
        public void release() {
            boolean isReleased = false;
            synchronized (this) {
                // Writes unlock whatever the current state is, so release does not check that this
                // caller is the one holding the flag.
                isReleased = writeFlag(false);
            }
            AppLogger.debug("TransactionProcessLock", "Release value: " + isReleased);
        }

        @Override
        public void close() {
            release();
        }

        private static String lockLine(boolean locked) {
            return locked ? "Locked=lock" : "Locked=unlock";
        }

        private boolean writeFlag(boolean locked) {
            FileOutputStream locOut = null;
            boolean isWriteSucess = false;
            try {
                // MODE_PRIVATE replaces the file's contents instead of appending, so the file
                // always holds just the latest line.
                locOut = context.openFileOutput("transactionFlag", Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // locOut stays null when the file cannot be opened, and the method then returns false
            // without writing.
            if (locOut != null) {
                String locLine = lockLine(locked);
                try {
                    locOut.write(locLine.getBytes());
                    locOut.flush();
                    isWriteSucess = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        locOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return isWriteSucess;
        }

        /**
         * false-No lock(未锁定)
         * true-Exists lock(已锁定)
         *
         * @return
         */
        private boolean readFlag() {
            FileInputStream locIn = null;
            try {
                // A missing file leaves locIn null, and isLocked keeps its default of false.
                locIn = context.openFileInput("transactionFlag");
            } catch (FileNotFoundException e) {
                // no flag file yet
            }
            // default unlocked
            boolean isLocked = false;
            if (locIn != null) {
                String locLine = null;
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(locIn));
                    locLine = reader.readLine();
                    // Only the first line is read; an empty file gives a null line, which parses
                    // as unlocked.
                    isLocked = parseLock(locLine);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The nested finally still closes the raw stream when closing the reader
                        // throws.
                        try {
                            locIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return isLocked;
        }

        /**
         * 分析出锁标志, 如果是lock，则返回真，否则返回假
         *
         * @param locLine
         * @return 如果是lock，则返回真，否则返回假
         */
        private static boolean parseLock(String locLine) {
            boolean isLocked = false;
            AppLogger.debug("TransactionProcessLock", "checkLockLine:" + locLine);
            if (null != locLine) {
                // Example: "Locked=lock" splits into two parts and the second matches lock, so it
                // gives true. "Locked=unlock" gives false, and any line without exactly one '='
                // also gives false.
                String[] attri = locLine.split("=");
                if (attri != null && attri.length == 2) {
                    if (attri[1].equalsIgnoreCase("lock")) {
                        isLocked = true;
                    }
                }
            }
            return isLocked;
        }

    }


    private static TransactionLockManager instance = new TransactionLockManager();

    private TransactionLock lock;


    private TransactionLockManager() {
    }

    public static TransactionLockManager getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the lock, so the Context passed on any later call is ignored.
     */
    public synchronized TransactionLock getLock(android.content.Context context) {
        if (lock == null) {
            lock = new FileTransactionLock(context);
        }
        return lock;
    }

}
