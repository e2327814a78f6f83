package com.prinelio.lib_pay;

import com.prinelio.base_code.http.HttpResultHelper;
import com.prinelio.base_code.net.ApiClient;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.Observer;
import io.reactivex.f;

public class PayRequest{
    /**
     * The observer is subscribed before this returns. PayPresenter ignores the returned value.
     */
    public static f<AlipayBean> requestAliPay(int userid,String sn,int flag,Observer observer){
        HttpResultHelper baseHttpResult = new HttpResultHelper<>();
        f<AlipayBean> f = ApiClient.create(PayApiService.class)
                .getAliPay(userid,sn,flag)
                .map(baseHttpResult.mapper);
        baseHttpResult.subscribe(f, observer);
        return f;
    }



    public static f<WxpayBean> requestWxPay(int userid, String sn, int flag, Observer observer){
        HttpResultHelper baseHttpResult = new HttpResultHelper<>();
        f<WxpayBean> f = ApiClient.create(PayApiService.class)
                .getWxPay(userid,sn,flag)
                .map(baseHttpResult.mapper);
        baseHttpResult.subscribe(f, observer);
        return f;
    }
}
