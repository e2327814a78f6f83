/*
 * Keeps the signed-in user's centre info in a static field, filled asynchronously from a POST
 * request that carries the stored user id. getCenterInfo returns the cached value when there is
 * one. When the cache is empty it starts the request, shows a toast and returns null, so callers
 * must handle null and ask again after the response arrives. setCenterInfo lets other code replace
 * the cache directly.
 */
package com.prinelio.base_code.utils;

import android.content.Context;

import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.CenterInfoBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * desc: 用户信息
 */

public class CenterInfoManager {

    private static CenterInfoBean centerInfo;

    private static Context appContext;
    public static void init(Context context) {
        appContext = context;
    }

    public static CenterInfoBean getCenterInfo() {
        if (centerInfo ==null){
            // Every call made while the cache is empty sends another request, since nothing marks
            // one as already in flight.
            requestCenterInfo();
            CommonUtil.showToast("");
            return null;
        }else {
            return centerInfo;
        }
    }

    public static void setCenterInfo(CenterInfoBean info) {
        centerInfo = info;
    }

    /**
     * 请求个人信息
     */
    public static void requestCenterInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", ""+ BaseApplication.getApplication().getUserStorage().getUid());
        HttpClient.post("http://www.service.example/Api/User/CenterInfo", map,"1",new HttpClient.HttpCallback<HttpResult<CenterInfoBean>>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Request request, Exception exception) {
                // On failure the cache stays as it was and only the exception message is shown.
                CommonUtil.showToast(exception.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<CenterInfoBean> centerInfoBeanResult) {
                // Stores the response's data as is; if data is null the cache stays empty and the
                // next getCenterInfo requests again.
                centerInfo=centerInfoBeanResult.data;
            }
        });

    }



}
