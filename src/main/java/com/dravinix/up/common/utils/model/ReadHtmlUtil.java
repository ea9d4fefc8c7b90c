/*
 * Shows one side of a card in a WebView, using stored HTML when present and otherwise generating
 * and storing it. getHtml chooses the HTML name and image for the "_front" or "_back" side. When
 * an image is set, decorateIMGTag points every img tag at the local image directory, and if that
 * file is absent downImage fetches it on an IO thread before loading. Every load goes through
 * webLoadHtml, and postLoadHtml routes loads from the download thread onto the WebView's thread.
 */
package com.dravinix.up.common.utils.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.views.NoClickWebView;
import com.dravinix.up.greendao.entity.Card;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

/**
 * 拿到网页内容 并加载
 */
public class ReadHtmlUtil {

    private static final String TAG = "ReadHtmlUtil";

    /**
     * 获取web字符串 如果有对应图片则处理 没有则直接加载
     * @param card card
     * @param cardSlide _front or _back
     * @param webView webView
     */
    public static void getHtml(Card card, String cardSlide, WebView webView) {
        String htmlName = null;
        String imageName = null;

        // The front uses the title image and the back uses the back image. The HTML names are the
        // cuuid-based ones set when cards are parsed.
        if (cardSlide.equals("_front")){
            htmlName = card.getFront_html();
            imageName = card.getImage();
        } else if (cardSlide.equals("_back")) {
            htmlName = card.getBack_html();
            imageName = card.getBack_image();
        }

        String html = FileUtil.readStringFromSD(SDCardUtil.HTML, htmlName);
        // An empty or missing stored page falls back to one built from the card fields, which
        // createHtmlByType also stores for next time.
        if (TextUtils.isEmpty(html)) {
            html = createHtmlByType(card, cardSlide);
        }
        //如果没有图片 直接加载并返回
        if (TextUtils.isEmpty(imageName)) {
            webLoadHtml(webView, html);
        } else {
           decorateIMGTag(html,imageName,webView);
        }
    }

    /**
     * 添加本地图片路径 如果本地没有图片先下载
     * @param html html
     * @param imageName iamgeName
     * @param webView webView
     */
    private static void decorateIMGTag(String html, String imageName, WebView webView) {
        if (!TextUtils.isEmpty(html)) {
            // Group 3 captures everything between the closing quote of src and "/>", such as the
            // style attribute, and is kept, while group 1 is dropped. Every img tag is pointed at
            // the same file: this side's single image.
            Pattern patternImgSrc = Pattern.compile("<img(.+?)src=\"(.+?)\"(.+?)/>");

            Matcher localMatcher = patternImgSrc.matcher(html);

            StringBuffer sb = new StringBuffer();

            String filePath = null;
            while (localMatcher.find()) {
                String styleInfo = localMatcher.group(3);
                filePath = SDCardUtil.getFilePath(SDCardUtil.IMAGE) + imageName;
                String url = String.valueOf(Uri.fromFile(new File(filePath)));
                String replaceUrl = String.format("<img src='%s' %s/>", url, styleInfo);
                localMatcher.appendReplacement(sb, replaceUrl);

            }
            localMatcher.appendTail(sb);
            //检查图片是否存在
            if (filePath != null && !SDCardUtil.checkFileExists(filePath)) {
                downImage(imageName,filePath,webView,sb.toString());
            } else {
                webLoadHtml(webView, sb.toString());
            }
        }
    }

    //如果没有该html就创建一个
    private static String createHtmlByType(Card card, String cardSlide) {
        String title = null;
        String image = null;
            if (cardSlide.equals("_front")){
                title = card.getTitle();
                image = card.getImage();
            } else if (cardSlide.equals("_back")) {
                title = card.getContent();
                image = card.getBack_image();
            }
        String html = null;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(image)){
            html = CreateHtmlUtil.createHtml(title,image,CreateHtmlUtil.TEXT_IMAGE);
        } else if (!TextUtils.isEmpty(title)) {
            html = CreateHtmlUtil.createHtml(title,null,CreateHtmlUtil.TEXT);
        } else if (!TextUtils.isEmpty(image)){
            html = CreateHtmlUtil.createHtml(null,image,CreateHtmlUtil.IMAGE);
        }
        String htmlDir = SDCardUtil.getFilePath(SDCardUtil.HTML);
        if (isInsideDir(htmlDir, htmlDir + card.getCuuid() + cardSlide)) {
            FileUtil.saveStringToSD(SDCardUtil.HTML,card.getCuuid()+cardSlide,html);
        }
        return html;
    }

    /**
     * Canonical paths resolve ".." before the prefix test, the trailing separator excludes sibling
     * directories, and an IOException counts as outside.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //下载图片 传入图片名 创建的文件名 webView html
    private static void downImage(String imageName,String filePath,WebView webView,String htmlString) {
        // The request runs on the IO scheduler and its callbacks arrive on the main thread. onNext
        // starts a separate thread because reading the body stream blocks on the network.
        RetrofitFactory.getRetrofitService().downloadImage(
                RetrofitFactory.hostUrl("https://static.example/" + imageName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final ResponseBody responseBody) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A filePath outside the image directory skips the write, but the
                                // page is still loaded.
                                if (!isInsideDir(SDCardUtil.getFilePath(SDCardUtil.IMAGE), filePath)) {
                                    postLoadHtml(webView, htmlString);
                                    return;
                                }
                                try {
                                    // createFile joins the image directory and imageName just as
                                    // filePath does, so the bytes land where the rewritten img tag
                                    // points.
                                    File futureStudioIconFile = SDCardUtil.createFile(SDCardUtil.IMAGE, imageName);

                                    InputStream inputStream = null;
                                    OutputStream outputStream = null;
                                    try {
                                        byte[] fileReader = new byte[4096];
                                        long fileSize = responseBody.contentLength();
                                        long fileSizeDownloaded = 0;
                                        inputStream = responseBody.byteStream();
                                        outputStream = new FileOutputStream(futureStudioIconFile);
                                        // Copies in 4096-byte chunks until read returns -1. On an
                                        // IOException the partial file is deleted, so
                                        // checkFileExists will not treat it as present on a later
                                        // call.
                                        while (true) {
                                            int read = inputStream.read(fileReader);
                                            if (read == -1) {
                                                break;
                                            }
                                            outputStream.write(fileReader, 0, read);
                                            fileSizeDownloaded += read;
                                        }
                                        outputStream.flush();
                                    } catch (IOException e) {
                                        Log.e(TAG, "onNext: 111" + e);
                                        futureStudioIconFile.delete();
                                    } finally {
                                        if (inputStream != null) {
                                            inputStream.close();
                                        }
                                        if (outputStream != null) {
                                            outputStream.close();
                                        }
                                    }
                                } catch (IOException e) {
                                    Log.e(TAG, "onNext: 000" + e);
                                }
                                // This runs on the worker thread, so the load is posted to the
                                // WebView's thread whether or not the write succeeded.
                                postLoadHtml(webView, htmlString);
                            }
                        }).start();
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e);
                        // observeOn places onError on the main thread, so the WebView is called
                        // directly and the page loads without the image.
                        webLoadHtml(webView, htmlString);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    private static void postLoadHtml(final WebView webView, final String html) {
        // View.post queues the Runnable on the view's UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webLoadHtml(webView, html);
            }
        });
    }

    /**
     * A NoClickWebView uses its own loadHtmlFromLocal, while other WebViews get the string as
     * UTF-8 text/html with a null base URL. Exceptions are only logged.
     */
    public static void webLoadHtml(WebView mMessageWv,String html) {
        try {
            if (mMessageWv instanceof NoClickWebView) {
                NoClickWebView noClickWebView = (NoClickWebView)mMessageWv;
                noClickWebView.loadHtmlFromLocal(html);
            } else {
                mMessageWv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        } catch (Exception e) {
            Log.i(TAG, "webLoadHtml:error ");
        }
    }

}
