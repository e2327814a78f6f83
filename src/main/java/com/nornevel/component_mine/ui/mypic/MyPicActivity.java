/*
 * Hosts the picture-library screen: a three-column grid backed by AdapterMyPic and driven by
 * MyPicPresenter, which is created in initPresenter and registered in initView as the adapter's
 * child-click listener. The presenter calls back through MyPicView: reFreshUi replaces the list
 * and appends the add item, addPic inserts uploaded pictures at the front, and deletePic removes a
 * row by position. Picking goes through the inherited openPicker, and onImagesSelected joins the
 * returned urls into one comma-separated string for upload.
 */
package com.nornevel.component_mine.ui.mypic;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MyPicBean;
import com.nornevel.component_mine.bean.UpPictureListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.zrq.divider.Divider;

import java.util.ArrayList;

@Route(path = "/mine/MyPicActivity", extras = RouteExtras.NEED_LOGIN)
public class MyPicActivity extends UploadPicActivity implements MyPicView{
    private SwipeRefreshLayout swipeRefresh;//下拉刷新控件
    private RecyclerView recyclerView;


    private AdapterMyPic adapter;
    MyPicPresenter presenter;
    @Override
    protected String getTitleText() {
        return "照片管理库";
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new MyPicPresenter(this,this);
    }

    @Override
    public void findViews() {
        swipeRefresh= findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);

    }

    @Override
    protected int getTitleRightIcon() {
        return 0;
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.addItemDecoration(Divider.builder()
                .width(CommonUtil.dpToPxByDensity(5.0F))
                .color(getResources().getColor(R.color.app_background))
                .build()
        );

        adapter = new AdapterMyPic(new ArrayList<MyPicBean>());
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        recyclerView.setAdapter(adapter);
        // presenter is assigned only in initPresenter, so that must have run before this line for
        // child clicks to reach it.
        adapter.setOnItemChildClickListener(presenter);

        swipeRefresh.setRefreshing(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadPics();
                // The refresh spinner is cleared at once rather than when the request ends;
                // progress is shown through the presenter's showLoading and hideLoading calls
                // instead.
                swipeRefresh.setRefreshing(false);
            }
        });


    }

    @Override
    protected void loadData(Bundle bundle) {
        presenter.loadPics();
    }

    @Override
    public void reFreshUi(ArrayList<MyPicBean> data) {
        // The presenter recognises this item by its blank pic and the adapter by its last
        // position. The item is added to the caller's list in place.
        MyPicBean myPicBean = new MyPicBean();
        myPicBean.setSee(false);
        // trailing empty item is shown as the "add picture" button
        data.add(myPicBean);
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    /*
     *
     *
     *图片上传后请求 ，返回的数值，
     *
     *
     * */
    @Override
    public void addPic(UpPictureListBean data) {
        // Each uploaded picture is inserted at index 0, so new pictures appear in reverse response
        // order ahead of older ones, and the add item stays last. getPicid is read by the same
        // index and must be at least as long as getPic.
        for (int i = 0; i < data.getPic().size(); i++) {
            int size = adapter.getData().size();
            MyPicBean myPicBean = new MyPicBean();
            myPicBean.setId(data.getPicid().get(i));
            myPicBean.setPic(data.getPic().get(i));
            adapter.addData(0, myPicBean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deletePic(int position) {
        if(adapter!=null){
            adapter.remove(position);
        }
    }

    @Override
    public void selectPic(int maxSelectNum, int selectMode, boolean camera) {
        openPicker(maxSelectNum,selectMode,camera);

    }

    @Override
    protected void onImagesSelected(ArrayList<String> images, ArrayList<String> urls, int type) {
        // Nothing is uploaded when the picker returned no urls.
        if (urls == null || urls.size() < 1) {
            return;
        } else {

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < urls.size(); i++) {
                stringBuffer.append(urls.get(i) + ",");
            }
            // Drops the final comma; for example, urls a and b build "a,b," and send "a,b". The
            // check above guarantees the buffer is not empty.
            String picUrls = stringBuffer.substring(0, stringBuffer.length() - 1).toString();

            presenter.uploadPic(picUrls);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release disposes the presenter's tracked disposables and clears its weak view reference.
        presenter.release();
    }
}
