/*
 * Holds one user's feed data: a follow flag, a list of DongTaiBean posts, and an avatar URL with
 * mood and video counts. It has only getters and setters and no logic.
 */
package com.nornevel.component_dynamic.bean;

import java.util.ArrayList;

public class MyDongTaiBean {

    private int isfollow;

    private ArrayList<DongTaiBean> list;

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public ArrayList<DongTaiBean> getList() {
        return list;
    }

    public void setList(ArrayList<DongTaiBean> list) {
        this.list = list;
    }

    /**
     * The counts are kept as strings just as set; nothing here parses or checks them.
     */
    private String userface;
    private String moodCount;
    private String videoCount;

    public String getUserface() {
        return userface;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    public String getMoodCount() {
        return moodCount;
    }

    public void setMoodCount(String moodCount) {
        this.moodCount = moodCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }


}
