/*
 * Hosts the two search modes as swipeable tabs. It resolves the condition-search and
 * accurate-search fragments through ARouter by path, puts them into a ViewPager through
 * BasePagerAdapter, and links a TabLayout to the pager. titles and fragments are parallel lists,
 * so index 0 pairs "条件搜索" with the condition fragment and index 1 pairs "精准搜索" with the accurate
 * one.
 */
package com.nornevel.component_dynamic.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.prinelio.base_code.base.adapter.BasePagerAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;

import java.util.ArrayList;

@Route(path = "/dyna/SearchActivity")
public class SearchActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;

    /**
     * Filled in setupViews and set to null in onDestroy. Its order must match fragments.
     */
    private ArrayList<String> titles = new ArrayList<>();//创建标题数组
    private ArrayList<Fragment> fragments = new ArrayList<>();//创建碎片数组

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void findViews() {
        backButton = (ImageView) findViewById(R.id.im_back);
        tabLayout = (TabLayout)findViewById(R.id.viewpagertab);//绑定ID
        viewPager = (ViewPager)findViewById(R.id.view_pager);//绑定ID
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void setupViews() {
        //添加标题名称
        titles.add("条件搜索");
        titles.add("精准搜索");
        //添加两个碎片
        Fragment fragment1 = (Fragment)ARouter.getInstance().build("/dyna/ConditionSearchFragment").navigation();
        Fragment fragment2 = (Fragment)ARouter.getInstance().build("/dyna/AccurateSearchFragment").navigation();

        fragments.add(fragment1);
        fragments.add(fragment2);

        //绑定适配器
        BasePagerAdapter myPagerAdapter = new BasePagerAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(myPagerAdapter);

        //将tab和ViewPager关联起来
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 covers both pages, so switching tabs keeps the other fragment, and the
        // filters picked in it, alive.
        viewPager.setOffscreenPageLimit(2);

        // The back image finishes the activity, since hasTitleBar returns false and no base title
        // bar is shown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getTitleBarColor() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's references to both lists after the base teardown.
        fragments = null;
        titles = null;
    }




}
