/*
 * Stateless string and number helpers for display and validation: taking the last path segment,
 * counting chars, spotting emoji code points, turning a progress pair into a whole percentage,
 * grouping thousands, checking a web address and stripping its scheme. The string methods check
 * for null or empty input first and return a fixed fallback instead of throwing.
 */
package com.dravinix.up.common.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.DecimalFormat;

/**
 * 文本处理工具
 */
public class AppTextUtil {

    /**
     * 从图片uri字符串中取出文件名，例如 "file:///.../up/image/abc123" 得到 "abc123"
     */
    public static String getImagePathName(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return imagePath;
        }
        // With no slash, lastIndexOf returns -1 and the whole string comes back; a trailing slash
        // yields "".
        return imagePath.substring(imagePath.lastIndexOf("/") + 1);
    }

    /**
     * 文本长度（按字符数计），null为0。
     * Counted in chars, the same unit UPTextFilter subtracts its replaced range in.
     */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        return text.length();
    }

    /**
     * 是否含有表情符号
     */
    public static boolean isEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Steps by code point rather than by char, so a surrogate pair for a symbol above 0xFFFF
        // is tested as one value.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // 表情、符号、国旗等
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // 杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // 箭头、星形
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)  // 箭头
                || codePoint == 0x200D                           // 表情连接符
                || codePoint == 0xFE0F                           // 表情变体选择符
                || codePoint == 0x20E3                           // 数字键帽
                || codePoint == 0x00A9 || codePoint == 0x00AE    // © ®
                || codePoint == 0x3030 || codePoint == 0x303D;
    }

    /**
     * 进度百分比（整数），总长为0时为0。例如 30/120 得到 25
     */
    public static int getProgress(int progress, int all) {
        if (all <= 0) {
            return 0;
        }
        // Integer division truncates, so 1/3 gives 33. progress * 100 overflows once progress
        // exceeds Integer.MAX_VALUE / 100.
        return progress * 100 / all;
    }

    /**
     * 进度百分比（整数），同getProgress
     */
    public static int getIntProcessString(int progress, int all) {
        return getProgress(progress, all);
    }

    /**
     * 进度百分比文本，例如 30/120 得到 "25%"
     */
    public static String getPercentString(int progress, int all) {
        return getProgress(progress, all) + "%";
    }

    /**
     * 千位分隔的数字，例如 12345 得到 "12,345"
     */
    public static String getNumberFormatThousand(int number) {
        // The ",###" pattern groups digits by three and shows no decimals, so -1234 gives
        // "-1,234". The separator comes from the default locale, so it is not always a comma.
        return new DecimalFormat(",###").format(number);
    }

    /**
     * 引用地址是否为合法网址
     */
    public static boolean isReferLegal(String refer) {
        // matches() requires the whole string to fit Patterns.WEB_URL, so extra text or spaces
        // around the address make it false.
        return !TextUtils.isEmpty(refer) && Patterns.WEB_URL.matcher(refer).matches();
    }

    /**
     * 去掉网址的 "http://" 或 "https://" 前缀，保存时再加回 "http://"（AddCardActivity）
     */
    public static String getStringNoPrefix(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://")) {
            return url.substring("http://".length());
        }
        if (url.startsWith("https://")) {
            return url.substring("https://".length());
        }
        return url;
    }
}
