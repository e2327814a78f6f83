/*
 * Read-only record of a nearby user; every field, distance included, is a string, so sorting or
 * comparing by distance needs parsing first.
 */
package com.nornevel.component_dynamic.bean;

public class NearPeopleBean {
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
