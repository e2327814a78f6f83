/*
 * Declares the Retrofit endpoints for account sign-up, password login, verification codes and
 * WeChat binding. Each method posts its arguments as form-encoded fields to a path relative to the
 * client's base URL and yields an RxJava Observable of HttpResult that wraps the parsed body.
 * LoginApiCalls calls these and strips the envelope.
 */
package com.nornevel.xingfuhunlian.network;

import com.nornevel.xingfuhunlian.bean.CodeBean;
import com.nornevel.xingfuhunlian.bean.WXLoginBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppApiService {

    /*------------ 登录注册 -------------*/
    /**
     * Register/create
     * phone 手机号    parent_id  来源
     * code 验证码     pass 密码
     */
    @POST("Register/create")
    @FormUrlEncoded
    Observable<HttpResult<CodeBean>> getRegister(@Field("phone") String phone, @Field("parent_id") String parent_id, @Field("code")String code, @Field("pass")String pass);
    /**
     * Register/getRegVerifCode
     * @param phone 手机号
     * @param len 位数
     **/
    @POST("Register/getRegVerifCode")
    @FormUrlEncoded
    Observable<HttpResult<CodeBean>> getRegCode(@Field("phone") String phone, @Field("len") int len);
    /**
     * Login/getBindVerifCode
     * @param phone 手机号
     * @param len 位数
     **/
    @POST("Login/getBindVerifCode")
    @FormUrlEncoded
    Observable<HttpResult<CodeBean>> getRegCodeWX(@Field("phone") String phone, @Field("len") int len);
    /**
     * Login/login
     * @param phone 手机号    password 密码
     **/
    @POST("Login/login")
    @FormUrlEncoded
    Observable<HttpResult<UserBean>> getLogin(@Field("user") String phone, @Field("pass") String password);


    /**
     * Binds a phone to a WeChat identity. It sends the same phone, parent_id, code and pass fields
     * as registration, plus pname, cname, rname, sex, nickname, userface, openid, unionid and
     * realname, all as strings, and parses the reply into WXLoginBean.
     */
    @POST("Login/wxBind")
    @FormUrlEncoded
    Observable<HttpResult<WXLoginBean>> getRegisterWX(@Field("phone") String phone, @Field("parent_id") String parent_id, @Field("code")String code, @Field("pass")String pass,
                                             @Field("pname")String pname,@Field("cname")String cname,@Field("rname")String rname,@Field("sex")String sex,
                                             @Field("nickname")String nickname,@Field("userface")String userface,@Field("openid")String openid,@Field("unionid")String unionid,@Field("realname")String realname);
}
