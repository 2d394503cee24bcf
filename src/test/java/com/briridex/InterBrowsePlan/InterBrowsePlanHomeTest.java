/*
 * Walks the international plan browser end to end: log in, fill the international form, open the
 * browse link, then read and tap rows on the browser's tab pages. browse() builds the screen and
 * can run a hook just before it opens. page() selects a tab, finds the fragment of the requested
 * class and lays its list out. row() reads a laid-out item. Rows exist only after page() has
 * measured and laid the list out, so every row() call takes its list from page(). The tests check
 * the listed plans, paying a fixed plan, the range check on a ranged plan, and that spinners close
 * when no plans arrive.
 */
package com.briridex.InterBrowsePlan;

import android.app.ProgressDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briridex.InterBrowsePlan.Data.DataHome;
import com.briridex.InterBrowsePlan.Topup.Topup;
import com.briridex.InternationalConfirmationActivity;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import layout.IntlTestBase;
import stubs.Store;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InterBrowsePlanHomeTest extends IntlTestBase {

    /** From the international screen's browse link: each tab lists the saved operator's plans; a fixed plan is paid for the saved number. */
    @Test
    public void browseAndPay() throws Exception {
        InterBrowsePlanHome browse = browse();
        // Tab 1 holds the data page and tab 2 the bundle page; each check reads the talk-time text
        // view of that page's first row.
        assertEquals("5 GB", text(row(page(browse, 1, DataHome.class), 0), R.id.text_talk_time));
        assertEquals("Super bundle", text(row(page(browse, 2, com.briridex.InterBrowsePlan.Bundle.Bundle.class), 0), R.id.text_talk_time));

        // Row 0 of the top-up tab is a fixed plan, so tapping it goes straight to the confirmation
        // screen without asking for an amount.
        row(page(browse, 0, Topup.class), 0).performClick();
        InternationalConfirmationActivity confirm = next(browse, InternationalConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("3001234567"));
        pay(confirm);
        // The server's recorded international request, looked up by these values, must carry the
        // number typed on the form.
        assertEquals("3001234567", recorded("international", 6.71, 500).getString("number"));
    }

    /** A ranged plan asks for an amount within its range first. */
    @Test
    public void rangedPlanAsksAmount() {
        InterBrowsePlanHome browse = browse();
        // Row 1 of the top-up tab is a ranged plan, so the tap opens an amount dialog instead of
        // the confirmation screen.
        row(page(browse, 0, Topup.class), 1).performClick();
        // The root view of the amount field is the dialog's window, so the later type and click
        // calls reach both the field and the accept button.
        View popup = latestDialog().findViewById(R.id.num).getRootView();
        // 50 falls outside the plan's range: the toast appears and the dialog stays open, so the
        // same popup view takes the second amount.
        type(popup, R.id.num, "50");
        click(popup, R.id.btn_accept);
        assertEquals("Please Enter Value with in the Range", latestToast());
        type(popup, R.id.num, "1000");
        click(popup, R.id.btn_accept);
        InternationalConfirmationActivity confirm = next(browse, InternationalConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("Amount : 1000"));
    }

    /** A reply without plans, then a server that can't be reached: each tab's spinner closes; the failure is told. */
    @Test
    public void unreadableOrFailedPlansCloseEachTabsSpinner() throws Exception {
        // The first trouble makes the plan route answer with a failure instead of plans; the
        // second stops the server so no request connects.
        Runnable[] troubles = {() -> server.route("fetch_inter_browse_plans", r -> Store.fail("No plans")), () -> server.stop()};
        try {
            for (Runnable trouble : troubles) {
                // Each trouble runs after the browse link is tapped and before the plan screen
                // opens, so the screen's own requests meet it.
                InterBrowsePlanHome browse = browse(trouble);
                ((TabLayout) browse.findViewById(R.id.tabLayout)).getTabAt(2).select();
                // The bundle fragment exists only once tab 2 has been selected; the wait also
                // requires that no progress dialog is still showing.
                waitFor("the spinners to close", () -> browse.getSupportFragmentManager().getFragments().stream().anyMatch(page -> page instanceof com.briridex.InterBrowsePlan.Bundle.Bundle)
                        && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            }
            // Only the second round, with the server stopped, is expected to leave this toast.
            assertEquals("No Internet Connection", latestToast());
        } finally {
            // stop() leaves the shared server down, so a new one is started here even when an
            // assertion fails.
            server = StubServer.start();
        }
    }

    private InterBrowsePlanHome browse() {
        // An empty hook opens the browser with nothing changed.
        return browse(() -> { });
    }

    /** beforeOpening runs after the tap on the browse link, before the plan screen opens. */
    private InterBrowsePlanHome browse(Runnable beforeOpening) {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View v = openInternational(home);
        select(v, R.id.spinner_country, 3);
        type(v, R.id.number, "3001234567");
        // Pending work from the country and number entries is run before the browse link is
        // clicked.
        settle();
        click(v, R.id.tv_browse_plan);
        beforeOpening.run();
        // The plan screen is the activity started from the home screen after the click.
        InterBrowsePlanHome browse = next(home, InterBrowsePlanHome.class);
        settle();
        return browse;
    }

    /** Selects the tab and returns its page's list once loaded. */
    private static RecyclerView page(InterBrowsePlanHome browse, int tab, Class<? extends Fragment> type) {
        ((TabLayout) browse.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        settle();
        for (Fragment page : browse.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                // Each page's list uses the same view id, so the fragment class decides which page
                // is read.
                RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.userPendingList_recyclerView);
                // An exact 800 by 1600 layout makes the RecyclerView create view holders for its
                // visible rows; without it, findViewHolderForAdapterPosition finds no holder.
                list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 800, 1600);
                return list;
            }
        }
        // Reached when no fragment of the requested class is attached, for example if the tab did
        // not create its page.
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    private static View row(RecyclerView list, int position) {
        // A position outside the laid-out rows has no holder, so this call fails with a
        // NullPointerException instead of returning a view.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
