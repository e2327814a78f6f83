/*
 * Starts a payment-data request for one channel. It builds the Retrofit service, unwraps
 * HttpResult into the bare bean with resultHelper.mapper, hands the chain to
 * resultHelper.subscribe with the caller's observer, and returns that same chain.
 */
package com.prinelio.lib_pay;

import com.prinelio.base_code.helper.RxResultHelper;
import com.prinelio.base_code.net.RetrofitClient;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.Observer;
import io.reactivex.Observable;

public class PayRequest{
    public static Observable<AlipayBean> requestAliPay(int userid,String sn,int flag,Observer observer){
        RxResultHelper resultHelper = new RxResultHelper<>();
        Observable<AlipayBean> observable = RetrofitClient.create(PayApiService.class)
                .getAliPay(userid,sn,flag)
                .map(resultHelper.mapper);
        resultHelper.subscribe(observable, observer);
        return observable;
    }



    /**
     * Mirrors requestAliPay for the WeChat endpoint; the int arguments are sent unchanged as the
     * userid and type form fields.
     */
    public static Observable<WxpayBean> requestWxPay(int userid, String sn, int flag, Observer observer){
        RxResultHelper resultHelper = new RxResultHelper<>();
        Observable<WxpayBean> observable = RetrofitClient.create(PayApiService.class)
                .getWxPay(userid,sn,flag)
                .map(resultHelper.mapper);
        resultHelper.subscribe(observable, observer);
        return observable;
    }
}
