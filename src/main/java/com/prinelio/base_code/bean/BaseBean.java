/*
 * Common fields Gson reads from every API reply; HttpClient and RxResultHelper compare success
 * with 1.
 */
package com.prinelio.base_code.bean;

/**
 * desc: 接口返回的公共部分，success 为 1 表示成功，msg 为服务器的提示
 */
public class BaseBean {

    public int success;

    public String msg;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
