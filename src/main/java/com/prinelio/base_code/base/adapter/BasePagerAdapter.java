/*
 * Pages a fixed list of Fragment instances and titles them from a parallel list; any title type
 * works because it is turned into text with String.valueOf.
 */
package com.prinelio.base_code.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * desc: Fragment 页面加标题，titles 的第 i 个是 fragments 第 i 页的标题
 */
public class BasePagerAdapter<T> extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<T> titles;

    public BasePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<T> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or shorter title list gives no title: with three pages and two titles, page 2
        // has none.
        return titles == null || position >= titles.size() ? null : String.valueOf(titles.get(position));
    }
}
