/*
 * Shows one image full screen and closes when the image is tapped. The image is loaded by name
 * through GlideUtil, using the "image" extra.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.utils.GlideUtil;

/**
 * 全屏查看卡片图片。extra "image" 是图片名（先找本地，再从网络加载）；点击图片关闭。
 */
public class ShowImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ImageView imageView = (ImageView) findViewById(R.id.show_image_iv);
        String image = getIntent().getStringExtra("image");
        // If the extra is missing or empty, nothing is loaded and the view stays blank, but a tap
        // still closes the screen.
        if (!TextUtils.isEmpty(image)) {
            GlideUtil.showImageByName(imageView, image);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
