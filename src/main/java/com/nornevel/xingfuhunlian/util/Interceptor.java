/*
 * Gates ARouter navigation so that routes marked as needing login only go through for a logged-in
 * user. When the in-memory user storage reports no login, it tries a silent re-login with the
 * saved account and password through LoginUtils, built from the context kept by init. If that is
 * not possible or fails, it opens the login screen. Every branch that does not continue interrupts
 * the original route.
 */
package com.nornevel.xingfuhunlian.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.PrefsUtils;

import java.lang.ref.WeakReference;

/**
 * Priority 6 fixes where this interceptor runs in ARouter's ordering of interceptors.
 */
@com.alibaba.android.arouter.facade.annotation.Interceptor(priority = 6)
public class Interceptor implements IInterceptor {
    /**
     * Set in init, which ARouter calls before any process call, and handed to LoginUtils as its
     * context.
     */
    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        postcard.getPath();
        postcard.getName();
        // Only an extra equal to RouteExtras.NEED_LOGIN triggers the check; any other value,
        // including the default, always continues.
        int loginType=postcard.getExtra();

        if (RouteExtras.NEED_LOGIN==loginType) {
            if (!BaseApplication.getApplication().getUserStorage().isLogin()) {
                checkLogin(postcard,callback);
            }else{
                // No problem and no interruption.
                callback.onContinue(postcard);
            }
        }else{
            // No problem and no interruption.
            callback.onContinue(postcard);
        }
    }

    /**
     * 跳过登录
     */
    private void checkLogin(final Postcard postcard, final InterceptorCallback callback) {

        // Needs both the saved login flag and a non-empty saved account, e.g. a true flag with
        // account "" goes straight to the login screen.
        boolean islogin= PrefsUtils.isLogin(BaseApplication.getContext());
        if(islogin&&PrefsUtils.getAccount(BaseApplication.getContext()).length()>0){
            LoginUtils loginUtils=new LoginUtils(new WeakReference<Context>(context));
            // The listener is set before requestLogin so both outcomes reach the callback.
            loginUtils.setLoginResult(new LoginUtils.LoginResult() {
                @Override
                public void loginSuccess(UserBean data) {
                    // LoginUtils has already opened the screen this login leads to
                    callback.onInterrupt(null);
                }

                @Override
                public void onError(Throwable error) {
                    CommonUtil.showToast(error.getMessage());
                    // Toast first, then the login screen, then interrupt, so the blocked route is
                    // never opened.
                    ARouter.getInstance().build("/app/LoginActivity").navigation();
                    callback.onInterrupt(null);
                }
            });
            loginUtils.requestLogin(PrefsUtils.getAccount(BaseApplication.getContext()),PrefsUtils.getPassword(BaseApplication.getContext()));
        }else{
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            callback.onInterrupt(null);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        Log.e("testService", Interceptor.class.getName() + " has init.");
    }
}
