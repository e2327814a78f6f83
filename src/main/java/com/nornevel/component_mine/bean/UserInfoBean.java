/*
 * Read-only holder with one getter per field and no setters or constructor. A field that was never
 * filled reads as null, so every getter can return null.
 */
package com.nornevel.component_mine.bean;

/**
 * The member's profile and partner wishes (Api/User/UserInfo), also posted on the EventBus to the two profile pages.
 */
public class UserInfoBean {
    /**
     * Every value is a String, including height, weight and income. Any numeric check or
     * comparison must parse it first.
     */
    private String name;
    private String sex;
    private String nickname;
    private String birthday;
    private String height;
    private String income;
    private String edu;
    private String marry;
    private String haschild;
    private String wantchild;
    private String work;
    private String house;
    private String car;
    private String area;
    private String regarea;
    private String weight;
    private String zodiac;
    private String nation;
    private String whenmarry;
    private String type;
    private String smoke;
    private String wine;
    /**
     * The fields from mateage down to matepic are the partner-wish half of the object, and the
     * own-profile fields come before them.
     */
    private String mateage;
    private String mateheight;
    private String mateincome;
    private String mateedu;
    private String matemarry;
    private String matechild;
    private String matewantchild;
    private String matearea;
    private String matesmoke;
    private String matewine;
    private String matepic;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHeight() {
        return height;
    }

    public String getIncome() {
        return income;
    }

    public String getEdu() {
        return edu;
    }

    public String getMarry() {
        return marry;
    }

    public String getHaschild() {
        return haschild;
    }

    public String getWantchild() {
        return wantchild;
    }

    public String getWork() {
        return work;
    }

    public String getHouse() {
        return house;
    }

    public String getCar() {
        return car;
    }

    public String getArea() {
        return area;
    }

    public String getRegarea() {
        return regarea;
    }

    public String getWeight() {
        return weight;
    }

    public String getZodiac() {
        return zodiac;
    }

    public String getNation() {
        return nation;
    }

    public String getWhenmarry() {
        return whenmarry;
    }

    public String getType() {
        return type;
    }

    public String getSmoke() {
        return smoke;
    }

    public String getWine() {
        return wine;
    }

    public String getMateage() {
        return mateage;
    }

    public String getMateheight() {
        return mateheight;
    }

    public String getMateincome() {
        return mateincome;
    }

    public String getMateedu() {
        return mateedu;
    }

    public String getMatemarry() {
        return matemarry;
    }

    public String getMatechild() {
        return matechild;
    }

    public String getMatewantchild() {
        return matewantchild;
    }

    public String getMatearea() {
        return matearea;
    }

    public String getMatesmoke() {
        return matesmoke;
    }

    public String getMatewine() {
        return matewine;
    }

    public String getMatepic() {
        return matepic;
    }
}
