/*
 * Runs the account-binding screen. Each public method builds a form map keyed by the stored user
 * id, posts it through HttpClient, and sends the callbacks to BindWxorAliView for loading, error
 * and result display. loadUserState fetches the user's state for reFreshUI. bindWeixin and
 * bindAlipay send an authorization code and, on success, write the returned account name into the
 * cached user before telling the view. loadAliAuth passes the server's info string to
 * view.loadAli. release disposes tracked Disposables and clears the weak view handle once the
 * screen is gone.
 */
package com.nornevel.component_mine.ui.bindwxorali;

import android.content.Context;

import com.nornevel.component_mine.bean.CodeBean;
import com.nornevel.component_mine.bean.RelnameBean;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class BindWxorAliPresenter {
    /**
     * Subscriptions that release disposes; entries that are null or already disposed are skipped
     * there.
     */
    protected List<Disposable> disposables = new ArrayList<>();
    private BindWxorAliView view;
    private Context context;
    /**
     * Weak handle on the view that release clears and then nulls.
     */
    private WeakReference<BindWxorAliView> viewRef;
    private UserStorage userStorage;

    public BindWxorAliPresenter(Context context,BindWxorAliView view) {
        this.view = view;
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
        // Cached once here. The bind methods read the uid and user object from this instance,
        // while loadUserState reads the application's storage directly on each call.
        userStorage = BaseApplication.getApplication().getUserStorage();
    }

    public void loadUserState(){
        Map<String, String> params = new HashMap<>();
        // Concatenating with an empty string makes the map value a String whatever type getUid
        // returns.
        params.put("userid",""+ BaseApplication.getApplication().getUserStorage().getUid());
        HttpClient.post("http://www.service.example/Api/User/userState",
                params, context,
                new HttpClient.HttpCallback<HttpResult<RelnameBean>>() {
                    @Override
                    public void onStart() {
                        view.showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        CommonUtil.showToast(e.getMessage());
                        // On failure the view shows an error state whose reload action calls
                        // loadUserState again, so each retry repeats the whole request with a
                        // fresh uid lookup.
                        view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                loadUserState();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HttpResult<RelnameBean> response) {
                        // response.data is passed to the view as is.
                        view.reFreshUI(response.data);
                    }
                });
    }

    /**
     * Sends the code with the user id to the login endpoint; the UserBean that comes back carries
     * the bound account name in weixinname.
     */
    public void bindWeixin(String code){
        Map<String, String> params = new HashMap<>();
        params.put("userid",""+ userStorage.getUid());
        params.put("code", code);
        HttpClient.post("http://www.service.example/Api/Login/wxLogin",
                params, context,
                new HttpClient.HttpCallback<HttpResult<UserBean>>() {
                    @Override
                    public void onStart() {
                        view.showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        // Errors only show a toast: unlike loadUserState, no retry state is shown
                        // and the cached user is left unchanged.
                        CommonUtil.showToast(e.getMessage());

                    }

                    @Override
                    public void onSuccess(HttpResult<UserBean> response) {
                        CommonUtil.showToast("绑定成功");
                        // Updating the cached user before the view keeps later reads of the user
                        // storage in line with what the screen now shows.
                        userStorage.getUser().setWeixinname( response.data.getWeixinname());
                        view.wxName(response.data.getWeixinname());
                    }
                });
    }


    /**
     * Posts an empty parameter map; the only part of the reply used is CodeBean.getInfo, handed to
     * view.loadAli.
     */
    public void loadAliAuth(){
        Map<String, String> params = new HashMap<>();
        HttpClient.post("http://www.service.example/Api/Alipay/auth",
                params, context,
                new HttpClient.HttpCallback<HttpResult<CodeBean>>() {
                    @Override
                    public void onStart() {
                        view.showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        CommonUtil.showToast(e.getMessage());

                    }

                    @Override
                    public void onSuccess(HttpResult<CodeBean> response) {
                        view.loadAli(response.data.getInfo());
                    }
                });
    }

    /**
     * openid goes under the alipayOpenId key and code under code. On success the returned aliname
     * is cached and shown, the same way bindWeixin handles weixinname.
     */
    public void bindAlipay(String openid,String code){
        Map<String, String> params = new HashMap<>();
        params.put("userid",""+ userStorage.getUid());
        params.put("code", code);
        params.put("alipayOpenId", openid);
        HttpClient.post("http://www.service.example/Api/Alipay/alipayBind",
                params, context,
                new HttpClient.HttpCallback<HttpResult<UserBean>>() {
                    @Override
                    public void onStart() {
                        view.showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<UserBean> response) {
                        CommonUtil.showToast("绑定成功");
                        userStorage.getUser().setAliname( response.data.getAliname());
                        view.aliName(response.data.getAliname());
                    }
                });
    }



    /**
     * The list itself is not emptied, so a second call finds every entry already disposed and
     * skips it.
     */
    public void release() {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        // The null check makes a repeated release a no-op for the view handle.
        if (viewRef != null){
            viewRef.clear();
            viewRef = null;
        }


    }

}
