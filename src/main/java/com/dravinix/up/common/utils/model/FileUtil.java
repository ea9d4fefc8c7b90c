/*
 * Reads and writes UTF-8 text files and Java-serialized objects in the app's folders; each file is
 * found by a folder type from SDCardUtil plus a file name. The writers get their file from
 * SDCardUtil.createFile and overwrite it. The readers build the path from SDCardUtil.getFilePath
 * and return null when the file is missing or the read fails. I/O errors are printed, not thrown,
 * and close releases each stream in a finally block. deleteFileFolder removes the whole app
 * folder, deepest entries first.
 */
package com.dravinix.up.common.utils.model;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;

/**
 * 应用目录（SDCardUtil.getFilePath）下的文件读写：文本、序列化对象、删除
 */
public class FileUtil {

    private static final String CHARSET = "UTF-8";

    /**
     * 保存文本到 type 目录下的 fileName 文件，已存在则覆盖
     */
    public static void saveStringToSD(String type, String fileName, String content) {
        File file = SDCardUtil.createFile(type, fileName);
        writeString(file, content);
    }

    /**
     * 更新html目录下的 fileName 文件内容（卡片编辑后重写）
     */
    public static void updateStringToSD(String fileName, String content) {
        saveStringToSD(SDCardUtil.HTML, fileName, content);
    }

    /**
     * 读取 type 目录下 fileName 文件的文本，文件不存在或读取失败返回null
     */
    public static String readStringFromSD(String type, String fileName) {
        if (fileName == null) {
            return null;
        }
        // The path is joined by plain concatenation, so getFilePath's result has to end with a
        // separator for fileName to land inside that folder.
        File file = new File(SDCardUtil.getFilePath(type) + fileName);
        // isFile is false both for a missing path and for a directory, so either case gives null.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
            char[] buffer = new char[1024];
            int length;
            // Chunks of up to 1024 characters are copied until read returns -1 at the end of the
            // file; an empty file gives "".
            while ((length = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any text read before the failure is dropped, and the finally block still closes the
            // reader.
            return null;
        } finally {
            close(reader);
        }
        return builder.toString();
    }

    /**
     * 把对象序列化保存到 type 目录下的 fileName 文件（同步队列用），已存在则覆盖
     */
    public static void saveObjectToSD(String type, String fileName, Serializable object) {
        File file = SDCardUtil.createFile(type, fileName);
        ObjectOutputStream outputStream = null;
        try {
            outputStream = new ObjectOutputStream(new FileOutputStream(file));
            outputStream.writeObject(object);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(outputStream);
        }
    }

    /**
     * 读出文件中序列化保存的对象，失败返回null
     */
    public static Object readObjectFormSD(File file) {
        ObjectInputStream inputStream = null;
        try {
            inputStream = new ObjectInputStream(new FileInputStream(file));
            // The result is a plain Object, so callers cast it to the type they saved;
            // ClassNotFoundException arises when the saved class cannot be found while reading.
            return inputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(inputStream);
        }
    }

    /**
     * 删除 type 目录下的 fileName 文件
     */
    public static void deleteFile(String type, String fileName) {
        if (fileName == null) {
            return;
        }
        File file = new File(SDCardUtil.getFilePath(type) + fileName);
        // Only a plain file is deleted; a directory with that name is left in place.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 下载的音频（".audio" 目录下的 fileName）是否存在
     */
    public static boolean checkAudioInSD(String fileName) {
        return new File(SDCardUtil.getFilePath(SDCardUtil.AUDIO) + fileName).isFile();
    }

    /**
     * 删除应用目录 "up" 及其中所有文件（退出登录时）
     */
    public static void deleteFileFolder() {
        // getFilePath("") is ".../up//", which File reads as the "up" folder itself.
        File folder = new File(SDCardUtil.getFilePath(""));
        deleteRecursively(folder);
    }

    /**
     * Children are removed before their parent because File.delete fails on a directory that is
     * not empty; a null listing, as from a read error, skips straight to the parent's delete.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    private static void writeString(File file, String content) {
        Writer writer = null;
        try {
            // false opens the file in truncate mode, so shorter content leaves no tail of the old
            // text; null content leaves an empty file.
            writer = new OutputStreamWriter(new FileOutputStream(file, false), CHARSET);
            if (content != null) {
                writer.write(content);
            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(writer);
        }
    }

    /**
     * Accepts null so that finally blocks can call it when the stream constructor threw before the
     * variable was assigned.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
