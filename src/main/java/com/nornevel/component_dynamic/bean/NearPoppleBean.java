package com.nornevel.component_dynamic.bean;

public class NearPoppleBean {
    private String id;
    private String userface;
    private String nickname;
    private String distance;

    public String getId() {
        return id;
    }

    public String getUserface() {
        return userface;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDistance() {
        return distance;
    }
}
