// Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK): an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap mBitmap;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
