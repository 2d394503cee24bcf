/*
 * Maps tab positions to new page fragments. getItem builds the page for positions 0 to 2, and
 * getCount reports the tab count given at construction, which the pager uses to decide how many
 * pages to request.
 */
package notification;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import notification.UnPaid.UserUnpaidFragment1;
import notification.UserPaid.UserSuccessFragment1;
import notification.UserPending.UserPendingFragment1;

/**
 * Pages of NotificationHome1, the downline's wallet requests: 0 pending (accept or reject),
 * 1 unpaid, 2 paid, in the order of its tabs.
 */
public class MyAdapter extends FragmentPagerAdapter {
    /**
     * Must not exceed 3, because getItem returns null beyond position 2.
     */
    int totalTabs;

    public MyAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return UserPendingFragment1.newInstance("", "");
            case 1:
                return UserUnpaidFragment1.newInstance("", "");
            case 2:
                return UserSuccessFragment1.newInstance("", "");
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
