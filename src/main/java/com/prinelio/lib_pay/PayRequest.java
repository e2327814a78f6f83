package com.prinelio.lib_pay;

import com.prinelio.base_code.helper.RxResultHelper;
import com.prinelio.base_code.net.RetrofitClient;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.Observer;
import io.reactivex.Observable;

public class PayRequest{
    /**
     * The observer is subscribed before this returns. PayPresenter ignores the returned value.
     */
    public static Observable<AlipayBean> requestAliPay(int userid,String sn,int flag,Observer observer){
        RxResultHelper baseHttpResult = new RxResultHelper<>();
        Observable<AlipayBean> f = RetrofitClient.create(PayApiService.class)
                .getAliPay(userid,sn,flag)
                .map(baseHttpResult.mapper);
        baseHttpResult.subscribe(f, observer);
        return f;
    }



    public static Observable<WxpayBean> requestWxPay(int userid, String sn, int flag, Observer observer){
        RxResultHelper baseHttpResult = new RxResultHelper<>();
        Observable<WxpayBean> f = RetrofitClient.create(PayApiService.class)
                .getWxPay(userid,sn,flag)
                .map(baseHttpResult.mapper);
        baseHttpResult.subscribe(f, observer);
        return f;
    }
}
