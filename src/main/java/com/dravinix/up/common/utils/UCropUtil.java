/*
 * Opens the UCrop cropping screen with one shared option set: colours from resources, hidden
 * bottom controls, free-style crop and full-quality JPEG output.
 */
package com.dravinix.up.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

public class UCropUtil {

    private static UCrop.Options getUCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(App.getApp().getResources().getColor(R.color.withe));
        options.setStatusBarColor(App.getApp().getResources().getColor(R.color.black));
        options.setToolbarWidgetColor(App.getApp().getResources().getColor(R.color.text_black));

        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // 100 is the highest JPEG quality, so only the 800 px size cap below reduces the result.
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);
        options.setCircleDimmedLayer(false);//设置是否为圆形裁剪框

        options.setAspectRatioOptions(
                1,
                new AspectRatio("1:1", 1f, 1f)

        );
        options.setShowCropGrid(false);
        return options;
    }

    public static void cropPicture(Uri sourcePath, Uri targetPath, Activity context) {
        // start() launches the crop activity from the given Activity. The cropped image is written
        // to targetPath, and the outcome arrives in that Activity's onActivityResult.
        UCrop.of(sourcePath, targetPath)
                .withMaxResultSize(800, 800)
                .withOptions(getUCropOptions())
                .start(context);
    }
}
