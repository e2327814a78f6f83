/*
 * Holder for a greeting parsed by Gson; message is null when the reply lacks it.
 */
package com.prinelio.base_code.bean;

/**
 * desc: 打招呼的内容 (Api/User/getMsgChar)
 */
public class HelloBean {

    private String message;

    public String getMessage() {
        return message;
    }
}
