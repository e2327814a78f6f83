/*
 * Handles the register and login screens: requesting SMS codes, phone registration, third-party
 * sign-up and password login. Every network call gets its observer from createObserver, which
 * wraps a listener in a ProgressObserver and records its Disposable. Results come back through the
 * listener and go to the view or to a toast. After a successful third-party sign-up or login, the
 * next screen is chosen from the returned user data.
 */
package com.nornevel.xingfuhunlian.ui.register;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.xingfuhunlian.bean.CodeBean;
import com.nornevel.xingfuhunlian.bean.WXLoginBean;
import com.nornevel.xingfuhunlian.network.LoginApiCalls;
import com.nornevel.xingfuhunlian.util.LoginUtils;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.helper.AppManager;
import com.prinelio.base_code.net.ProgressObserver;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.EncryptUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RegisterPresenter {
    private WeakReference<RegisterView> viewRef;
    private Context context;
    private RegisterView view;
    protected List<Disposable> disposables = new ArrayList<>();

    private String province;

    private String city;

    private boolean processing = false;

    private String district;

    public RegisterPresenter(Context context, RegisterView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
    }

    /**
     * The observer holds only a weak reference to the context, and its Disposable is added to
     * disposables as soon as the observer is created.
     */
    protected <E> ProgressObserver createObserver(ObserverOnNextListener<E> onNext, Boolean isShowProgress) {
        ProgressObserver observer = new ProgressObserver<E>(onNext, new WeakReference<Context>(context), isShowProgress);
        disposables.add(observer.getDisposable());
        return observer;
    }

    /**
     * The code is requested with type 4, and success only tells the view that a code came back.
     */
    public void sendRegisterCode(String phone) {
        LoginApiCalls.requestRegCode(phone, 4, createObserver(new ObserverOnNextListener<CodeBean>() {
            @Override
            public void onNext(CodeBean codeBean) {
                onCode(codeBean);
            }

            public void onCode(CodeBean codeBean) {
                view.returnCode();
            }

            @Override
            public void onError(Throwable e) {
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onApiMsg(String msg) {
                CommonUtil.showToast(msg);
            }
        }, true));
    }

    /**
     * The same type 4 request goes to the third-party endpoint; exists 0 (not registered) lets the
     * user set a password, and any other value stops them.
     */
    public void checkPhoneRegistered(String phone) {
        LoginApiCalls.requestRegCodeWX(phone, 4, createObserver(new ObserverOnNextListener<CodeBean>() {
            @Override
            public void onNext(CodeBean codeBean) {
                onCode(codeBean);
            }

            public void onCode(CodeBean codeBean) {
                view.returnCode();
                if (codeBean.getExists() == 0) {//未注册
                    view.canSetPass(true);
                } else {
                    view.canSetPass(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onApiMsg(String msg) {
                CommonUtil.showToast(msg);
            }
        }, true));
    }

    /**
     * The password is passed through EncryptUtil.encrypt before sending, while inviteCode and code
     * are sent as given.
     */
    public void register(String phone, String inviteCode, String code, String password, String deviceId) {
        LoginApiCalls.requestRegister(phone, inviteCode, code, EncryptUtil.encrypt(password),
                createObserver(new ObserverOnNextListener<CodeBean>() {
                    @Override
                    public void onNext(CodeBean codeBean) {
                        onRegisterSuccess(codeBean);
                    }

                    public void onRegisterSuccess(CodeBean registerBean) {
                        view.registerSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onApiMsg(String msg) {
                        CommonUtil.showToast(msg);
                    }
                }, true));
    }

    /**
     * A null wxLoginBean ends with a toast before any request is made; province, city and district
     * come from this presenter's fields, and the password is sent as given.
     */
    public void wxLogin(String phone, String inviteCode, String code, String password, String realname,
                        WXLoginBean wxLoginBean) {
        if (wxLoginBean == null) {
            CommonUtil.showToast("第三方授权失败，请返回重新授权");
            return;
        }
        LoginApiCalls.requestRegisterWX(phone, inviteCode, code, password, province, city, district,
                wxLoginBean.getSex(), wxLoginBean.getNickname(), wxLoginBean.getUserface(),
                wxLoginBean.getOpenid(), wxLoginBean.getUnionid(), realname,
                createObserver(new ObserverOnNextListener<WXLoginBean>() {
                    @Override
                    public void onNext(WXLoginBean wxLoginBean) {
                        onWXLogin(wxLoginBean);
                    }

                    public void onWXLogin(WXLoginBean wxLoginBean) {
                        // A fresh UserStorage is filled from the returned bean and set on the
                        // application; then the open activities are finished, MainActivity is
                        // opened and the view is told to finish.
                        UserStorage userStorage = new UserStorage(BaseApplication.getContext());
                        UserBean userBean = new UserBean();
                        userBean.setUserface(wxLoginBean.getUserface());
                        userBean.setPhone(wxLoginBean.getPhone());
                        userBean.setRealname(wxLoginBean.getRealname());
                        userBean.setUserid(wxLoginBean.getUserid());
                        userBean.setUser(wxLoginBean.getUser());
                        userBean.setIsvip(wxLoginBean.getIsvip());
                        userBean.setTime(wxLoginBean.getTime());
                        userStorage.login(userBean);
                        BaseApplication.getApplication()
                                .setUserStorage(userStorage);
                        AppManager.getInstance().finishAllActivity();
                        ARouter.getInstance().build("/app/MainActivity")
                                .navigation();
                        view.activityFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onApiMsg(String msg) {
                        CommonUtil.showToast(msg);
                    }
                }, true));
    }

    public void login(String phone, String pass) {
        // The result listener must be set before requestLogin, which reports success or failure to
        // it.
        final LoginUtils loginUtils = new LoginUtils(new WeakReference<>(context));
        loginUtils.setLoginResult(new LoginUtils.LoginResult() {
            @Override
            public void loginSuccess(UserBean bean) {
                view.activityFinish();
                // isperfect 0 sends the user to EditSelfActivity to complete the profile; any
                // other value opens the main screen, and in both cases the view is told to finish
                // first.
                if (bean.getIsperfect() == 0) {
                    ARouter.getInstance().build("/app/EditSelfActivity")
                            .navigation();
                } else {
                    ARouter.getInstance().build("/app/MainActivity")
                            .navigation();
                }

            }

            @Override
            public void onError(Throwable e) {
                CommonUtil.showToast(e.getMessage());
            }
        });
        loginUtils.requestLogin(phone, pass);
    }


    /**
     * Phone, then code, then password are checked, stopping with a toast at the first blank one;
     * when the view reports "wx" as its source, the password is skipped, so a phone and code with
     * an empty password return true.
     */
    public boolean checkInput(String phoneString, String codeString, String passString) {
        if (CommonUtil.isBlank(phoneString)) {
            CommonUtil.showToast("请输入正确的手机号码");
            return false;
        }
        if (CommonUtil.isBlank(codeString)) {
            CommonUtil.showToast("请输入正确的验证码");
            return false;
        }

        if (view.fromActivity().equals("wx")) {
            return true;
        }
        if (CommonUtil.isBlank(passString)) {
            CommonUtil.showToast("密码长度不能小于6位数");
            return false;
        }
        return true;
    }

}
