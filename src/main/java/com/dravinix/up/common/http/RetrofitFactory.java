/*
 * Builds and caches the Retrofit clients for RetrofitService, and rewrites hard-coded URLs when
 * the up.server system property points at another server. Both getters first call checkBaseUrl,
 * which drops the cached services whenever the resolved base URL differs from the one they were
 * built with, so the next call rebuilds them against the new address. getRetrofitService uses a
 * plain client. getCacheRetrofitService adds a disk cache and two interceptors that store every
 * response and fall back to cached ones when offline. hostUrl and uploadManager follow the same
 * property for web pages and uploads.
 */
package com.dravinix.up.common.http;

import android.content.Context;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravinix.up.App;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 RetrofitService。服务器地址取系统属性 up.server，没有时用 HttpConstant.BASE_URL。
 */
public class RetrofitFactory {

    /**
     * The base URL the cached services were built with; null until the first getter call.
     */
    private static String mBaseUrl;

    private static RetrofitService mRetrofitService;

    private static RetrofitService mCacheRetrofitService;

    /**
     * 服务器根地址，以 "/" 结尾
     */
    public static String getBaseUrl() {
        return System.getProperty("up.server", HttpConstant.BASE_URL);
    }

    /**
     * 代码里写定的文件和网页地址（如 https://images.example/a.png）：设了 up.server 时换成那台服务器上
     * 以主机名第一段为目录的同一路径（http://127.0.0.1:PORT/images/a.png）
     */
    public static String hostUrl(String url) {
        String server = System.getProperty("up.server");
        if (server == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String origin = server.substring(0, server.indexOf('/', server.indexOf("//") + 2) + 1);
        return origin + uri.getHost().split("\\.")[0] + url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
    }

    /**
     * 七牛上传：设了 up.server 时传到那台服务器，否则用七牛默认的上传地址
     */
    public static UploadManager uploadManager() {
        if (System.getProperty("up.server") == null) {
            return new UploadManager();
        }
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{Uri.parse(getBaseUrl()).getEncodedAuthority()})).build());
    }

    /**
     * Both getters lock on the class, and checkBaseUrl runs inside the lock, so a reset and a
     * rebuild never interleave across threads.
     */
    public static synchronized RetrofitService getRetrofitService() {
        checkBaseUrl();
        if (mRetrofitService == null) {
            mRetrofitService = create(baseClient().build());
        }
        return mRetrofitService;
    }

    /**
     * 带缓存（CACHE_SIZE）：有网时总是请求服务器并存下响应，无网时用不超过 CACHE_TIME 的缓存
     */
    public static synchronized RetrofitService getCacheRetrofitService() {
        checkBaseUrl();
        if (mCacheRetrofitService == null) {
            // 无网时只读缓存
            Interceptor offlineInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Offline, the request may only be answered from the cache, and entries up to
                    // CACHE_TIME seconds stale are accepted. With no such entry, OkHttp answers
                    // 504 itself and does not try the network.
                    if (!isNetworkAvailable()) {
                        request = request.newBuilder()
                                .cacheControl(new CacheControl.Builder()
                                        .onlyIfCached()
                                        .maxStale(HttpConstant.CACHE_TIME, TimeUnit.SECONDS)
                                        .build())
                                .build();
                    }
                    return chain.proceed(request);
                }
            };
            // 服务器的响应都存进缓存，有网时每次重新请求
            Interceptor storeInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // As a network interceptor, this rewrites only responses that come from the
                    // server, before the cache stores them. max-age=0 makes every stored response
                    // stale at once, so online requests go back to the server, while offline ones
                    // can still use the entry through maxStale.
                    return chain.proceed(chain.request()).newBuilder()
                            .header("Cache-Control", "public, max-age=0")
                            .removeHeader("Pragma")
                            .build();
                }
            };
            File cacheDir = new File(App.getApp().getCacheDir(), "http");
            OkHttpClient client = baseClient()
                    .cache(new Cache(cacheDir, HttpConstant.CACHE_SIZE))
                    .addInterceptor(offlineInterceptor)
                    .addNetworkInterceptor(storeInterceptor)
                    .build();
            mCacheRetrofitService = create(client);
        }
        return mCacheRetrofitService;
    }

    // 服务器地址改变后（例如测试换了端口）重新创建
    private static void checkBaseUrl() {
        String baseUrl = getBaseUrl();
        // equals also covers the first call, when mBaseUrl is still null.
        if (!baseUrl.equals(mBaseUrl)) {
            mBaseUrl = baseUrl;
            mRetrofitService = null;
            mCacheRetrofitService = null;
        }
    }

    private static OkHttpClient.Builder baseClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(HttpConstant.TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(HttpConstant.TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(HttpConstant.TIME_OUT, TimeUnit.SECONDS);
    }

    private static RetrofitService create(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    private static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return networkInfo != null && networkInfo.isAvailable();
    }
}
