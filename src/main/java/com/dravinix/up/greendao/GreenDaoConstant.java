/*
 * Names the int codes stored in status and type columns of the local database tables, grouped by
 * the table that uses them. Values repeat across groups, so SYNC_FAIL, SECTION_LEARNING and
 * CARD_DIY are all 1. A stored number only has meaning together with the column it was read from,
 * and a code must be compared with the constant of its own group.
 */
package com.dravinix.up.greendao;

public class GreenDaoConstant {
    
    
    //下载表使用的常量
    public static final int DOWN_START = 1;  //开始下载
    
    /**
     * The download states run from 1 to 6 with no 0, so a download row whose state column still
     * holds 0 matches none of these constants.
     */
    public static final int DOWN_LOADING = 2;  //下载中
    
    public static final int DOWN_PAUSE = 3;  //暂停
    
    public static final int DOWN_STOP = 4;  //停止
    
    public static final int DOWN_ERROR = 5; //下载错误
    
    public static final int DOWN_FINISH = 6;    //下载完成，待解压
    
    
    //section表使用的常量
    public static final int SECTION_NO_LEARN = 0;  //section未学习
    public static final int SECTION_LEARNING = 1;  //section已学习未完成
    public static final int SECTION_LEARN_FINISH = 2;  //section已学习已完成
    
    
    //card表使用的常量
    public static final int CARD_NO_LEARN = 0;  //卡牌未学习
    public static final int CARD_LEARNING = 1;  //卡牌学习中
    public static final int CARD_FINISH = 2;  //卡牌已经练习
    
    
    //audioDown表使用的常量
    
    public static final int IS_FINISH = 1;  //音频记忆表表中存储使用(数据库不支持boolean)
    /**
     * The download codes and the playback codes below both use 0, 1 and 2, so an audio row needs
     * separate columns for the two states.
     */
    public static final int AUDIO_DOWNLOAD_NOT = 0;
    public static final int AUDIO_DOWNLOADING = 1;  //下载中
    public static final int AUDIO_DOWNLOAD_FINISH = 2;  //下载完成
    public static final int AUDIO_NO = 0;           //未播放
    public static final int AUDIO_PLAYING = 1;      //播放中
    public static final int AUDIO_FINISH = 2;       //播放完成
    
    
    //cardMemory表使用的常量
    public static final int CARD_COURSE = 0;      //课程卡牌
    public static final int CARD_DIY = 1;         //diy卡牌
    
    
    //packageBean表使用的常量
    public static final int PACKAGE_COURSE = 0;      //课程包
    public static final int PACKAGE_DIY = 1;         //自建课包
    public static final int PACKAGE_DAILY_AUDIO = 2;  //每日音频记忆课程
    public static final int PACKAGE_GUIDE = 3;       //新手引导课
    
    
    //同步状态使用的常量
    public static final int SYNC_SECTION_SUCCESS = 0;
    /**
     * These two section sync values reuse 0 and 1, while the general sync values below use 2 for
     * success and 1 for failure, so code that checks one group's values against the other group's
     * column reads them wrongly.
     */
    public static final int SYNC_SECTION_WAIT = 1;
    
    public static final int SYNC_SUCCESS = 2;
    public static final int SYNC_FAIL = 1;
    
    /**
     * Avatar sync outcomes use 3 and 4, which sit apart from SYNC_FAIL and SYNC_SUCCESS, so the
     * two groups of results never share a number.
     */
    public static final int SYNC_USER_AVATAR_FAIL = 3;
    public static final int SYNC_USER_AVATAR_SUCCESS = 4;
    
    
    //course表使用的常量
    
    public static final int ADD_LEARN_BY_AUTO = 0;  //自动添加学习卷
    public static final int ADD_LEARN_BY_HAND = 1;  //手动添加学习卷
    
    
    //Note表使用的常量
    public static final int NOTE_PRIVACY = 0;   //私密日记
    public static final int NOTE_PUBLIC = 1; //公开日记
    public static final int NOTE_STATUS_DRAFT = 0;  //草稿状态
    public static final int NOTE_STATUS_RELEASE = 1;//发布状态
}
