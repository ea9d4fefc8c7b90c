/*
 * Callback for byte progress: bytes read, total length, and whether the transfer is done.
 */
package com.dravinix.up.my.download.util;

public interface DownloadProgressListener {
    void update(long read, long contentLength, boolean done);
}
