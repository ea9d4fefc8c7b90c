/*
 * A WebView whose onTouchEvent always returns false. Touches are never handled by it and pass to
 * its parent, so a tap on card content in CardView reaches the surrounding frame and flips the
 * card. Both scrollbars are turned off in the constructor.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NoClickWebView extends WebView {

    private static final String TAG = "NoClickWebView";
    private boolean showTextAll;

    public NoClickWebView(Context context) {
        this(context, null);
    }

    public NoClickWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoClickWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);//水平不显示小方块
        setVerticalScrollBarEnabled(false); //垂直不显示小方块
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 加载本地html字符串
     */
    public void loadHtmlFromLocal(String htmlString) {
        // The null base URL and the null history URL load the string as stand-alone UTF-8 HTML.
        loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
    }
}
