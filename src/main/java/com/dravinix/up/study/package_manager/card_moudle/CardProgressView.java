/*
 * Draws a round progress ring with a number or a finish label in its middle. The constructor loads
 * colours and sizes from resources, and any styled attributes set on the view replace them. onDraw
 * paints a full background circle, then an arc whose sweep is nowProgress/allProgress of 360
 * degrees, then the text. setProgress is the only way to change the two counts after construction,
 * and it asks for a redraw.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dravinix.up.R;

public class CardProgressView extends View {

    public static final int ALL_PROGRESS = 7;

    private int backgroundColor;
    private int progressColor;
    private int ringWidth;
    private int textColor;
    private int textSize;

    /**
     * Total and current step. Their ratio sets the arc length, and nowProgress is the number
     * printed until it reaches allProgress.
     */
    private int allProgress;
    private int nowProgress;

    private Paint mPaint;

    public CardProgressView(Context context) {
        this(context, null);
    }

    public CardProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    @SuppressLint("ResourceAsColor")
    public CardProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // defStyleAttr is passed on, so a theme style can also supply these attributes.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CardProgressView, defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        // Every value first comes from resources. Each styled attribute that is given replaces
        // only its own value.
        backgroundColor = getResources().getColor(R.color.app_background);
        progressColor = getResources().getColor(R.color.text_blue);
        ringWidth = (int) getResources().getDimension(R.dimen.progress_ring_width);
        textColor = getResources().getColor(R.color.text_blue);
        textSize = (int) getResources().getDimension(R.dimen.progress_text_size);
        if (n > 0) {
            for (int i = 0; i < n; i++){
                int attr = typedArray.getIndex(i);
                // indices into R.styleable.CardProgressView
                switch (attr){
                    case 0:
                        backgroundColor = typedArray.getColor(attr, R.color.app_background);
                        break;
                    case 1:
                        progressColor = typedArray.getColor(attr, R.color.app_green);
                        break;
                    case 2:
                        ringWidth = typedArray.getDimensionPixelSize(attr, R.dimen.progress_ring_width);
                        break;
                    case 3:
                        textColor = typedArray.getColor(attr, R.color.text_green);
                        break;
                    case 4:
                        textSize = typedArray.getDimensionPixelSize(attr, R.dimen.progress_text_size);
                        break;
                    default:
                        break;
                }
            }
        }
        // With ALL_PROGRESS at 7, a view that never gets setProgress starts at 7 of 8, an arc of
        // 315 degrees showing "7".
        allProgress = CardProgressView.ALL_PROGRESS + 1;
        nowProgress = CardProgressView.ALL_PROGRESS;
        typedArray.recycle();

        mPaint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Both x and y of the centre come from the width, so the ring is laid out as if the view
        // were square. For example, width 200 and ringWidth 10 give centre 100, radius 90 and an
        // oval from 10 to 190, leaving half the stroke as margin.
        int center = getWidth() / 2;
        int radius = getWidth() /2 - ringWidth;

        mPaint.setStrokeWidth(ringWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);

        // The cast to float keeps the ratio from being truncated by integer division. For example,
        // 3 of 8 gives 0.375 and a sweep of 135 degrees.
        float ration = (float)nowProgress / allProgress;
        float progress = 360f * ration;

        mPaint.setColor(backgroundColor);
        canvas.drawCircle(center,center,radius,mPaint);

        mPaint.setColor(progressColor);
        // -90 starts the arc at the top of the ring, and the positive sweep runs clockwise.
        // useCenter false draws only the stroke, with no wedge lines to the centre.
        canvas.drawArc(oval, -90, progress,false, mPaint);

        Paint textPain = new Paint();
        textPain.setTextSize(textSize);
        textPain.setAntiAlias(true);
        textPain.setStyle(Paint.Style.FILL);
        textPain.setTextAlign(Paint.Align.CENTER);
        textPain.setColor(textColor);

        Paint.FontMetrics fontMetrics = textPain.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        // Once the count reaches the total, the resource finish string replaces the number. It is
        // drawn ringWidth/2 higher than the number would be.
        if (nowProgress >= allProgress){
            canvas.drawText(getResources().getString(R.string.progress_finish), center, center - (bottom - top)/2- top - ringWidth/2, textPain);
        }else {
            // This baseline centres the glyph box vertically. top is negative, so with top -30,
            // bottom 8 and centre 100 the baseline is 100 - 19 + 30 = 111.
            canvas.drawText(String.valueOf(nowProgress), center, center - (bottom - top)/2- top, textPain);
        }
    }

    /**
     * Stores both counts as given, with no range check, and invalidate schedules onDraw to paint
     * the new ratio.
     */
    public void setProgress(int allProgress, int nowProgress){
        this.allProgress = allProgress;
        this.nowProgress = nowProgress;
        invalidate();
    }
}
