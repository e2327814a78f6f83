/*
 * Wraps the account endpoints of AppApiService in static helpers that each create a Retrofit
 * proxy, issue one call, strip the HttpResult envelope with an RxResultHelper mapper and hand the
 * stream to the caller's Observer. Every helper takes the same steps in the same order: build the
 * mapped Observable, subscribe it through the helper, then return it. Results reach the caller
 * only through the Observer it passes in.
 */
package com.nornevel.xingfuhunlian.network;

import com.nornevel.xingfuhunlian.bean.CodeBean;
import com.nornevel.xingfuhunlian.bean.WXLoginBean;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.helper.RxResultHelper;
import com.prinelio.base_code.net.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.Observable;

public class LoginApiCalls {

    /**
     * The map step turns Observable<HttpResult<UserBean>> into Observable<UserBean>. It uses the
     * mapper of the same helper instance whose subscribe runs below, so there is one
     * RxResultHelper per call.
     */
    public static Observable<UserBean> requestLogin
            (String phone, String password, Observer observer) {
        RxResultHelper<UserBean> transformer = new RxResultHelper<>();
        Observable<UserBean> observable = RetrofitClient.create(com.nornevel.xingfuhunlian.network.AppApiService.class)
                .getLogin(phone, password)
                .map(transformer.mapper);
        // Delivery to the Observer is set up here, before the Observable is returned. Because the
        // Observer is a raw type, nothing checks at compile time that it accepts UserBean.
        transformer.subscribe(observable, observer);
        return observable;
    }

    /**
     * The arguments go out in the order phone, parent_id, code, password, matching getRegister's
     * form fields phone, parent_id, code and pass.
     */
    public static Observable<CodeBean> requestRegister
    (String phone, String parent_id, String code, String password, Observer observer) {
        RxResultHelper<CodeBean> transformer = new RxResultHelper<>();
        Observable<CodeBean> observable = RetrofitClient.create(com.nornevel.xingfuhunlian.network.AppApiService.class)
                .getRegister(phone,parent_id,code,password)
                .map(transformer.mapper);
        transformer.subscribe(observable, observer);
        return observable;
    }

    /**
     * Forwards all thirteen String arguments by position to getRegisterWX. Since every argument is
     * a String, two swapped arguments would still compile, so this parameter order must stay in
     * step with the interface.
     */
    public static Observable<WXLoginBean> requestRegisterWX
            (String phone, String parent_id, String code, String password,String pname,String cname,String rname,
             String sex,String nickname,String userface,String openid,String unionid,String realname,Observer observer) {
        RxResultHelper<WXLoginBean> transformer = new RxResultHelper<>();
        Observable<WXLoginBean> observable = RetrofitClient.create(com.nornevel.xingfuhunlian.network.AppApiService.class)
                .getRegisterWX(phone,parent_id,code,password,pname,cname,rname,sex,nickname,userface,openid,unionid,realname)
                .map(transformer.mapper);
        transformer.subscribe(observable, observer);
        return observable;
    }

    /**
     * 注册时候  获取验证码
     **/
    public static Observable<CodeBean> requestRegCode(String phone, int len,
                                             Observer observer) {
        // len is passed unchanged to the form field len.
        RxResultHelper<CodeBean> transformer = new RxResultHelper<>();
        Observable<CodeBean> observable = RetrofitClient.create(com.nornevel.xingfuhunlian.network.AppApiService.class)
                .getRegCode(phone, len)
                .map(transformer.mapper);
        transformer.subscribe(observable, observer);
        return observable;
    }
    /**
     * 绑定时候  获取验证码
     **/
    public static Observable<CodeBean> requestRegCodeWX(String phone, int len,
                                               Observer observer) {
        // Differs from requestRegCode only in the endpoint it calls, Login/getBindVerifCode.
        RxResultHelper<CodeBean> transformer = new RxResultHelper<>();
        Observable<CodeBean> observable = RetrofitClient.create(com.nornevel.xingfuhunlian.network.AppApiService.class)
                .getRegCodeWX(phone, len)
                .map(transformer.mapper);
        transformer.subscribe(observable, observer);
        return observable;
    }
}
