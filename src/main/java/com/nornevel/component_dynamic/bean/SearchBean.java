/*
 * Holds search filters as fields with getters and setters. Every text filter starts as an empty
 * string and every int filter starts at 0, so a fresh instance has no nulls. Since no
 * serialVersionUID is declared, adding or removing a field changes the one Java computes by
 * default, and objects serialized before such a change no longer read back.
 */
package com.nornevel.component_dynamic.bean;

import java.io.Serializable;

/**
 * The search filters that the search screens hand to PoopleListActivity; unset texts stay empty.
 */
public class SearchBean implements Serializable {
    /**
     * Each text filter is initialised here, so a fresh SearchBean never returns null from its
     * getters; only a setter called with null can make one null.
     */
    private String nickname = "";
    private String age = "";
    private String area = "";
    private String height = "";
    private String type = "";
    private String edu = "";
    private String income = "";
    private String work = "";
    private String regarea = "";
    private String house = "";
    private String marry = "";
    private String whenmarry = "";
    private String haschild = "";
    private String zodiac = "";
    /**
     * The int filters have no initialiser and start at 0; nothing in this class limits their
     * range, so any int passed to a setter is kept as is.
     */
    private int isvip;
    private int hascar;
    private int hometown;
    private int isnew;
    private int car;
    private int photo;
    private int login;

    public String getNickname() {
        return nickname;
    }

    /**
     * Setters store the given reference without trimming or checks, so a string of spaces is kept
     * and will not equal the empty default.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getRegarea() {
        return regarea;
    }

    public void setRegarea(String regarea) {
        this.regarea = regarea;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getMarry() {
        return marry;
    }

    public void setMarry(String marry) {
        this.marry = marry;
    }

    public String getWhenmarry() {
        return whenmarry;
    }

    public void setWhenmarry(String whenmarry) {
        this.whenmarry = whenmarry;
    }

    public String getHaschild() {
        return haschild;
    }

    public void setHaschild(String haschild) {
        this.haschild = haschild;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public int getIsvip() {
        return isvip;
    }

    /**
     * Like every int setter here, this one accepts any value; keeping it within what the readers
     * expect is up to the caller.
     */
    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public int getHascar() {
        return hascar;
    }

    public void setHascar(int hascar) {
        this.hascar = hascar;
    }

    public int getHometown() {
        return hometown;
    }

    public void setHometown(int hometown) {
        this.hometown = hometown;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public int getCar() {
        return car;
    }

    public void setCar(int car) {
        this.car = car;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }
}
