/*
 * A Glide BitmapTransformation that draws the source at a quarter of its size into a pooled
 * bitmap. It then runs three horizontal-then-vertical box-blur passes over the pixel array and
 * writes the result back. Vertical passes reuse the horizontal routine by transposing the array.
 * equals, hashCode and updateDiskCacheKey all come from one fixed ID, so Glide caches every
 * instance as the same transformation.
 */
package com.dravinix.up.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide高斯模糊变换：先把图片缩小，再做三次盒式模糊（接近高斯模糊）
 */
public class GlideBlurFormation extends BitmapTransformation {

    private static final String ID = "com.dravinix.up.common.utils.GlideBlurFormation";
    /**
     * CHARSET is Glide's Key charset constant; these bytes form the disk-cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * 缩小倍数
     */
    private static final int SAMPLING = 4;
    /**
     * 模糊半径（缩小后的像素）
     */
    private static final int RADIUS = 10;

    /**
     * The blur needs no resources, so the context is not kept.
     */
    public GlideBlurFormation(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division followed by max(1, ...) keeps the target at least 1×1. For example,
        // 1080×1920 becomes 270×480, and a source 3 pixels wide still gets a width of 1.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);

        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/SAMPLING lets the full-size source be drawn at (0,0) and land
        // inside the small bitmap; FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int i = 0; i < 3; i++) {
            boxBlurHorizontal(pixels, buffer, width, height, RADIUS);
            // Transposed, the row-blurred buffer is height pixels wide, so blurring its rows blurs
            // the original columns; the result lands in pixels in transposed order, and the next
            // line restores it.
            boxBlurHorizontal(transpose(buffer, width, height), pixels, height, width, RADIUS);
            pixels = transpose(pixels, height, width);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 水平方向盒式模糊：每个像素取左右各radius个像素的平均（边缘取边缘像素）
     */
    private static void boxBlurHorizontal(int[] in, int[] out, int width, int height, int radius) {
        // The sum is seeded once per row with the 2*radius+1 clamped pixels around x=0. Each step
        // then adds the pixel entering on the right and drops the one leaving on the left, so a
        // row costs O(width) whatever the radius.
        int size = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, width)];
                a += (p >>> 24) & 0xff;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Each channel average is truncated by integer division; alpha is read with >>> so
                // that it stays within 0..255.
                out[row + x] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int pOut = in[row + clamp(x - radius, width)];
                int pIn = in[row + clamp(x + radius + 1, width)];
                a += ((pIn >>> 24) & 0xff) - ((pOut >>> 24) & 0xff);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    /**
     * 行列互换：width×height 的像素变成 height×width
     */
    private static int[] transpose(int[] in, int width, int height) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[x * height + y] = in[y * width + x];
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        // All instances are equal because SAMPLING and RADIUS are constants, which matches the
        // single hashCode and cache key.
        return o instanceof GlideBlurFormation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
