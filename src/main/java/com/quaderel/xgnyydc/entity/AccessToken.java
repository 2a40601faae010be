package com.quaderel.xgnyydc.entity;

/**
 * WeChat's OAuth reply (sns/oauth2/access_token); only the user's openid is read.
 */
public class AccessToken {
    /**
     * The single value kept from the reply; its other keys have no field here.
     */
    private String openid;

    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
}
