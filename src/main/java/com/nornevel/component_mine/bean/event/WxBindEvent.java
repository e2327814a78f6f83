/*
 * Carries one code string, set in the constructor and read through getCode.
 */
package com.nornevel.component_mine.bean.event;

/**
 * The WeChat auth code that binds WeChat to the logged-in member.
 */
public class WxBindEvent {
    String code;

    public WxBindEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
