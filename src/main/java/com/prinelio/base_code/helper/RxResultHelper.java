/*
 * Helpers for RxJava 2 API calls. mapper unwraps an HttpResult into its data or fails the stream,
 * and subscribe does the io-to-main thread switch.
 */
package com.prinelio.base_code.helper;

import com.prinelio.base_code.bean.HttpResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * desc: 取出 HttpResult 的 data；success 不为 1 时以服务器的 msg 抛出 ApiException
 */
public class RxResultHelper<T> {

    /**
     * For use with Observable.map; an ApiException thrown here reaches the observer's onError with
     * the server msg as its message.
     */
    public Function<HttpResult<T>, T> mapper = new Function<HttpResult<T>, T>() {
        @Override
        public T apply(HttpResult<T> result) throws Exception {
            if (result.getSuccess() != 1) {
                throw new ApiException(result.getMsg());
            }
            return result.data;
        }
    };

    /**
     * 在 io 线程请求，在主线程回调
     */
    public void subscribe(Observable<T> observable, Observer<T> observer) {
        // subscribeOn puts the request on the io pool, and observeOn moves every observer callback
        // to the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static class ApiException extends Exception {

        public ApiException(String msg) {
            super(msg);
        }
    }
}
