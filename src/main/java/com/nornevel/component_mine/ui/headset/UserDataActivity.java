/*
 * Shows the signed-in user's face and a two-page pager of profile and partner-condition pages,
 * lets the user replace the face through the picker of UploadPicActivity, and asks
 * UserDataPresenter for the profile. BaseActivity calls initView before initListener and initData,
 * so the views exist when the click listener and the pager are set up. The presenter is made in
 * initData and answers through reFreshUi; reLoad repeats the same request.
 */
package com.nornevel.component_mine.ui.headset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.UserInfoBean;
import com.prinelio.base_code.base.adapter.BasePagerAdapter;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 我的资料：头像，个人资料 (FragmentSelf) 和择偶条件 (FragmentOther) 两页；
 * 资料由 UserDataPresenter 加载，以 UserInfoBean 事件交给两页
 */
@Route(path = "/mine/UserDataActivity")
public class UserDataActivity extends UploadPicActivity implements UserDataView {
    //头像
    private ImageView headImage;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private UserDataPresenter presenter;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_userdata;
    }

    @Override
    protected String getTitleText() {
        return "我的资料";
    }

    @Override
    public void initView() {
        headImage = findViewById(R.id.imghead);
        tabLayout = findViewById(R.id.viewpagertab);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initListener() {
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker(1, 1, true);
            }
        });
    }

    @Override
    protected void initData() {
        // The face already held in the user storage is shown at once, before the profile request
        // answers.
        ImageLoader.load(BaseApplication.getApplication().getUserStorage().getUserFace(), headImage);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentSelf(viewPager));
        fragments.add(new FragmentOther(viewPager));
        // Titles go by index, so the first title names the first fragment; both lists must keep
        // the same order.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("个人资料");
        titles.add("择偶条件");
        viewPager.setAdapter(new BasePagerAdapter<>(getSupportFragmentManager(), fragments, titles));
        // setupWithViewPager builds one tab per pager page and takes its text from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        presenter = new UserDataPresenter(this, this);
        // the pages take the profile as an event while resumed; ViewPager adds them on its first layout
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                presenter.loadUserInfo();
            }
        });
    }

    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onImagesSelected(ArrayList<String> localPaths, ArrayList<String> urls, int type) {
        // Only the first uploaded image is used; with no URL the face stays as it is.
        if (urls.size() < 1) return;
        presenter.updateUserface(urls.get(0), localPaths.get(0), headImage);
    }

    @Override
    public void reFreshUi(UserInfoBean bean) {
        EventBus.getDefault().post(bean);
    }

    @Override
    public void reLoad() {
        // Used to retry after a failed load; it sends the same request as the first load.
        presenter.loadUserInfo();
    }
}
