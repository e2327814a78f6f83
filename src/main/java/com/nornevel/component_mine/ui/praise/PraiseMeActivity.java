/*
 * Shows two tabs of the same routed praise list fragment, one built with type 1 and one with type
 * 2, paged by a ViewPager whose tab labels come from the TabLayout. The base activity's hooks fill
 * the screen, and initData needs the views that initView looks up. initData builds both fragments,
 * wraps them with the titles in a BasePagerAdapter and links the tabs, and the layout's back image
 * closes the screen.
 */
package com.nornevel.component_mine.ui.praise;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.adapter.BasePagerAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;

import java.util.ArrayList;

@Route(path = "/mine/PraiseMeActivity", extras = RouteExtras.NEED_LOGIN)
public class PraiseMeActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ImageView backButton;
    /**
     * Parallel to fragments by index: titles.get(i) labels fragments.get(i), so both lists must be
     * filled in the same order.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    protected Object getLayoutId() {
        return R.layout.activity_praiseme;
    }


    @Override
    public void initView() {
        backButton=findViewById(R.id.im_back);
        tabLayout = findViewById(R.id.viewpagertab);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        titles.add("收到的赞");
        titles.add("发出的赞");

        // navigation() on a fragment route returns a fragment carrying "type" as an int, which
        // PraiseMeFragment reads as its list type, defaulting to 1 when absent.
        Fragment agreeToMe = (Fragment) ARouter.getInstance()
                .build("/mine/PraiseMeFragment")
                .withInt("type", 1).navigation();
        Fragment agreeByMe = (Fragment) ARouter.getInstance()
                .build("/mine/PraiseMeFragment")
                .withInt("type", 2).navigation();
        fragments.add(agreeToMe);
        fragments.add(agreeByMe);
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager takes each tab's label from the adapter's page titles, so it must run
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 2 keeps both fragments retained, so switching tabs does
        // not recreate a page and repeat its first load.
        viewPager.setOffscreenPageLimit(2);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the lists are gone, so initData must not run on this instance again.
        fragments = null;
        titles = null;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * No title text, title color or custom title view is supplied; the layout's own back image is
     * the way out of the screen.
     */
    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getTitleBarColor() {
        return 0;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

}
