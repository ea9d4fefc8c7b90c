/*
 * Resolves a stored image name to a file Uri under the local image directory, returning null for
 * an empty name or when no regular file exists there.
 */
package com.dravinix.up.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dravinix.up.common.utils.model.SDCardUtil;

import java.io.File;

/**
 * 本地图片工具
 */
public class ImageUtil {

    /**
     * 按图片名在本地图片目录（SDCardUtil "image"）查找图片，找到返回其uri，没有则返回null
     */
    public static Uri getUriByName(String imageName) {
        if (TextUtils.isEmpty(imageName)) {
            return null;
        }
        File file = new File(SDCardUtil.getFilePath(SDCardUtil.IMAGE) + imageName);
        if (file.exists() && file.isFile()) {
            return Uri.fromFile(file);
        }
        return null;
    }
}
