/*
 * Plain holder that Gson fills from the centre info reply; the rest is read through getters.
 * Fields absent from the JSON keep Java defaults: 0 for the ints, and null for the strings and the
 * photo list.
 */
package com.prinelio.base_code.bean;

import java.util.List;

/**
 * desc: 个人中心信息 (Api/User/CenterInfo)
 */
public class CenterInfoBean {

    private int isvip;
    private int isstar;
    private int isauth;
    private int loves;
    private int browses;
    private int likes;
    private int follow;
    private String fubi;
    private String tel;
    private String income;
    private String height;
    private String mood;
    private String city;
    private String nickname;
    private String userface;
    /**
     * Null rather than empty when the reply has no photo field, so callers check before iterating.
     */
    private List<String> photo;

    public int getIsvip() {
        return isvip;
    }

    public int getIsstar() {
        return isstar;
    }

    public int getIsauth() {
        return isauth;
    }

    public int getLoves() {
        return loves;
    }

    public int getBrowses() {
        return browses;
    }

    public int getLikes() {
        return likes;
    }

    public int getFollow() {
        return follow;
    }

    public String getFubi() {
        return fubi;
    }

    public String getTel() {
        return tel;
    }

    public String getIncome() {
        return income;
    }

    public String getHeight() {
        return height;
    }

    public String getMood() {
        return mood;
    }

    /**
     * The only setter, so mood is the one field that can change after parsing.
     */
    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getCity() {
        return city;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserface() {
        return userface;
    }

    public List<String> getPhoto() {
        return photo;
    }
}
