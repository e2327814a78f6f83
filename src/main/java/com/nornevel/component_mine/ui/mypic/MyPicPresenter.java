/*
 * Talks to the server for the picture library and turns its results and the grid's child clicks
 * into calls on MyPicView. loadPics, uploadPic and the private deletePic each post the current
 * user id through HttpClient, show loading on start and hide it on finish. On success they hand
 * the data to reFreshUi, addPic or deletePic respectively. onItemChildClick decides whether a
 * big-image tap opens the picker or the full-screen viewer, and makes a delete tap ask for
 * confirmation first. release is meant for when the screen is destroyed.
 */
package com.nornevel.component_mine.ui.mypic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MyPicBean;
import com.nornevel.component_mine.bean.UpPictureListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.DialogUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class MyPicPresenter implements BaseQuickAdapter.OnItemChildClickListener {
    private MyPicView view;
    private Context context;
    private UserStorage userStorage;
    private WeakReference<MyPicView> viewRef;

    public MyPicPresenter(Context context, MyPicView view) {
        this.view = view;
        this.context = context;
        this.viewRef = new WeakReference<MyPicView>(view);
        this.view = viewRef.get();
        // Captured once; each request reads the uid from it at call time, so it reflects the user
        // logged in when the request is sent.
        userStorage = BaseApplication.getApplication().getUserStorage();
    }
    /* 加载数据 */

    public void loadPics() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userStorage.getUid() + "");
        HttpClient.post("http://www.server.example/Api/User/myPictrue", map, context,
                new HttpClient.HttpCallback<HttpResult<ArrayList<MyPicBean>>>() {

                    @Override
                    public void onStart() {
                        view.showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Request e, Exception exception) {
                        CommonUtil.showToast(exception.getMessage());
                        // A failed list load replaces the screen with an error view whose reload
                        // simply reissues this same request.
                        view.showError(exception.getMessage(), new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                loadPics();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HttpResult<ArrayList<MyPicBean>> result) {
                        view.reFreshUi(result.data);
                    }
                });
    }

    /* 删除图片
     *
     * */
    private void deletePic(final int position, final String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userStorage.getUid() + "");
        // id arrives already converted to a string from onItemChildClick, where the bean id is
        // concatenated with an empty string.
        map.put("id", id + "");
        HttpClient.post("http://www.server.example/Api/User/delPictrue", map, context,
                new HttpClient.HttpCallback<HttpResult>() {

                    @Override
                    public void onStart() {
                        view.showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Request e, Exception exception) {
                        CommonUtil.showToast(exception.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        // position is the adapter index captured when the delete icon was tapped,
                        // so the view removes that row only after the server confirms.
                        view.deletePic(position);
                    }
                });
    }
    /*
     *
     *
     *
     *
     * 图片上传
     *
     *
     * */

    public void uploadPic(String picString) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userStorage.getUid() + "");
        // picString is the comma-separated url list built by the activity from the picker result.
        map.put("pic", picString);
        HttpClient.post("http://www.server.example/Api/User/addPhoto", map, context,
                new HttpClient.HttpCallback<HttpResult<UpPictureListBean>>() {

                    @Override
                    public void onStart() {
                        view.showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Request e, Exception exception) {
                        CommonUtil.showToast(exception.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<UpPictureListBean> result) {
                        // A count of zero means the server added nothing, so the grid is left
                        // untouched.
                        if (result.data.getCount() != 0) {
                            view.addPic(result.data);
                        }
                    }
                });
    }
    /*
     *
     *
     * 对图片的各种操作
     *
     *
     * */

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // The adapter's data is cast to ArrayList so it can be read by index when building the
        // viewer list below.
        final ArrayList<MyPicBean> datas = (ArrayList<MyPicBean>) adapter.getData();
        final MyPicBean myPicBean = (MyPicBean) adapter.getData().get(position);
        if (view.getId() == R.id.img_big) {
            // A blank pic marks the trailing add item that reFreshUi appends.
            if (CommonUtil.isBlank(myPicBean.getPic())) {/* 点击的是加号*/
                int size = adapter.getData().size();
                // size counts the add item, so the grid holds size - 1 pictures. With size 4
                // (three pictures), the picker allows 9 - 4 + 1 = 6 more. With size 9 it allows 1,
                // reaching nine in total. With size 10 nothing opens.
                if (size > 9) {
                    return;
                }
                this.view.selectPic(9 - size + 1, 1, false);
            } else {/* 跳转大图页面 */
                ArrayList<String> list = new ArrayList<String>();
                // The loop stops before the last element to leave out the add item, and also skips
                // any other entry with a blank pic.
                for (int i = 0; i < datas.size() - 1; i++) {
                    if (!CommonUtil.isBlank(datas.get(i).getPic())) {
                        list.add(datas.get(i).getPic());
                    }
                }
                Intent intent = new Intent(context, ImagesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image_attr", list);
                // This is the tapped cell's adapter position. It matches its index in list only
                // when no earlier entry was skipped for a blank pic.
                bundle.putInt("cur_position", position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } else if (view.getId() == R.id.img_delect) {/* 点击删除*/
            DialogUtil.showConfirmDialog(context, "提示", "是否删除图片?", "确定",

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The server delete runs only after the user confirms, using the
                            // tapped position and that bean's id.
                            deletePic(position, myPicBean.getId() + "");
                        }
                    });
        }
    }

    /**
     * release disposes each entry that is still active and skips null entries.
     */
    protected List<Disposable> disposables = new ArrayList<Disposable>();

    public void release() {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // viewRef is nulled after clearing, so a second release call skips this block.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }

    }
}
