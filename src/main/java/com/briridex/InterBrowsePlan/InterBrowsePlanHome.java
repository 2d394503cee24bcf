/*
 * Hosts a three-tab screen with Topup, Data and Bundle tabs over a ViewPager whose pages come from
 * MyAdapter1, which is given the tab count. A page listener moves the selected tab when the user
 * swipes, and a tab listener moves the pager when a tab is tapped. Together they keep tab and page
 * on the same index.
 */
package com.briridex.InterBrowsePlan;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.briridex.R;

public class InterBrowsePlanHome extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_browse_plan_home);


        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tabLayout.addTab(tabLayout.newTab().setText("Topup"));
        tabLayout.addTab(tabLayout.newTab().setText("Data"));
        tabLayout.addTab(tabLayout.newTab().setText("Bundle"));
        // The tabs must be added before MyAdapter1 is built, since it receives getTabCount, which
        // is 3 here.
        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);


        MyAdapter1 adapter = new MyAdapter1(this,getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the page index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
}
