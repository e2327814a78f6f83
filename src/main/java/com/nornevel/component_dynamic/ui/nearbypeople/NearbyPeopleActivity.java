/*
 * Hosts two nearby-people fragments, a MapNearbyFragment and a NearbyFragment, in one container
 * and lets the title-bar icon swap between them. The intent's type extra picks the first one
 * shown, and initView creates both fragments and shows that one. switchFragment adds a fragment
 * the first time it is shown and afterwards only hides or shows it, keeping currentFragment
 * pointing at the one now visible. Callers must commit the transaction it returns.
 */
package com.nornevel.component_dynamic.ui.nearbypeople;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.prinelio.base_code.base.ui.BaseActivity;

/**
 * Description:附近的人
 */
@Route(path = "/dynamic/NearbyPeopleActivity")
public class NearbyPeopleActivity extends BaseActivity {

    /**
     * Holds the fragment last passed to switchFragment; before the first switch it is a plain
     * Fragment instance that is never added to the manager.
     */
    private Fragment currentFragment = new Fragment();
    private NearbyFragment nearbyFragment;
    private MapNearbyFragment mapFragment;
    /**
     * 0，地图视图
     * 1,列表视图
     */
    private int viewType = 0;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initListener() {
        // Each tap flips viewType between 0 and 1 and sets the matching icon before switching, so
        // the flag and the visible fragment change together.
        this.imMore.setOnClickListener(v -> {
            if (viewType == 0) {
                viewType = 1;
                this.imMore.setImageResource(R.mipmap.juli);
                switchFragment(nearbyFragment).commit();
            } else {
                viewType = 0;
                this.imMore.setImageResource(R.mipmap.icon_home_more);
                switchFragment(mapFragment).commit();
            }
        });
    }

    @Override
    protected void initIntentData() {

        // Bundle.getInt returns 0 when the key is absent, so a missing type opens the map view.
        viewType = extras.getInt("type");

    }

    @Override
    protected void initView() {
        this.imMore.setVisibility(View.VISIBLE);
        // Both fragments are created here, but only the one shown is added now; the other is added
        // on the first toggle.
        nearbyFragment = new NearbyFragment();
        mapFragment = new MapNearbyFragment();
        // The view the type asks for is shown first: the list for 1, else the map.
        switchFragment(viewType == 1 ? nearbyFragment : mapFragment).commit();
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return "附近的人";
    }

    @Override
    protected int getTitleRightIcon() {
        return 0;
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 选择切换Fragment
     *
     * @param toFragment 即将展示的Fragment
     */
    private FragmentTransaction switchFragment(Fragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        //用于Fragment导航任务调度
        FragmentTransaction ft = fm.beginTransaction();

        //添加到ft
        if (!toFragment.isAdded()) {
            if (currentFragment != null) {
                //隐藏当前的Fragment
                ft.hide(currentFragment);
            }
            //添加到Activity或FragmentManager
            ft.add(R.id.fra_fragment, toFragment, toFragment.getClass().getName());
        } else {
            //如果已经加载,隐藏当前的Fragment,展示即将要展示的Fragment
            ft.hide(currentFragment).show(toFragment);
        }
        //切换状态
        currentFragment = toFragment;
        // The transaction is returned uncommitted, and every caller commits it; currentFragment
        // has already been updated by this point.
        return ft;
    }
}
