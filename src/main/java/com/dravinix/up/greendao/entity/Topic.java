/*
 * Wraps only a nullable Long id, set through the constructor or the setter.
 */
package com.dravinix.up.greendao.entity;

public class Topic {

    private Long id;

    public Topic(Long id) {
        this.id = id;
    }

    public Topic() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
