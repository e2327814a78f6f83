/*
 * Holds the ali_userid and weixinname strings that BindWxorAliView.reFreshUI receives.
 */
package com.nornevel.component_mine.bean;

public class RelnameBean {
    private String ali_userid;
    private String weixinname;

    public String getAli_userid() {
        return ali_userid;
    }

    public String getWeixinname() {
        return weixinname;
    }
}
