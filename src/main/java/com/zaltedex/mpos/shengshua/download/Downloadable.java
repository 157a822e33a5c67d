/*
 * Common type returned by DownloaderFactory; callers begin the work by calling start.
 */
package com.zaltedex.mpos.shengshua.download;

public interface Downloadable {
    public abstract void start();
}
