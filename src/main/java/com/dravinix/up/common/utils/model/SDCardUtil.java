/*
 * Resolves the app's storage folders by type and creates files in them. getFilePath returns
 * "<root>/up/<type>/" with a trailing separator, so callers append file names directly; createFile
 * and getFileUri build on it, and checkFileExists tests a full path.
 */
package com.dravinix.up.common.utils.model;

import android.net.Uri;
import android.os.Environment;

import com.dravinix.up.App;

import java.io.File;
import java.io.IOException;

public class SDCardUtil {

    public static final String HTML = "html";
    public static final String IMAGE = "image";
    public static final String AUDIO = ".audio";
    public static final String CACHE = "cache";

    public static final String SYNC_CARD_CREATE = "sync_card_create";
    public static final String SYNC_CARD_EDIT = "sync_card_edit";
    public static final String SYNC_CARD_DELETE = "sync_card_delete";
    public static final String SYNC_CARD_QUIT = "sync_card_quit";
    public static final String SYNC_CARD_MEMORY = "sync_card_memory";
    public static final String SYNC_CARD_CHANGE_PACKAGE = "sync_card_change_package";
    public static final String SYNC_PACKAGE_CREATE = "sync_package_create";
    public static final String SYNC_PACKAGE_EDIT = "sync_package_edit";
    public static final String SYNC_PACKAGE_DELETE = "sync_package_delete";
    public static final String SYNC_IMAGE = "sync_image";

	/**
     * 指定type为图片 还是html
     * @param type type
     * @param fileName fileName
     */
    public static File createFile(String type,String fileName) {
        // Parent folders are made first, because createNewFile fails without them. createNewFile
        // leaves an existing file untouched, and an IOException is only printed, so the File is
        // returned either way.
        String filePath = getFilePath(type);
        File dir = new File(filePath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        File file = new File(filePath + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    public static String getFilePath(String type) {
        String context = "up";
        String filePath = "";

        // External storage is used whenever it is mounted, otherwise the app's internal files
        // directory. The same type can therefore map to different roots if the mount state changes
        // between calls.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + context + "/" + type + "/";
        } else {
            App app = App.getApp();
            filePath = app.getFilesDir().getAbsolutePath() + "/" + context + "/" + type + "/";
        }
        return filePath;
    }

	public static Uri getFileUri(String type, String fileName){
        // Because this goes through createFile, asking for a URI also creates an empty file if
        // none exists.
        File file = createFile(type,fileName);
        Uri uri = Uri.fromFile(file);
        return uri;
    }

	public static boolean checkFileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

}
