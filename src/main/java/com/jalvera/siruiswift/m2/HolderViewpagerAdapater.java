/*
 * Pages a ViewPager through a list of fragments supplied by the caller: page n shows the fragment
 * at index n, and the page count is the list size.
 */
package com.jalvera.siruiswift.m2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

//云台型号的翻页
public class HolderViewpagerAdapater extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public HolderViewpagerAdapater(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list reference is stored as given, so the caller's later changes to it show up in
        // getItem and getCount.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
