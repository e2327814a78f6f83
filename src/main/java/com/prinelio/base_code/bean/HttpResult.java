/*
 * Generic reply wrapper; HttpClient takes T from the callback's type argument to parse data.
 */
package com.prinelio.base_code.bean;

/**
 * desc: 接口返回的数据 {"success":1,"msg":"...","data":...}
 */
public class HttpResult<T> extends BaseBean {

    public T data;
}
