/*
 * Wraps each response body so that reading it reports download progress to a listener. intercept
 * lets the request go on unchanged and swaps in a ProgressResponseBody. That body's source()
 * builds one buffered source over a ForwardingSource that adds up the bytes of each read. After
 * every read, including the last one that returns -1, the listener gets the running total, the
 * body's length and whether the end was reached.
 */
package com.dravinix.up.my.download.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度拦截器：包装响应体，每读到一段数据就把已读字节数和响应长度报给 listener。
 * The counts cover this response only; DownObserver adds the resume offset.
 */
public class ProgressInterceptor implements Interceptor {

    private DownloadProgressListener listener;

    public ProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), listener))
                .build();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final DownloadProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and reused, so every caller reads the same stream and the same running
            // total.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns -1 at the end of the body, which reports done.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        // Example: reads of 8192, 8192 and 1000 bytes, then -1, report totals of
                        // 8192, 16384, 17384 and again 17384 with done true. contentLength is -1
                        // when the length is unknown.
                        progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
