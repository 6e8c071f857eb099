/*
 * Serves a fixed array of ready-made fragments to a ViewPager, one page per element, in array
 * order.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private Fragment fragments[];

    public ViewPagerAdapter(FragmentManager fm, @NonNull Fragment fragments[]) {
        // Only the visible page reaches the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null array yields no pages rather than an exception.
        return fragments==null?0:fragments.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when no fragment for that position is
        // attached yet, so the array elements are the instances shown.
        return fragments[position];
    }
}
