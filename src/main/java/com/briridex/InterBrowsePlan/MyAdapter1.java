/*
 * Builds the plan browser's fragments by tab position. The number of pages comes from the
 * constructor and is not tied to the number of cases in getItem.
 */
package com.briridex.InterBrowsePlan;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briridex.InterBrowsePlan.Data.DataHome;
import com.briridex.InterBrowsePlan.Topup.Topup;

/**
 * Pages of the plan browser, in the order of its tabs: Topup, Data, Bundle.
 */
public class MyAdapter1 extends FragmentPagerAdapter {
    private final int totalTabs;

    public MyAdapter1(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        this.totalTabs = totalTabs;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment is held yet for the position, so each
     * call returns a new instance.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Topup();
            case 1:
                return new DataHome();
            // Every position from 2 up returns a Bundle page; a totalTabs larger than 3 would
            // repeat it.
            default:
                return new com.briridex.InterBrowsePlan.Bundle.Bundle();
        }
    }

    @Override
    public int getCount() {
        // A count smaller than 3 hides the later pages.
        return totalTabs;
    }
}
