/*
 * Sends the screen's network requests with HttpClient.post, tagged with the given context, and
 * reports the results to a VideoView: the post detail, follow and like actions, new comments, and
 * paged comment lists, which it writes straight into an AdapterComment. Paging state is the
 * pageIndex field. It is reset by setPageIndex and advanced after each successful page, so comment
 * loads must run one at a time and in order. Every request carries the current user id from
 * BaseApplication.
 */
package com.nornevel.component_video.ui.video;

import android.content.Context;

import com.nornevel.component_dynamic.bean.CommentBean;
import com.nornevel.component_video.bean.VideoDetailBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class VideoPresenter {
    private Context context;
    /**
     * Action codes passed to postAction; they pick which VideoView callback runs on success.
     */
    public static int LIKE_ACTION = 1, FOLLOW_ACTION = 0;
    private VideoView view;
    /**
     * pageIndex is the next page to request and pageSize the number of items per page; a page
     * shorter than pageSize marks the end of the list.
     */
    private int pageIndex = 0, pageSize = 8;

    public VideoPresenter(Context context, VideoView videoView) {
        this.view = videoView;
        this.context = context;
        viewRef = new WeakReference<>(videoView);
        this.view = viewRef.get();
    }

    private WeakReference<VideoView> viewRef;

    public void loadDetail(int currentMid) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        params.put("mid", "" + currentMid);
        HttpClient.post("http://www.video-api.example/Api//User/moodDetail", params, context, new HttpClient.HttpCallback<HttpResult<VideoDetailBean>>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onSuccess(HttpResult<VideoDetailBean> model) {
                // A null data field is ignored, so the screen stays as it was bound from the
                // extras; errors are ignored too.
                if (model.data != null) view.reFreshUi(model.data);
            }

            @Override
            public void onError(Request call, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void postAction(String url, Map<String, String> params, final int action) {
        HttpClient.post(url, params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onSuccess(HttpResult<BaseBean> model) {
                // The server message is toasted, and the view is called back with true for any
                // response that reaches onSuccess.
                CommonUtil.showToast(model.msg);
                if (action == FOLLOW_ACTION)
                    view.returnAbout(true);
                else if (action == LIKE_ACTION) {
                    view.returnALike(true);
                }
            }

            @Override
            public void onError(Request call, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void postComment(String userId, int mid, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userId);
        params.put("mid", "" + mid);
        // A null content becomes the string "null" through concatenation.
        params.put("content", "" + content);
        HttpClient.post("http://www.video-api.example/Api/User/moodComment", params, context, new HttpClient.HttpCallback<HttpResult<VideoDetailBean>>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onSuccess(HttpResult<VideoDetailBean> model) {
                CommonUtil.showToast("评论成功");
                // The count comes from the returned VideoDetailBean, so the response must carry
                // data.
                view.addComment(model.data.getComments());
            }

            @Override
            public void onError(Request call, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void loadComments(String userId, int mid, final AdapterComment commentAdapter) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userId);
        // index is the zero-based page counter; for example, index 2 with limit 8 asks for the
        // third page of eight.
        params.put("index", "" + pageIndex);
        params.put("limit", "" + pageSize);
        params.put("mid", "" + mid);
        HttpClient.post("http://www.video-api.example/Api/User/commentList", params, context, new HttpClient.HttpCallback<HttpResult<ArrayList<CommentBean>>>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onSuccess(HttpResult<ArrayList<CommentBean>> model) {
                // With pageSize 8: on the first page, 0 items ends paging and leaves the data
                // alone, 5 items ends paging after showing them, and 8 items enables load-more.
                // Later pages append their items and end paging when shorter than 8.
                if (pageIndex == 0) {
                    if (model.data.size() < 1) {
                        commentAdapter.loadMoreEnd();
                        return;
                    }
                    if (model.data.size() < pageSize) {
                        commentAdapter.loadMoreEnd();
                    } else {
                        commentAdapter.loadMoreComplete();
                        commentAdapter.setEnableLoadMore(true);
                    }
                    commentAdapter.setNewData(model.data);
                } else {
                    if (model.data.size() < pageSize) {
                        commentAdapter.loadMoreEnd();
                    } else {
                        commentAdapter.loadMoreComplete();
                    }
                    commentAdapter.addData(model.data);
                }
                // Only advanced on success, so after a failure the retry asks for the same index.
                // An empty first page returns early and leaves the index at 0.
                pageIndex++;

            }

            @Override
            public void onError(Request call, Exception e) {
                // loadMoreFail puts the adapter's load-more footer into its failed state so the
                // user can ask again.
                CommonUtil.showToast("加载失败,请稍后重试");
                commentAdapter.loadMoreFail();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Clears the weak reference; the activity calls this from onDestroy.
     */
    public void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }


    /**
     * Set to 0 before the comment dialog opens, so the first load replaces the list.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
