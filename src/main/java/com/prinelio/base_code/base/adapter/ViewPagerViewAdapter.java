/*
 * Uses ready-made Views as pages: a view is added to the pager when needed, serves as its own key
 * object, and is removed when the pager drops it.
 */
package com.prinelio.base_code.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * desc: 一组 View 作为 ViewPager 的页面
 */
public class ViewPagerViewAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerViewAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so the list must not hold the same view twice.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
