/*
 * Abstract pager adapter that holds a list of fragments for its subclasses to add to.
 */
package com.telvolor.masterclean.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pager adapter that keeps the fragments its subclass creates. */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends in paging order. Duplicates are not checked, and nothing is ever removed.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
