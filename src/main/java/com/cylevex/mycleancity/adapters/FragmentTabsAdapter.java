/*
 * Backs a tabbed pager with two parallel lists, one of pages and one of tab titles. The pager
 * reads the page count, each page and each title from those lists by the same index, so page i is
 * always shown under title i.
 */
package com.cylevex.mycleancity.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    /**
     * Appends to both lists in one call, which keeps their sizes equal. If they ever differed,
     * getPageTitle would throw IndexOutOfBoundsException for the last pages.
     */
    public void addFragment(Fragment fragment, String title){
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
