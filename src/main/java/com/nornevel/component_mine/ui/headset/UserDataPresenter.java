/*
 * Fetches the signed-in user's profile and changes their avatar by posting to the user API,
 * sending each request's progress and result to a UserDataView. The user id always comes from the
 * application-wide UserStorage, read once in the constructor, so the presenter must be created
 * after that storage exists. loadUserInfo hands the parsed UserInfoBean to the view or shows an
 * error page whose reload button calls back into the view. updateUserface writes the new avatar
 * URL to the server and, only once the server accepts it, updates the image, the cached user and
 * any EventBus listeners.
 */
package com.nornevel.component_mine.ui.headset;

import android.content.Context;
import android.widget.ImageView;

import com.nornevel.component_mine.bean.UserInfoBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.bean.event.UpdateEvent;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class UserDataPresenter {
    protected List<Disposable> disposables=new ArrayList<Disposable>();
    private Context context;
    private WeakReference<UserDataView> viewRef;
    private UserDataView view;
    private UserStorage userStorage;

    /**
     * Keeps the view in a WeakReference and also in the view field; every callback below reads the
     * field.
     */
    public UserDataPresenter(Context context,UserDataView view){
        this.view=view;
        this.context=context;
        viewRef=new WeakReference<>(view);
        this.view=viewRef.get();
        userStorage = BaseApplication.getApplication().getUserStorage();
    }

    public void loadUserInfo(){
        Map<String,Object> params=new HashMap<>();
        // The uid is joined onto an empty string, so the parameter is sent as text whatever type
        // getUid returns.
        params.put("userid",""+userStorage.getUid());
        HttpClient.post("http://www.service.example/Api/User/UserInfo",
                params, context, new HttpClient.HttpCallback<HttpResult<UserInfoBean>>() {
                    @Override
                    public void onStart() {
                        // onStart and onFinish wrap the request in the view's loading state, so
                        // each request shows one loading cycle.
                        view.showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        // A transport error shows the exception text as a toast and replaces the
                        // content with an error page; tapping it calls view.reLoad, so the view
                        // decides how to retry.
                        CommonUtil.showToast(e.getMessage());
                        view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                view.reLoad();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errType, String msg) {
                        // A server-side failure first runs the base callback's own handling, then
                        // shows the same retry page as a transport error.
                        super.onFailure(errType, msg);
                        view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                view.reLoad();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HttpResult<UserInfoBean> result) {
                        // Only the data payload reaches the view; the HttpResult wrapper is
                        // dropped here.
                        view.reFreshUi(result.data);
                    }
                });
    }

    /**
     * url is the value the server stores, while localPath is the file shown at once in faceImage,
     * so the caller must have both ready before calling.
     */
    public void updateUserface(final String url, final String localPath, final ImageView faceImage){
        Map<String,Object> params=new HashMap<>();
        params.put("userid",""+userStorage.getUid());
        // modField names the user field that the modUser endpoint changes, and modVal carries its
        // new value.
        params.put("modField","userface");
        params.put("modVal",url);
        HttpClient.post("http://www.service.example/Api/User/modUser",
                params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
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
                        // Unlike loadUserInfo, a failed avatar change only shows a toast: there is
                        // no retry page, and the image and the cached user stay as they were.
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> result) {
                        CommonUtil.showToast("更换成功");
                        ImageLoader.loadDirect(localPath,faceImage);
                        // The cached user changes only after the server accepts the new URL, and
                        // UpdateEvent is posted afterwards so subscribers that re-read the user
                        // see the new face.
                        userStorage.getUser().setUserface(url);
                        EventBus.getDefault().post(new UpdateEvent());
                    }
                });
    }
}
