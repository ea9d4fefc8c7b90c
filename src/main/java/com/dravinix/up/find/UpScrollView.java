/*
 * Scroll view that forwards each scroll offset to an optional listener. Once startListener is
 * called, it snaps to one of two positions when a drag ends: the top (0), or the offset returned
 * by the hosting AudioPlayerActivity's getMove. It must sit in that activity, because the touch
 * handler and scrollUp cast the context to it. The tag field records which position was last
 * chosen, and the activity is told through Up or down whenever a drag switches it.
 */
package com.dravinix.up.find;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.common.utils.UIUtil;

/**
 * 上滑ScrollView
 */

public class UpScrollView extends ScrollView {
    /**
     * Raw Y of the drag start in dp; 0 means not yet captured, and it is reset to 0 after each
     * release.
     */
    private float startY = 0;
    private String tag = "down";
    /**
     * Last scroll offset seen by onScrollChanged; it is only updated while a listener is set.
     */
    private int move = 0;
    private OnScrollLister onScrollLister;

    public void setOnScrollLister(OnScrollLister onScrollLister) {
        this.onScrollLister = onScrollLister;
    }

    public UpScrollView(Context context) {
        this(context, null);
    }

    public UpScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollLister != null) {
            onScrollLister.onScroll(t);
            move = t;
        }

    }

    public interface OnScrollLister {
        void onScroll(int top);
    }

    public void startListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (startY == 0) {
                            startY = UIUtil.px2dp(motionEvent.getRawY());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (startY == 0) {
                            startY = UIUtil.px2dp(motionEvent.getRawY());
                        }
                        // Snapping happens only while the current offset is below the activity's
                        // target offset.
                        if (move < ((AudioPlayerActivity) getContext()).getMove()) {
                            if (tag.equals("down")) {
                                // A drag of more than 60 dp upward switches to the up position.
                                // For example, starting at 500 dp and releasing at 420 dp gives
                                // -80, which snaps up; releasing at 470 dp gives -30, which snaps
                                // back to 0.
                                if (UIUtil.px2dp(motionEvent.getRawY()) - startY < -60) {
                                    scrollUp();
                                    tag = "Up";
                                    ((AudioPlayerActivity) getContext()).Up();
                                } else {
                                    scrollDown();
                                }
                            } else {
                                if (UIUtil.px2dp(motionEvent.getRawY()) - startY > 60) {
                                    scrollDown();
                                    tag = "down";
                                    AudioPlayerActivity audioPlayerActivity = (AudioPlayerActivity) getContext();
                                    audioPlayerActivity.down();
                                } else {
                                    scrollUp();
                                }
                            }
                        }
                        startY = 0;
                        break;
                }
                // Returning false lets the ScrollView still handle every event, so normal
                // scrolling continues alongside the snap.
                return false;
            }
        });
    }

    public void scrollUp() {
        // Posted so the smooth scroll starts after the current touch event has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, ((AudioPlayerActivity) getContext()).getMove());
            }
        });
    }

    private void scrollDown() {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, 0);
            }
        });
    }
}
