/*
 * Serializable record tying cuuid and puuid to review progress: the finished period, the time it
 * finished, a status and the add_way value. It holds only fields with getters and setters, with no
 * logic.
 */
package com.dravinix.up.greendao.entity;

import java.io.Serializable;

public class CardMemory implements Serializable {

    /**
     * A fixed id keeps serialized instances readable across compatible field changes.
     */
    private static final long serialVersionUID = 536871008L;

    private Long id;
    private String cuuid;
    private String puuid;
    /**卡片当前确定已经完成的遗忘复习周期*/
    private int finish_period;
    /**完成当前周期的时间*/
    private int finish_at;
    private int status;
    /**添加到记忆卡片方式*/
    private int add_way;

    /**
     * Stores each argument in declaration order, without checks.
     */
    public CardMemory(Long id, String cuuid, String puuid, int finish_period, int finish_at, int status, int add_way) {
        this.id = id;
        this.cuuid = cuuid;
        this.puuid = puuid;
        this.finish_period = finish_period;
        this.finish_at = finish_at;
        this.status = status;
        this.add_way = add_way;
    }

    /**
     * id and the two strings start null, and the ints start at 0.
     */
    public CardMemory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCuuid() {
        return cuuid;
    }

    public void setCuuid(String cuuid) {
        this.cuuid = cuuid;
    }

    public String getPuuid() {
        return puuid;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }

    public int getFinish_period() {
        return finish_period;
    }

    public void setFinish_period(int finish_period) {
        this.finish_period = finish_period;
    }

    public int getFinish_at() {
        return finish_at;
    }

    public void setFinish_at(int finish_at) {
        this.finish_at = finish_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAdd_way() {
        return add_way;
    }

    public void setAdd_way(int add_way) {
        this.add_way = add_way;
    }

}
