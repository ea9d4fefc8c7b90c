/*
 * Holds a user id, an access token and the token's expiry as nullable values, plus a nullable Long
 * id; it has no logic beyond getters and setters.
 */
package com.dravinix.up.greendao.entity;

public class Tourist
{
    /**
     * 注册时返回的用户ID
     */
    private String uid;
    /**
     * 注册时返回的 Token
     */
    private String access_token;
    /**
     * Token 过期时间
     */
    private Long expire_at;

    /**
     * 自增ID
     */
    private Long id;

    /**
     * Takes id first even though it is declared last; all four arguments may be null.
     */
    public Tourist(Long id, String uid, String access_token, Long expire_at)
    {
        this.id = id;
        this.uid = uid;
        this.access_token = access_token;
        this.expire_at = expire_at;
    }

    public Tourist()
    {
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getAccess_token()
    {
        return access_token;
    }

    public void setAccess_token(String access_token)
    {
        this.access_token = access_token;
    }

    /**
     * Returns the expiry as a nullable Long; its unit is not defined here.
     */
    public Long getExpire_at()
    {
        return expire_at;
    }

    public void setExpire_at(Long expire_at)
    {
        this.expire_at = expire_at;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }
}
