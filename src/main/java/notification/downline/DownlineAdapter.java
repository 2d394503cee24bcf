/*
 * Reuses MyAdapter's tab count and replaces only getItem, so the same three positions show the
 * DownlinePending, DownlineUnpaid and DownlinePaid fragments.
 */
package notification.downline;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import notification.MyAdapter;
import notification.downline.DownlinePaid.DownlinePaidFragment1;
import notification.downline.DownlinePending.DownlinePendingFragment1;
import notification.downline.DownlineUnPaid.DownlineUnpaidFragment1;

/**
 * Pages of DownlineNotificationHome, the user's own wallet requests: 0 pending, 1 unpaid, 2 paid,
 * in the order of its tabs.
 */
public class DownlineAdapter extends MyAdapter {

    /**
     * The context is passed up unchanged; totalTabs should again be at most 3, because position 3
     * or higher gives null.
     */
    public DownlineAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(context, fm, totalTabs);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return DownlinePendingFragment1.newInstance("", "");
            case 1:
                return DownlineUnpaidFragment1.newInstance("", "");
            case 2:
                return DownlinePaidFragment1.newInstance("", "");
            default:
                return null;
        }
    }
}
