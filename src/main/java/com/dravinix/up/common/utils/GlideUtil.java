/*
 * Loads images into ImageViews through GlideApp with the application context, and can download a
 * remote image and copy Glide's cached file into the app's image directory. showImageByName
 * chooses among three sources: a local path, a gallery Uri found by name, or the network. For the
 * network source, showImageByNet prefixes the configured image host unless the value is an avatar
 * URL from one of two external hosts. The blurred variant prefixes the host unconditionally.
 * Because the application context is used, these loads are not paused or cleared with an
 * activity's lifecycle. glideDownImage feeds copyFile, which names the copy after the network
 * value.
 */
package com.dravinix.up.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.utils.model.SDCardUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class GlideUtil {

    /**
     * 加载图片 uri-->imageView
     *
     * @param imageView
     * @param uri
     */
    public static void showImageByUri(ImageView imageView, Uri uri) {
        // The same drawable serves as placeholder and error image, so a failed load looks like a
        // pending one.
        GlideApp.with(App.getApp()).load(uri).
                placeholder(R.drawable.ic_error_image).
                error(R.drawable.ic_error_image).
                into(imageView);
    }

    public static void showImageByDrawable(ImageView imageView, int drawableId) {
        GlideApp.with(App.getApp()).load(drawableId).
                placeholder(R.drawable.ic_error_image).
                error(R.drawable.ic_error_image).
                into(imageView);
    }

    /**
     * 加载图片 name-->imageView 先从相册本地加载，未找到调用网络加载
     *
     * @param imageView
     * @param imageName
     */
    public static void showImageByName(ImageView imageView, String imageName) {
        // imageName must be non-null because contains() is called on it first. Any value
        // containing the image directory segment is treated as a path and parsed straight into a
        // Uri.
        if (imageName.contains("/up/image/")) {
            //是一个路径
            showImageByUri(imageView, Uri.parse(imageName));
        } else {
            Uri imageUri = ImageUtil.getUriByName(imageName);
            if (imageUri != null) {
                showImageByUri(imageView, imageUri);
            } else {
                //未找到对应相册图片，从网络加载
                showImageByNet(imageView, imageName);
            }
        }
    }

    /**
     * 加载图片 net-->imageView
     *
     * @param imageView
     * @param netUrl
     */
    public static void showImageByNet(ImageView imageView, String netUrl) {
        String head = "";
        // head stays empty for empty input and for URLs from the two checked avatar hosts, which
        // are already absolute. Otherwise the host is prefixed, so "a.jpg" becomes host + "a.jpg".
        if (!TextUtils.isEmpty(netUrl) && !netUrl.contains("thirdqq.qlogo.cn"))//判断是否为qq登陆的头像
        {
            if (!netUrl.contains("thirdwx.qlogo.cn"))//判断是否为微信登陆获取的头像
                head = RetrofitFactory.hostUrl("https://images.example/");
        }
        GlideApp.with(App.getApp()).load(head + netUrl)
                .placeholder(R.drawable.ic_default_bitmap_rectangle)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_default_bitmap_rectangle)
                .into(imageView);
    }

    private static void glideDownImage(final String head, final String netUrl) {
        // just(1) emits one item only to start the work on the IO scheduler; the blocking get()
        // below must stay off the main thread.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        try {
                            File imageFile = GlideApp.with(App.getApp())
                                    .load(head + netUrl)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .get();
                            if (imageFile != null) {
                                String path = imageFile.getPath();
                                // netUrl becomes the copy's file name under the image directory.
                                copyFile(path, netUrl);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * 加载图片 net-->ImageView
     * 带高斯模糊
     *
     * @param imageView
     * @param netUrl
     */
    public static void showImageByNetWithBlur(ImageView imageView, String netUrl) {
        GlideApp.with(App.getApp()).load(RetrofitFactory.hostUrl("https://images.example/") + netUrl)
                .placeholder(R.drawable.ic_error_image)
                .error(R.drawable.ic_error_image)
                .apply(RequestOptions.bitmapTransform(new GlideBlurFormation(App.getApp())))
                .into(imageView);
    }

    public static void copyFile(String path1, String path2) {
        try {
            String filepath = SDCardUtil.getFilePath("image");

            File file = new File(filepath);

            if (!file.exists() || !file.isDirectory()) {

                file.mkdirs();
            }
            // The name is appended to the directory path with no separator added between them.
            String path2s = SDCardUtil.getFilePath("image") + path2;
            File oldfile = new File(path1);
            File newfile = new File(path2s);

            if (!oldfile.exists()) {
                return;// 文件不存在时
            }

            // An existing target is left untouched, so each name is copied at most once. A missing
            // source also returns without an error.
            if (newfile.exists()) {
                return;// 目标文件已存在时不再复制
            }

            // Try-with-resources closes both streams even when a read or write throws; the outer
            // catch then prints the exception and swallows it.
            try (InputStream inStream = new FileInputStream(path1);
                 FileOutputStream fs = new FileOutputStream(path2s)) {
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteRead);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }
}
