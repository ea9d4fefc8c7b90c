/*
 * Holds shared constants: the comment length limit and the MEDIA_TYPE tags that AudioProvide
 * writes into track metadata.
 */
package com.dravinix.up.common;

public class AppConstant {
    /**
     * 留言字符最大长度
     */
    public static final int COMMENT_MAX_CHAR = 300;

    public static final String DAILY_AUDIO = "DAILY_AUDIO";
    public static final String LAST_DAILY_AUDIO = "LAST_DAILY_AUDIO";
    public static final String COURSE = "COURSE";
    public static final String CURRENT_AUDIO= "CURRENT_AUDIO";
    /**
     * Holds the same string as CURRENT_AUDIO, so these two tags cannot be told apart by comparing
     * values.
     */
    public static final String DOWNLOAD_TYPE= "CURRENT_AUDIO";
}
