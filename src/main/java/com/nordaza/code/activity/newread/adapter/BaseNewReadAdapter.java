package com.nordaza.code.activity.newread.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments (the shelf/store tabs of the picture books, the
 * tabs of the new homework screen).
 */
public class BaseNewReadAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public BaseNewReadAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
