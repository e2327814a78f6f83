/*
 * Sends the pay-password requests for a SetPayPassView: loading the current state, changing the
 * password, and setting it for the first time. Each request posts the uid from the application's
 * UserStorage plus any given values, showing loading on the view at start and hiding it at finish.
 * Passwords arrive already encrypted by the caller, as SetPayPassActivity does. dispose should be
 * called when the view is destroyed; it disposes the tracked Disposables and clears the weak view
 * reference.
 */
package com.nornevel.component_mine.ui.payPass;

import android.content.Context;
import android.util.Log;

import com.nornevel.component_mine.bean.AccountBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class PayPassPresenter{

    protected List<Disposable> disposables = new ArrayList<>();
    private WeakReference<SetPayPassView> viewRef;
    private SetPayPassView view;
    private Context context;
    private UserStorage userStorage;



    public PayPassPresenter(Context activity, SetPayPassView view) {
        this.view = view;
        this.context = activity;
        this.viewRef = new WeakReference<>(view);
        // view is reassigned from viewRef.get() right after the reference is created, so it holds
        // the same object that was passed in.
        this.view = this.viewRef.get();
        this.userStorage = BaseApplication.getApplication().getUserStorage();
    }

    void loadPayPassState(){
        Map parm = new HashMap<String ,String>();
        parm.put("userid",""+ BaseApplication.getApplication().getUserStorage().getUid());
        // The response is typed as a raw String and is only logged on success.
        HttpClient.post("https://www.server.example/Api/User/payPassState",parm,context,new HttpClient.HttpCallback<String>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();

            }

            @Override
            public void onSuccess(String result) {
                Log.i("tt",result.toString());
            }

            @Override
            public void onError(Request response, Exception e) {
                // On a network error the view shows an error state whose reload callback calls
                // loadPayPassState again, so each retry tap sends a fresh request.
                view.showError("",new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadPayPassState();
                    }
                }) ;
            }
        });
    }

    /**
     * oldPass and newPass are posted exactly as given under oldpass and newpass;
     * SetPayPassActivity passes EncryptUtil output.
     */
    void modifyPayPass(String oldPass, String newPass){
        Map parm = new HashMap();
        parm.put("userid", ""+ BaseApplication.getApplication().getUserStorage().getUid());
        parm.put("oldpass",""+oldPass);
        parm.put("newpass",""+newPass);
        HttpClient.post("https://www.server.example/Api/User/modPaypass",parm,context, new HttpClient.HttpCallback<HttpResult<AccountBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();

            }

            @Override
            public void onSuccess(HttpResult<AccountBean> result) {
                // On success the toast is shown first, then the view's activityFinish() is called.
                CommonUtil.showToast("修改成功");
                view.activityFinish();
            }

            @Override
            public void onError(Request response, Exception e) {

            }
        });
    }
    /**
     * pass is posted as given; the caller encrypts it beforehand.
     */
    void setPayPass(String pass){
        Map parm = new HashMap();
        parm.put("userid", ""+ BaseApplication.getApplication().getUserStorage().getUid());
        parm.put("pass", ""+pass);
        HttpClient.post("https://www.server.example/Api/User/setPaypass",parm,context,new HttpClient.HttpCallback<HttpResult<AccountBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();

            }

            @Override
            public void onSuccess(HttpResult<AccountBean> result) {
                CommonUtil.showToast("保存成功");
                view.activityFinish();
            }

            @Override
            public void onError(Request response, Exception e) {
            }
        });
    }


    public void dispose() {

        // Null entries and entries that are already disposed are skipped, so calling dispose twice
        // does not dispose anything twice.
        for (Disposable disposable : this.disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        // Setting viewRef to null makes a second dispose() call skip this block.
        if (this.viewRef != null) {
            this.viewRef.clear();
            this.viewRef = null;
        }

    }
}
