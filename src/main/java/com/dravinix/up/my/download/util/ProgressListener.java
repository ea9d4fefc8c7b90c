/*
 * Callbacks a download view receives for start, items, progress, pause, completion and errors.
 */
package com.dravinix.up.my.download.util;

public interface ProgressListener<T> {

    void onStart();
    void onComplete();
    void onError(Throwable e);

    void onNext(T t);

    void onPause();

    void onLoading(long read, long count);
}
