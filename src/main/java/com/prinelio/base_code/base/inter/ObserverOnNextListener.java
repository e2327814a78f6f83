/*
 * Callbacks for one request's data, failure or server message.
 */
package com.prinelio.base_code.base.inter;

/**
 * desc: Rx 请求的结果：成功的数据、请求出错、服务器返回的失败信息
 */
public interface ObserverOnNextListener<T> {

    void onNext(T t);

    void onError(Throwable e);

    void onApiMsg(String msg);
}
