/*
 * Checks the day report by first filling the store with sales through record, then logging in as
 * the distributor, opening the report from the drawer and reading both tabs' fragments. The first
 * tab sums the distributor's own successful sales and the second lists the sales of its downline.
 * The report helper reopens the report and waits until both tabs' progress dialogs close, which
 * lets the failure test go through each bad server reply in turn and then a stopped server.
 */
package com.briridex.DayReport;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.briridex.AppTestBase;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.json.JSONObject;
import org.junit.Test;

import stubs.StubServer;
import stubs.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The day report (issue 8, job 6), from the app's start, after the stand-in holds the day's sales. */
public class DayReportTest extends AppTestBase {

    @Test
    public void distributorSeesOwnAndDownlineDayReport() throws Exception {
        JSONObject distributor = server.store.user("1"), retailer = server.store.user("2");
        // The failed sale is left out of the totals: quantity 3 is 1 India recharge plus 2 calling
        // cards, and amount 30.00 is 10 plus 20, without the 6.
        server.store.record(distributor, "india", 10, "success", new JSONObject().put("number", "9876543210"));
        server.store.record(distributor, "india", 6, "failed", new JSONObject().put("number", "9876543211"));
        server.store.record(distributor, "calling_card", 20, "success", new JSONObject().put("card_name", "Hello 20").put("count", "2"));
        // The retailer's sale shows only in the downline tab, with its amount of 40.00.
        server.store.record(retailer, "dth", 40, "success", new JSONObject().put("number", "3001234567"));
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // The drawer item is chosen by calling the listener directly instead of opening the
        // drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.day_report));
        click(content(home).getView(), R.id.getreport);
        // The content is read again because the report button replaced the form with the tabs
        // fragment.
        final Fragment tabs = content(home);

        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabs2);
        assertEquals(2, tabLayout.getTabCount());
        // The child fragments are taken by index: 0 is the own report, 1 the downline report.
        final Fragment own = tabs.getChildFragmentManager().getFragments().get(0);
        final Fragment downline = tabs.getChildFragmentManager().getFragments().get(1);
        // The two tabs load separately, so the test waits until both show their data.
        waitFor("both reports", () -> screen(own.getView()).contains("Quantity  : 3") && screen(downline.getView()).contains("Ravi Retail"));

        String shown = screen(own.getView());
        assertTrue(shown, shown.contains("Company  : Dinesh Distributor") && shown.contains("Amount  : 30.00")
                && shown.contains("Commission  : 0.90") && shown.contains("Indian Recharge"));
        shown = screen(downline.getView());
        assertTrue(shown, shown.contains("Ravi Retail") && shown.contains("Amount  : 40.00"));
    }

    /** A reply without the report or without its rows, or a server that can't be reached: both tabs' spinners close; the failure is told. */
    @Test
    public void unreadableOrFailedReportClosesTheSpinners() throws Exception {
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        JSONObject header = new JSONObject().put("company", "Dinesh Distributor").put("merchant_id", "1").put("date_time", "2026-12-17 10:00:00");
        // One reply is a failure, the other a success that holds a header but no rows.
        JSONObject[] replies = {Store.fail("No such user"), new JSONObject().put("status", "success").put("data", new JSONObject().put("header", header))};
        for (JSONObject reply : replies) {
            // route replaces the server's day_report handler, so the next report gets this reply.
            server.route("day_report", r -> reply);
            report(home);
        }
        // With the server stopped, the report must still close both spinners and say there is no
        // connection.
        server.stop();
        try {
            report(home);
            assertEquals("No Internet Connection", latestToast());
        } finally {
            // A running server goes back into the field so the After step has one to stop.
            server = StubServer.start();
        }
    }

    /** Opens the day report for today and waits until both tabs' spinners have closed. */
    private static void report(NavigationHome home) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.day_report));
        click(content(home).getView(), R.id.getreport);
        final Fragment tabs = content(home);
        final GetDayReportFragment own = (GetDayReportFragment) tabs.getChildFragmentManager().getFragments().get(0);
        final DayReportDistributorFragment downline = (DayReportDistributorFragment) tabs.getChildFragmentManager().getFragments().get(1);
        // Both spinners must close, whichever tab's request failed.
        waitFor("the spinners to close", () -> !own.progressDialog.isShowing() && !downline.progressDialog.isShowing());
    }
}
