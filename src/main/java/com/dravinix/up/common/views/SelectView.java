/*
 * Draws a 28-entry index column, two string-resource labels then A to Z, each in an equal slice of
 * the view's height, and turns touches into entry callbacks. onDraw and onTouchEvent divide the
 * height by the same letters length, so a touch maps to the entry drawn under it. selectedIndex is
 * the only touch state, and it is reset when the gesture ends.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dravinix.up.R;

/**
 * 城市列表右侧的索引栏：当前、热门、A-Z。
 * Touching or sliding over an entry reports it through SelectdListener; lifting the finger
 * reports onCancel. The first two entries are the texts of R.string.current and R.string.hot,
 * the keys ModifyAddressActivity maps to the current-city and hot-city rows.
 */
public class SelectView extends View {

    /**
     * 索引选择回调
     */
    public interface SelectdListener {
        void onSelected(String letter);

        void onCancel();
    }

    /**
     * Index 0 and 1 hold the two resource strings, and 2 to 27 hold A to Z.
     */
    private String[] letters;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SelectdListener selectdListener;
    /**
     * Index of the entry under the finger, -1 when none.
     */
    private int selectedIndex = -1;

    public SelectView(Context context) {
        super(context);
        init();
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        letters = new String[28];
        letters[0] = getResources().getString(R.string.current);
        letters[1] = getResources().getString(R.string.hot);
        for (int i = 0; i < 26; i++) {
            letters[i + 2] = String.valueOf((char) ('A' + i));
        }
        paint.setColor(getResources().getColor(R.color.text_gray));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSelectedListener(SelectdListener listener) {
        this.selectdListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / letters.length;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the text in its slice: with a 20 px slice, ascent -12 and descent 4, the
        // baseline is 10 - (-8)/2 = 14 px below the slice top.
        float baselineOffset = itemHeight / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(letters[i], getWidth() / 2f, itemHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a height of 560, y = 130 gives 130 / 560 * 28 = 6.5, truncated to 6, which is "E".
        // A y below the view gives 28 or more and is ignored.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Each entry is reported once while the finger stays on it.
                if (index != selectedIndex && index >= 0 && index < letters.length) {
                    selectedIndex = index;
                    if (selectdListener != null) {
                        selectdListener.onSelected(letters[index]);
                    }
                }
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so that the next touch reports its first entry even if it repeats the last
                // one.
                selectedIndex = -1;
                if (selectdListener != null) {
                    selectdListener.onCancel();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
