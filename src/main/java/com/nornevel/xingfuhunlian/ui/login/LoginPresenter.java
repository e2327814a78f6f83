/*
 * Drives the login screen. It checks the typed credentials, runs a phone and password login
 * through LoginUtils or a WeChat login through a direct HTTP post, and on success notifies the
 * LoginView and routes with ARouter to the next screen. Which screen comes next depends on flags
 * in the server reply: profile and face status after a password login, bind status after a WeChat
 * login. release disposes any collected subscriptions and drops the weak view reference.
 */
package com.nornevel.xingfuhunlian.ui.login;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.xingfuhunlian.bean.WXLoginBean;
import com.nornevel.xingfuhunlian.util.LoginUtils;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.helper.AppManager;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class LoginPresenter {

    /**
     * This context goes to LoginUtils wrapped in a new WeakReference, and to HttpClient.post
     * directly.
     */
    private Context context;
    /**
     * view层对象
     */
    private LoginView view;
    /**
     * 弱引用持有view,防止内存泄漏
     */
    private WeakReference<LoginView> viewRef;


    /**
     * 持有的 Observer 列表, 用于取消订阅关系
     */
    protected List<Disposable> disposables = new ArrayList<>();

    /**
     * The view ends up both in the strong field and inside viewRef. The callbacks below use the
     * field; release clears only viewRef.
     */
    public LoginPresenter(Context context, LoginView view ) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
    }

    /**
     * @desc 点击登录
     */
    public void login(String userName, String password) {
        // A new LoginUtils is made for each attempt. Its result listener is set before
        // requestLogin is called, so the outcome has a receiver.
        LoginUtils login = new LoginUtils(new WeakReference<>(context));
        login.setLoginResult(new LoginUtils.LoginResult() {
            @Override
            public void loginSuccess(UserBean userBean) {
                // returnLogin and activityFinish run first, then exactly one of three routes is
                // chosen.
                view.returnLogin();
                view.activityFinish();
                // isperfect 0 goes to profile editing and carries isface along. Otherwise isface 0
                // goes to face setup, and any other pair goes to MainActivity. For example,
                // isperfect 1 with isface 0 opens SetFaceActivity.
                if (userBean.getIsperfect() == 0) {
                    //跳转补全本人信息
                    ARouter.getInstance().build("/app/EditSelfActivity").withInt("isface", userBean.getIsface()).navigation();
                } else {
                    if (userBean.getIsface() == 0) {
                        ARouter.getInstance().build("/mine/SetFaceActivity").navigation();
                    } else {
                        ARouter.getInstance().build("/app/MainActivity").navigation();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the throwable's message is shown as a toast; no view method is
                // called.
                CommonUtil.showToast(throwable.getMessage());
            }
        });
        login.requestLogin(userName, password);
    }

    /**
     * @desc 微信登录
     */
    public void loginWithWeChat(String code) {
        // A blank code returns with no network call and no feedback on screen.
        if (CommonUtil.isBlank(code)) {
            //未获取code
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        // Posts only the WeChat authorization code. onStart and onFinish show and hide the loading
        // indicator around the request.
        HttpClient.post("https://www.backend.example/Api/Login/wxLogin", map, context, new HttpClient.HttpCallback<HttpResult<WXLoginBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<WXLoginBean> wxLoginBeanHttpResult) {
                // Every tracked activity is closed first, on both branches, before MainActivity or
                // RegisterActivity is opened.
                AppManager.getInstance().finishAllActivity();
                // isbind is compared with the string 1; any other value, including 0, leads to
                // registration.
                if (wxLoginBeanHttpResult.data.getIsbind().equals("1")){
                    //已绑定 直接进入
                    UserStorage userStorage = new UserStorage(BaseApplication.getContext());
                    // Copies nine fields one by one from the WeChat reply into a new UserBean; any
                    // field not copied keeps UserBean's default.
                    UserBean userBean = new UserBean();
                    userBean.setUserface(wxLoginBeanHttpResult.data.getUserface());
                    userBean.setPhone(wxLoginBeanHttpResult.data.getPhone());
                    userBean.setRealname(wxLoginBeanHttpResult.data.getRealname());
                    userBean.setUserid(wxLoginBeanHttpResult.data.getUserid());
                    userBean.setUser(wxLoginBeanHttpResult.data.getUser());
                    userBean.setIsvip(wxLoginBeanHttpResult.data.getIsvip());
                    userBean.setTime(wxLoginBeanHttpResult.data.getTime());
                    userBean.setWeixinname(wxLoginBeanHttpResult.data.getWeixinname());
                    userBean.setAliname(wxLoginBeanHttpResult.data.getAliname());
                    // The filled bean is saved through UserStorage, then the same storage instance
                    // is set on the application so later getUserStorage calls see this login.
                    userStorage.login(userBean);
                    // 存储信息
                    BaseApplication.getApplication().setUserStorage(userStorage );
                    view.returnLogin();
                    view.activityFinish();
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                }else {
                    // Unbound accounts go to RegisterActivity with from set to wx and the whole
                    // WXLoginBean passed as a Serializable under the key bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("from","wx");
                    bundle.putSerializable("bundle", wxLoginBeanHttpResult.data);
                    ARouter.getInstance().build("/app/RegisterActivity").with(bundle).navigation();
                }

            }

            @Override
            public void onError(Request call, Exception error) {

            }
        });
    }

    /**
     * @desc 登录输入校验
     */
    public boolean validateInput(String userName, String password) {
        // Each field is checked only for blankness, in order. The first blank field shows its
        // toast and returns false, so at most one message appears.
        if (CommonUtil.isBlank(userName)) {
            CommonUtil.showToast("请输入正确的手机号码");
            return false;
        }
        if (CommonUtil.isBlank(password)) {
            CommonUtil.showToast("密码长度不能小于6位数");
            return false;
        }
        return true;
    }

    /**
     * @desc 页面销毁
     */
    public void release() {
        //RxJava 取消订阅,防止内存泄漏
        for (Disposable disposable : disposables) {
            // Null and already-disposed entries are skipped. After the first call viewRef is null,
            // so a second release call disposes nothing new and skips the reference step.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
