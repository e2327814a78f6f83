/*
 * Login user record that UserStorage writes and reads as Gson JSON. It is also Serializable, so it
 * can be put into an Intent or Bundle. Accessors are uneven: user, time and isstar can only be
 * set, and isperfect and isface can only be read, yet every field is saved in the JSON.
 */
package com.prinelio.base_code.bean;

import java.io.Serializable;

/**
 * desc: 登录用户的信息，由 UserStorage 保存
 */
public class UserBean implements Serializable {

    /**
     * 0 when missing from the JSON; UserStorage.getUid also returns 0 when nobody is logged in.
     */
    private int userid;
    /**
     * Write-only here, but it still goes into the JSON that UserStorage saves.
     */
    private String user;
    private String time;
    /**
     * isperfect and isface have no setters, so their values only come from parsed JSON.
     */
    private int isperfect;
    private int isface;
    private String realname;
    private String phone;
    private String nickname;
    private String userface;
    private String weixinname;
    private String aliname;
    private int isvip;
    private int isstar;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsperfect() {
        return isperfect;
    }

    public int getIsface() {
        return isface;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserface() {
        return userface;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    public String getWeixinname() {
        return weixinname;
    }

    public void setWeixinname(String weixinname) {
        this.weixinname = weixinname;
    }

    public String getAliname() {
        return aliname;
    }

    public void setAliname(String aliname) {
        this.aliname = aliname;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public void setIsstar(int isstar) {
        this.isstar = isstar;
    }
}
