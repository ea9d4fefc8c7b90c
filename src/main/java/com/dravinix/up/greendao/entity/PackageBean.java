package com.dravinix.up.greendao.entity;

import java.io.Serializable;

/**
 * 卡包。Serializable because packages waiting for upload are saved as files.
 */
public class PackageBean implements Serializable {

    /**
     * Same number as in Card and CardMemory. Changing it breaks reading the package files saved
     * earlier.
     */
    private static final long serialVersionUID = 536871008L;

    private Long id;
    /**卡包唯一码*/
    private String puuid;
    private String title;
    /**课程id*/
    private String cid;
    private int rank;
    /**0 课程包 1 自建包 2 每日音频 3 新手引导*/
    private int belong;

    public PackageBean(Long id, String puuid, String title, String cid, int rank, int belong) {
        this.id = id;
        this.puuid = puuid;
        this.title = title;
        this.cid = cid;
        this.rank = rank;
        this.belong = belong;
    }

    public PackageBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPuuid() {
        return puuid;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

}
