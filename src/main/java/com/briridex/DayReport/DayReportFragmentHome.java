/*
 * Shows a day-report screen whose tabs depend on the stored user type. onCreateView reads
 * "user_type" from shared preferences, finds the ViewPager and TabLayout, and calls
 * setupViewPager. That method fills a ViewPagerAdapter with one or two report fragments. The
 * TabLayout is then bound to the pager, so tab labels come from the adapter's titles.
 * ViewPagerAdapter keeps fragments and titles in two lists at matching indexes. TabPagerAdapter
 * builds a fixed pair of NotificationListFragment pages.
 */
package com.briridex.DayReport;

import Global.GlobalDeclarations;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briridex.NotificationListFragment;
import com.briridex.R;

import java.util.ArrayList;
import java.util.List;

import layout.Notif_distributorFragment;

public class DayReportFragmentHome extends Fragment {

    TabPagerAdapter tabPagerAdapter;
    View rootview;
    Context context;

    /**
     * Define ViewPager and TabLayout here
     */
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Only read in onButtonPressed, which skips the call while it is null.
     */
    private Notif_distributorFragment.OnFragmentInteractionListener mListener;
    private SharedPreferences sharedPreferences;
    /**
     * Set in onCreateView before setupViewPager calls matches on it, so it must be non-null by
     * then.
     */
    String user_type;


    public DayReportFragmentHome() {
        // Required empty public constructor
    }



    /**
     * Both values go into the argument bundle so that onCreate can read them back, including when
     * the system recreates the fragment.
     */
    public static DayReportFragmentHome newInstance(String param1, String param2) {
        DayReportFragmentHome fragment = new DayReportFragmentHome();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_notif_distributor, container, false);
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        user_type =sharedPreferences.getString("user_type",null);


        mViewPager = (ViewPager) rootview.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) rootview.findViewById(R.id.tabs2);


        // The child fragment manager is used because the pager pages are fragments nested inside
        // this one.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Must run after mTabLayout is found, because setupViewPager sets its indicator colour.
        // Must also run before setupWithViewPager, so the tabs are created from the adapter's
        // titles.
        setupViewPager(mViewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        // Converts 2 dp to pixels, e.g. density 3.0 gives an indicator 6 px high.
        mTabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        // The first colour is for unselected tab text and the second for the selected tab.
        mTabLayout.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#009FE3"));
        return rootview;
    }





    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // user type "2" gets an extra distributor tab
        if (user_type.matches("2")){

            adapter.addFragment(new GetDayReportFragment(), "User");
            adapter.addFragment(new DayReportDistributorFragment(), "Distributor");
            // The indicator uses the same blue as the selected tab text.
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#009FE3"));
        }else {
            adapter.addFragment(new GetDayReportFragment(), "Day Report");
            // With only one tab, the indicator is drawn white.
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));

        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Making a custom adapter for ViewPager to populate different fragments
     *
     * @see android.support.v4.view.PagerAdapter
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Index i of this list and of mFragmentTitleList describe the same page; addFragment is
         * what keeps the two in step.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added earlier; a position past the list end throws
            // IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Always reports two pages, each a fresh NotificationListFragment created on request.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The expression is evaluated left to right, so position 0 gives 0 + 1 = 1 and then
            // the string "1".
            NotificationListFragment frag = NotificationListFragment.newInstance(position + 1 + "", "");
            return frag;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Dummy Tab " + (position + 1);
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
