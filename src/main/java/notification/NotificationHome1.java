/*
 * Hosts a three-tab screen (Pending, UnPaid, Paid) whose tab strip and swipeable pager are kept in
 * step in both directions. A page-change listener moves the tab indicator when the user swipes.
 * The tab-selected listener moves the pager when the user taps a tab.
 */
package notification;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.briridex.R;

public class NotificationHome1 extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_home1);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("UnPaid"));

        tabLayout.addTab(tabLayout.newTab().setText("Paid"));


        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // getTabCount is read after all three tabs are added, so MyAdapter receives 3 along with
        // the fragment manager; a tab added after this line would not change that count.
        MyAdapter adapter = new MyAdapter(this,getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Only selection needs handling; unselecting or reselecting a tab leaves the pager where
        // it is.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
