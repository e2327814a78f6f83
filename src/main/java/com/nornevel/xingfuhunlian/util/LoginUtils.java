/*
 * Logs a user in, in two stages: first a server login through LoginApiCalls with the encoded
 * password, then an IM login with JMessageClient, and finally it stores the user and routes to the
 * next screen. Outcomes go to an optional LoginResult listener. Set it with setLoginResult before
 * requestLogin, because a null listener means results are silently dropped. The context is read
 * once from the weak reference when the object is built.
 */
package com.nornevel.xingfuhunlian.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.xingfuhunlian.R;
import com.nornevel.xingfuhunlian.network.LoginApiCalls;
import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.net.ProgressObserver;
import com.prinelio.base_code.utils.PasswordUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import jiguang.chat.database.UserEntry;
import jiguang.chat.utils.DialogCreator;
import jiguang.chat.utils.SharePreferenceManager;
import jiguang.chat.utils.ToastUtil;

public class LoginUtils {

    /**
     * Passed on to ProgressObserver for the server request.
     */
    private WeakReference<Context> contextRef;

    /**
     * Resolved once in the constructor; loginJMessage uses it for the dialog, its text and the
     * failure toast, so it must be non-null by then.
     */
    private Context context;
    /**
     * Null until setLoginResult; every callback checks it before use.
     */
    private LoginResult loginResult;

    public LoginUtils(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
        context=this.contextRef.get();
    }


    /**
     * 登录
     * @param account 账号
     * @param password 密码
     */
    public void requestLogin(final String account, final String password ){
        // Only the server call gets the encoded password; the raw password is what gets passed
        // along to loginJMessage.
        LoginApiCalls.requestLogin(account, PasswordUtils.encode(password), new ProgressObserver(new ObserverOnNextListener() {
            @Override
            public void onNext(Object data) {
                onLoginSuccess((UserBean) data);

            }

            public void onLoginSuccess(UserBean bean){
                // The numeric user id becomes the IM account string, e.g. id 42 gives "42".
                loginJMessage( bean.getUserid() + "", password,bean);
            }

            @Override
            public void onError(Throwable e) {
                if(loginResult!=null){
                    loginResult.onError(e);
                }
            }

            @Override
            public void onApiMsg(String msg) {
                // Messages from onApiMsg are wrapped in an Exception so the listener sees them
                // through the same onError path as network errors.
                if(loginResult!=null){
                    loginResult.onError(new Exception(msg));
                }
            }
        },contextRef,true));
    }

    /**
     * IM 登录
     */
    public void loginJMessage(final String account, final String password, final UserBean bean) {
        // The dialog is created in every case and dismissed in the callback whether or not it was
        // shown.
        final Dialog dialog = DialogCreator.createLoadingDialog(context, context.getString(R.string.login_hint));
        // only a screen has a window for the dialog: the Interceptor passes the application context
        if (context instanceof Activity) {
            dialog.show();
        }
        // The same account string is passed as both IM username and IM password.
        JMessageClient.login(account, account, new BasicCallback() {
            @Override
            public void gotResult(final int status, String desc) {
                dialog.dismiss();
                // Status 0 is success; any other status is reported as text, e.g. 5 becomes
                // "responseCode=5".
                if (status == 0) {
                    SharePreferenceManager.setCachedPsw(account);
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    // Caches the avatar file path, or stores null when the IM profile has no
                    // avatar file.
                    final File file = myInfo.getAvatarFile();
                    if (file != null) {
                        SharePreferenceManager.setCachedAvatarPath(file.getAbsolutePath());
                    } else {
                        SharePreferenceManager.setCachedAvatarPath(null);
                    }
                    final String userName = myInfo.getUserName();
                    final String appKey = myInfo.getAppKey();
                    // A local UserEntry is saved only when none exists for this userName and
                    // appKey, on a separate thread whose errors are only printed; login goes on
                    // without waiting for it.
                    UserEntry entry = UserEntry.getUser(userName, appKey);
                    if (null == entry) {
                        final UserEntry user = new UserEntry(userName, appKey);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    user.save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    handleLoginSuccess(bean);
                } else {
                    if(loginResult!=null){
                        loginResult.onError(new Exception("responseCode="+status));
                    }
                    ToastUtil.shortToast(context, "Im登陆失败" + desc);
                }
            }
        });
    }


    /**
     * Replaces the application's UserStorage so later isLogin checks, such as the Interceptor's,
     * see this user. It then routes by profile state: isperfect 0 opens EditSelfActivity with
     * isface; otherwise isface 0 opens SetFaceActivity, e.g. isperfect 1 and isface 0; otherwise
     * MainActivity. The listener is told only after navigation.
     */
    private void handleLoginSuccess(UserBean bean){
        UserStorage userStorage = new UserStorage(BaseApplication.getContext());
        userStorage.login(bean);
        BaseApplication.getApplication().setUserStorage(userStorage);

        if (bean.getIsperfect()==0){//显示完成资料页面
           ARouter.getInstance().build("/app/EditSelfActivity").withInt("isface",bean.getIsface()).navigation();
        }else {
            if (bean.getIsface()==0){//显示设置人脸页面
                ARouter.getInstance().build("/mine/SetFaceActivity").navigation();
            }else {//显示主页
                ARouter.getInstance().build("/app/MainActivity").navigation();
            }
        }

        if(loginResult!=null){
            loginResult.loginSuccess(bean);
        }
    }

    public interface LoginResult{
        void loginSuccess(UserBean data);
        void onError(Throwable error);
    }

    /**
     * Must be called before requestLogin for results to be delivered.
     */
    public void setLoginResult(LoginResult loginResult){
        this.loginResult=loginResult;
    }

}
