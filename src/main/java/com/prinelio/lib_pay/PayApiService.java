/*
 * Declares the two Retrofit form POST calls that fetch signed payment data, one for each channel.
 * Both send the same userid, sn and type fields and return the bean wrapped in HttpResult.
 */
package com.prinelio.lib_pay;

import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayApiService {

    @FormUrlEncoded
    @POST("Alipay/proPay")
   Observable<HttpResult<AlipayBean>> getAliPay(@Field("userid")int id, @Field("sn")String sn, @Field("type")int flag);//支付宝支付


    @FormUrlEncoded
    @POST("WxPay/wxPay")
    Observable<HttpResult<WxpayBean>> getWxPay(@Field("userid")int id, @Field("sn")String sn, @Field("type")int flag);//微信支付签名

}
