/*
 * Draws a circular audio progress control: a full background ring, a coloured arc over it whose
 * length is the played fraction of the total, and a play or pause icon centred inside. Colours and
 * ring width come from XML attributes or, when the layout sets none, from app resources. Callers
 * push state through setData or setCurrent, and both trigger a redraw. onDraw reads the stored
 * length and status fields on every pass.
 */
package com.dravinix.up.study.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dravinix.up.R;

/**
 * 音频播放时候的控件
 */
public class AudioControlView extends View {

    /**
     * Status values accepted by setData. onDraw shows the play icon for PAUSE and the pause icon
     * for PLAYING.
     */
    public static final int PAUSE = 0;
    public static final int PLAYING = 1;

    /**
     * Total and current length only matter as a ratio in onDraw, so both must use the same unit.
     */
    private int allAudioLength;
    private int currentAudioLength;
    private int audioStatusType;

    private int groundColor;
    private int playingColor;
    private int pauseColor;
    private int ringWidth;

    private Paint mPaint;

    public AudioControlView(Context context) {
        this(context, null);
    }

    public AudioControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ResourceAsColor")
    public AudioControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // If the layout sets none of this view's attributes, all four fields take resource
        // defaults. Otherwise only the attributes present are read, and any omitted ones stay 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AudioControlView, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        if(indexCount == 0){
            groundColor = getResources().getColor(R.color.app_background);
            playingColor = getResources().getColor(R.color.text_blue);
            pauseColor = getResources().getColor(R.color.app_gray);
            ringWidth = (int) getResources().getDimension(R.dimen.audio_progress_ring_width);
        }else {
            for (int i = 0; i < indexCount; i++) {
                int attr = typedArray.getIndex(i);
                // getIndex returns the position within the AudioControlView styleable, so each
                // case matches one attribute by its declared order.
                switch (attr) {
                    case 0:
                        groundColor = typedArray.getColor(attr, R.color.app_background);
                        break;
                    case 1:
                        pauseColor = typedArray.getColor(attr, R.color.app_gray);
                        break;
                    case 2:
                        playingColor = typedArray.getColor(attr, R.color.text_blue);
                        break;
                    case 3:
                        ringWidth = typedArray.getDimensionPixelSize(attr, R.dimen.audio_progress_ring_width);
                        break;
                }
            }
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this line.
        typedArray.recycle();

        allAudioLength = 0;
        currentAudioLength = 0;
        audioStatusType = PAUSE;
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //取控件宽度
        int width = getWidth();
        //控件高度
        int height = getHeight();
        int centerX = width / 2, centerY = height / 2;
        // The stroke is centred on this radius, so the ring extends half of ringWidth to each
        // side. For example, width 100 and ringWidth 8 give centre 50, radius 42, and a ring from
        // 38 to 46. Height only positions the centre.
        int radius = centerX - ringWidth ;

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(groundColor);
        mPaint.setStrokeWidth(ringWidth);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // This converts the played fraction to degrees: current 30 of 120 gives 0.25 × 360 = 90.
        // The cast to float keeps the division from being integer division.
        float sweepAngle = (float) currentAudioLength / allAudioLength * 360;

        switch (audioStatusType) {
            case PAUSE:
                mPaint.setColor(pauseColor);
                // The arc starts at -90, the top of the circle, and sweeps clockwise.
                canvas.drawArc(rectF, -90, sweepAngle, false, mPaint);
                // The icon is decoded on every draw and centred by offsetting it by half its width
                // and height.
                Bitmap playBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_play);
                canvas.drawBitmap(playBitmap,centerX-playBitmap.getWidth()/2,centerY-playBitmap.getHeight()/2,mPaint);
                break;
            case PLAYING:
                mPaint.setColor(playingColor);
                canvas.drawArc(rectF, -90, sweepAngle, false, mPaint);
                Bitmap pasueBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_pause);
                canvas.drawBitmap(pasueBitmap,centerX-pasueBitmap.getWidth()/2,centerY-pasueBitmap.getHeight()/2,mPaint);
                break;
            // Any other status value draws the progress in the playing colour together with the
            // play icon.
            default:
                mPaint.setColor(playingColor);
                canvas.drawArc(rectF, -90, sweepAngle, false, mPaint);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_play);
                canvas.drawBitmap(bitmap,centerX-bitmap.getWidth()/2,centerY-bitmap.getHeight()/2,mPaint);
        }
    }

    /**
     * 播放
     */
    private void drawPlaying(Canvas canvas, Paint mPaint, float sweepAngle) {
    }

    /**
     * 暂停
     */
    private void drawPause(Canvas canvas, Paint mPaint, float sweepAngle) {

    }

    public void setData(int allAudioLength,int currentAudioLength,int audioStatusType){
        this.allAudioLength = allAudioLength;
        this.currentAudioLength = currentAudioLength;
        this.audioStatusType = audioStatusType;

        // invalidate only schedules a redraw, so call this on the UI thread.
        invalidate();
    }

    public void setCurrent(final int position) {
        // Posting to the view's queue lets this be called off the UI thread; the update and redraw
        // then run later on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                currentAudioLength = position;
                invalidate();
            }
        });
    }

    /**
     * Only the stored colours change here. Nothing is redrawn until something else invalidates the
     * view.
     */
    public void changeColor() {
        groundColor = getResources().getColor(R.color.playbox_ring_color);
        playingColor = getResources().getColor(R.color.withe);
        playingColor = getResources().getColor(R.color.withe);
    }
}
