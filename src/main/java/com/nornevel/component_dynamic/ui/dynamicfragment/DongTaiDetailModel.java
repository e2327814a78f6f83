/*
 * Sends the detail screen's HTTP requests through HttpClient.post, each with the logged-in uid as
 * userid, and reports success back to DongTaiDetailActivityView. Follow and love both post to the
 * follow or unfollow endpoint, told apart by the type parameter, with the caller's current state
 * choosing the endpoint. Only those two requests show and hide a loading indicator; every onError
 * is empty, so a failed request leaves the screen as it was. dispose must be called when the view
 * goes away; it disposes the tracked Disposables, clears the weak view reference and cancels
 * requests made with this context.
 */
package com.nornevel.component_dynamic.ui.dynamicfragment;

import android.content.Context;

import com.nornevel.component_dynamic.bean.CommentBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class DongTaiDetailModel {

    /**
     * dispose skips null entries and ones already disposed.
     */
    protected List<Disposable> disposables = new ArrayList<>();
    private Context context;

    private DongTaiDetailActivityView view;

    /**
     * The constructor reads the view back from this reference, so view and viewRef hold the same
     * object; the callbacks call through view.
     */
    private WeakReference<DongTaiDetailActivityView> viewRef;

    public DongTaiDetailModel(Context context, DongTaiDetailActivityView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
    }

    public void dispose() {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed())
                disposable.dispose();
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        // Every post below passes this same context, which is what the cancel call is given.
        HttpClient.getInstance().cancel(context);
    }


    /**
     * state 1 picks unfollow and anything else follow; type is 1 here and 2 in toggleLove,
     * otherwise the two requests are built the same way.
     */
    public void toggleFollow(final int state, int uid) {

        String url;
        if (state == 1)//取消关注
            url = "https://www.app.example/Api/User/unfollow";
        else
            url = "https://www.app.example/Api/User/follow";

        HashMap<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        params.put("followid", uid + "");
        params.put("type", "1");
        // onStart and onFinish bracket the request with the view's loading indicator.
        HttpClient.post(url, params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> result) {
                // successabout flips the bean itself, so state is not passed on.
                view.successabout();

            }

            @Override
            public void onError(Request response, Exception e) {

            }
        });
    }

    /**
     * page is sent as index and pageSize as limit; the result's data goes straight to reFresh,
     * which handles a null list on the first page.
     */
    public void loadComments(int page, int pageSize, int mid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("index", page + "");
        params.put("limit", pageSize + "");
        params.put("mid", mid + "");
        params.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        HttpClient.post("https://www.app.example/Api/User/commentList", params, context, new HttpClient.HttpCallback<HttpResult<ArrayList<CommentBean>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(HttpResult<ArrayList<CommentBean>> result) {

                view.reFresh(result.data);
            }

            @Override
            public void onError(Request response, Exception e) {

            }
        });
    }

    /**
     * Same endpoint choice as toggleFollow with type 2, but state is kept final and passed to
     * successlove, which uses it to decide the count direction.
     */
    public void toggleLove(final int state, int uid) {

        String url;
        if (state == 1)//取消关注
            url = "https://www.app.example/Api/User/unfollow";
        else
            url = "https://www.app.example/Api/User/follow";

        HashMap<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        params.put("followid", uid + "");
        params.put("type", "2");
        HttpClient.post(url, params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");

            }

            @Override
            public void onFinish() {
                view.hideLoading();

            }

            @Override
            public void onSuccess(HttpResult<BaseBean> result) {
                view.successlove(state);
            }

            @Override
            public void onError(Request response, Exception e) {

            }
        });
    }

    /**
     * act=cancel is added only when state is 1; with state 0 the request carries just userid and
     * mid.
     */
    public void toggleLike(final int mid, final int state) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        params.put("mid", mid + "");
        if (state == 1) {
            params.put("act", "cancel");
        }
        HttpClient.post("https://www.app.example/Api/User/moodLike", params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(HttpResult<BaseBean> result) {

                view.successZan(state);
            }

            @Override
            public void onError(Request response, Exception e) {

            }
        });
    }

    /**
     * On success the view posts a delete event and closes.
     */
    public void deleteMood(final int mid) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        params.put("mid", mid + "");

        HttpClient.post("https://www.app.example/Api/User/delMood", params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(HttpResult<BaseBean> result) {

                view.successDelete();
            }

            @Override
            public void onError(Request response, Exception e) {

            }
        });
    }

    /**
     * The toast is shown before successComment, which reads the reply text again to build the
     * local comment.
     */
    public void commentMood(int mid, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        params.put("mid", mid + "");
        params.put("content", content + "");
        HttpClient.post("https://www.app.example/Api/User/moodComment", params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(HttpResult<BaseBean> result) {
                CommonUtil.showToast("评论成功");
                view.successComment();
            }

            @Override
            public void onError(Request response, Exception e) {

            }
        });
    }


}
