/*
 * Stand-in (stubs/) for the reader vendor's link library: progress of a firmware download.
 */
package com.landicorp.liu.comm.api;

public interface DownloadCallback {
    void onDownloadProgress(int now, int total);

    void onDownloadError(int error);

    void onDownloadComplete();
}
