/*
 * Builds a two-tab screen. onCreateView inflates the layout, attaches a TabsAdapter to the
 * ViewPager and binds the TabLayout to the pager, so the tabs take their titles and count from the
 * adapter. The adapter is built on the child fragment manager, so both pages live inside this
 * fragment and are restored with it.
 */
package layout;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briridex.NotificationListFragment;
import com.briridex.R;

/**
 * The wallet-request screen with totals: one tab lists the user's own requests
 * (NotificationListFragment), the other the requests of the user's downline (Notif_userFragment),
 * where a pending one is accepted or rejected.
 */
public class Notif_distributorFragment extends Fragment {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    View rootview;

    public Notif_distributorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_notif_distributor, container, false);
        mViewPager = (ViewPager) rootview.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) rootview.findViewById(R.id.tabs2);
        // The pages are nested in this fragment, so they must be managed by the child fragment
        // manager, not the activity's.
        mViewPager.setAdapter(new TabsAdapter(getChildFragmentManager()));
        // This must follow setAdapter, because the tabs are built from the titles and count of the
        // adapter already set.
        mTabLayout.setupWithViewPager(mViewPager);
        return rootview;
    }

    class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the second page; with getCount at 2, that is only
            // position 1.
            if (position == 0) {
                return NotificationListFragment.newInstance("", "");
            }
            return Notif_userFragment.newInstance("", "");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "My Requests" : "User Requests";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
