/*
 * Server answer for WeChat login and binding, read through getters only; it is Serializable so it
 * can be passed between screens in an Intent or Bundle.
 */
package com.nornevel.xingfuhunlian.bean;

import java.io.Serializable;

/**
 * The answer of the WeChat login (Api/Login/wxLogin) and of Login/wxBind: isbind "1" with the stored member,
 * else the WeChat profile that the phone registration binds.
 */
public class WXLoginBean implements Serializable {
    /**
     * isbind is kept as a String and compared as text; userid and isvip are the only numeric
     * fields.
     */
    private String isbind;
    private int userid;
    private String user;
    private String userface;
    private String phone;
    private String realname;
    private int isvip;
    private String time;
    private String weixinname;
    private String aliname;
    private String sex;
    private String nickname;
    /**
     * openid and unionid are the identifiers WeChat gives the account.
     */
    private String openid;
    private String unionid;

    public String getIsbind() {
        return isbind;
    }

    public int getUserid() {
        return userid;
    }

    public String getUser() {
        return user;
    }

    public String getUserface() {
        return userface;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }

    public int getIsvip() {
        return isvip;
    }

    public String getTime() {
        return time;
    }

    public String getWeixinname() {
        return weixinname;
    }

    public String getAliname() {
        return aliname;
    }

    public String getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
