/*
 * Carries the WeChat authorisation code to the code that handles login; it cannot change once
 * built.
 */
package com.prinelio.base_code.bean.publicevent;

/**
 * desc: 微信授权返回的 code
 */
public class WXLoginEvent {

    private String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
