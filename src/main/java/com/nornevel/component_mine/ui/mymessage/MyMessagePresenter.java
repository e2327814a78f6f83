/*
 * Runs the network requests for MyMessageListActivity and reports results through
 * MyMessageActivityView. loadMessages posts the paging parameters to getMessage and passes the
 * message list to reFreshUi, or shows the empty or error view. deleteMessage posts one message id
 * to delMessage and, on success, asks the view to drop the row at the given position. Both show
 * the view's loading indicator when a request starts and hide it in onFinish.
 */
package com.nornevel.component_mine.ui.mymessage;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.nornevel.component_mine.bean.MessageBeanList;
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

public class MyMessagePresenter {
    protected List<Disposable> disposables = new ArrayList<>();

    private MyMessageActivityView view;
    private WeakReference<MyMessageActivityView> viewRef;

    private Context context;
    private UserStorage userStorage;

    public MyMessagePresenter(Context context, MyMessageActivityView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
        userStorage = BaseApplication.getApplication().getUserStorage();
    }

    /**
     * 分页请求消息列表
     */
    public void loadMessages(Map<String, String> params, SwipeRefreshLayout refreshLayout) {

        HttpClient.post("https://www.service.example/Api/User/getMessage", params, context, new HttpClient.HttpCallback<HttpResult<MessageBeanList>>() {


            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                // The swipe spinner passed in by the caller is stopped here, alongside hiding the
                // loader.
                view.hideLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Request call, Exception e) {
                CommonUtil.showToast(e.getMessage());
                // The error view's retry calls reLoad, which repeats loadData with the activity's
                // current pageIndex.
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        view.reLoad();
                    }
                });

            }

            // onFailure receives a status code and response text instead of an exception. After
            // the base handling it shows the same retry view as onError, but without a toast.
            @Override
            public void onFailure(int statusCode,String responseString) {
                super.onFailure(statusCode, responseString);
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        view.reLoad();
                    }
                });


            }

            @Override
            public void onSuccess(HttpResult<MessageBeanList> result) {
                // A null message list is treated as no data and never reaches reFreshUi, so
                // pageIndex is not advanced. An empty non-null list does go to reFreshUi, which
                // handles it according to the page.
                if (result.data.getMsg() == null){
                    view.showEmpty("");
                    return;
                }
                view.reFreshUi(result.data.getMsg());

            }
        });

    }

    /**
     * 删除消息
     */
    public void deleteMessage(int messageId,final int position){
        Map<String,String> map = new HashMap<>();
        map.put("userid", userStorage.getUid()+"");
        map.put("id", messageId+"");
        HttpClient.post("https://www.service.example/Api/User/delMessage", map, context, new HttpClient.HttpCallback<HttpResult<MessageBeanList>>() {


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
                // A failed delete only shows a toast; the row stays in the list.
                CommonUtil.showToast(e.getMessage());

            }

            @Override
            public void onSuccess(HttpResult<MessageBeanList> result) {
                // position is the final parameter captured when the delete was requested; the view
                // removes that adapter row and shows the empty view if none remain.
                view.delete(position);
            }
        });
    }


}
