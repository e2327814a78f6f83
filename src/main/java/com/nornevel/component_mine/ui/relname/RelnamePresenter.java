/*
 * Connects the real-name verification screen to the server through a RelnameView. loadAuthStatus
 * fetches the user's current status and passes it to view.refreshUi. checkAuthInput validates the
 * form and submitAuth posts the name, ID number and picture, then closes the screen on success.
 * Every request shows the view's loading state while it runs. dispose disposes the tracked
 * disposables and clears the weak view reference.
 */
package com.nornevel.component_mine.ui.relname;

import android.content.Context;

import com.nornevel.component_mine.bean.RelnameAuthBean;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.IdCardUtils;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class RelnamePresenter {
    private RelnameView view;
    /**
     * dispose() disposes each entry in this list that is non-null and not yet disposed.
     */
    protected List<Disposable> disposables = new ArrayList<>();

    private WeakReference<RelnameView> viewRef;
    private UserStorage userStorage;
    private Context context;

    /**
     * The user storage is taken once here, so submitAuth uses the uid stored when the presenter
     * was built.
     */
    public RelnamePresenter(Context context, RelnameView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
        userStorage = BaseApplication.getApplication().getUserStorage();
    }


    public void loadAuthStatus() {
        Map<String, String> headParams = new HashMap<>();
        headParams.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        HttpClient.post("https://www.api-server.example/Api/User/isAuth", headParams, context, new HttpClient.HttpCallback<HttpResult<RelnameAuthBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onError(Request request, Exception e) {
                // On error the exception's message is toasted, and an error view is shown whose
                // reload repeats the whole status request.
                CommonUtil.showToast(e.getMessage());
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadAuthStatus();
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<RelnameAuthBean> result) {
                // The response data is handed to the view unchanged, and the view decides what
                // each status means.
                view.refreshUi(result.data);
            }
        });
    }

    /**
     * The values are sent unchanged under the keys realname, idcard and pic; checking them is the
     * caller's job, through checkAuthInput before this call.
     */
    public void submitAuth(String str_relName, String str_idCard, String str_pic) {
        Map<String, String> headParams = new HashMap<>();
        headParams.put("userid", userStorage.getUid() + "");
        headParams.put("realname", str_relName);
        headParams.put("idcard", str_idCard);
        headParams.put("pic", str_pic);
        HttpClient.post("https://www.api-server.example/Api/User/auth", headParams, context, new HttpClient.HttpCallback<HttpResult<RelnameAuthBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onError(Request request, Exception e) {

            }


            // Failures reported by the server run the base handling first and then toast the
            // server's message.
            @Override
            public void onFailure(int code, String err) {
                super.onFailure(code, err);
                CommonUtil.showToast(err);
            }

            @Override
            public void onSuccess(HttpResult<RelnameAuthBean> result) {
                CommonUtil.showToast("实名认证资料上传成功，正在等待审核中");
                // The screen is closed only after a successful upload.
                view.activityFinish();
            }
        });
    }

    /**
     * Checks run in a fixed order: name, ID number, then the three photos. The first failure shows
     * its own toast and returns false. For example, a blank name together with a bad ID number
     * produces only the name message.
     */
    public boolean checkAuthInput(String str_relName, String str_idCard, String str_hand, String str_zheng, String str_fan) {
        if (CommonUtil.isBlank(str_relName)) {
            CommonUtil.showToast("姓名不能为空");
            return false;
        }

        // The ID number's format check is left entirely to IdCardUtils.isIdCard.
        if (!IdCardUtils.isIdCard(str_idCard)) {
            CommonUtil.showToast("身份证号码格式错误");
            return false;
        }

        if (CommonUtil.isBlank(str_hand)) {
            CommonUtil.showToast("请上传手持身份证照");
            return false;
        }

        if (CommonUtil.isBlank(str_zheng)) {
            CommonUtil.showToast("请上传身份证正面照");
            return false;
        }

        if (CommonUtil.isBlank(str_fan)) {
            CommonUtil.showToast("请上传身份证国徽照");
            return false;

        }
        return true;
    }

    /**
     * The reference is nulled after clearing, so a second call skips that step and only re-checks
     * the disposables, which are already disposed.
     */
    public void dispose() {
        for (Disposable disposable : disposables) {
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
