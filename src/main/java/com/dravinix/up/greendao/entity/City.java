/*
 * A plain mutable holder for one entry of a city picker list, with no logic beyond getters and
 * setters.
 */
package com.dravinix.up.greendao.entity;

/**
 * 城市选择列表的条目。城市行来自城市库 (china_cities.db 的 city 表: name, pinyin)，
 * 其余 type 为列表头、热门城市和字母标题。
 */
public class City {

    /**
     * A nullable Long, unlike type, so an entry can exist without an id.
     */
    private Long id;
    /**城市名，对应城市库 city 表的 name 列*/
    private String cityName;
    /**
     * Set independently of cityName; nothing here derives it, so callers must fill both.
     */
    private String pinyin;
    /**列表条目类型*/
    private int type;

    public City(Long id, String cityName, String pinyin, int type) {
        this.id = id;
        this.cityName = cityName;
        this.pinyin = pinyin;
        this.type = type;
    }

    /**
     * Leaves id, cityName and pinyin null and type at 0.
     */
    public City() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
