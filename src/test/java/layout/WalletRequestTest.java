/*
 * Tests wallet credit requests between a retailer and its parent distributor: sending one from the
 * request form, then the screen with totals that lists a user's own requests and its downline's,
 * where accepting a request moves balance and updates both users' totals. The static helpers tab
 * and rows read that screen's pager tabs; requests are seeded by adding JSON entries straight to
 * the store's requests list.
 */
package layout;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.briridex.AppTestBase;
import com.briridex.NavigationHome;
import com.briridex.NotificationListFragment;
import com.briridex.R;

import org.json.JSONObject;
import org.junit.Test;

import notification.WalletListsTest;

import stubs.Store;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking the parent for wallet credit, and the wallet-request screen with totals (issue 9 jobs 2 and 5). */
public class WalletRequestTest extends AppTestBase {

    /** The tab at position of the wallet-request screen, once its list has loaded. */
    static Fragment tab(Fragment screen, int position) {
        // A one-element array lets the lambda hand the found fragment back.
        Fragment[] tab = new Fragment[1];
        waitFor("tab " + position, () -> {
            // This is the tag FragmentPagerAdapter gives a page, "android:switcher:" plus pager id
            // and position; the wait ends once that page's list has an adapter.
            tab[0] = screen.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
            return ((ListView) tab[0].getView().findViewById(R.id.lst1)).getAdapter() != null;
        });
        return tab[0];
    }

    static String rows(Fragment tab) {
        // Renders every adapter row with a fresh view, turns line breaks into spaces and ends each
        // row with '|', giving one string to compare.
        ListView list = (ListView) tab.getView().findViewById(R.id.lst1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(screen(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('|');
        }
        return out.toString();
    }

    @Test
    public void aRetailerAsksTheParentWhoSeesItPending() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.wallet_request));
        View form = content(home).getView();
        // An empty amount sends nothing: the store still has no request.
        click(form, R.id.req_send);
        assertEquals(0, server.store.requests.size());
        type(form, R.id.req_amount, "75");
        type(form, R.id.req_remarks, "card stock");
        click(form, R.id.req_send);
        waitFor("the answer", () -> "Wallet request of 75.00 SAR sent to Dinesh Distributor".equals(latestToast()));
        // A successful send clears the amount field.
        assertEquals("", text(form, R.id.req_amount));
        JSONObject request = server.store.requests.get(0);
        // Joins the stored fields so one comparison checks sender 2, receiver 1, amount 75.0,
        // state pending and the remarks.
        assertEquals("2|1|75.0|pending|card stock", request.getString("from_id") + "|" + request.getString("to_id") + "|"
                + request.getDouble("amount") + "|" + request.getString("state") + "|" + request.getString("remarks"));

        NavigationHome parent = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // The distributor's notification count shows the one pending request.
        assertEquals("1", text(parent, R.id.notf));
    }

    @Test
    public void theScreenWithTotalsAcceptsADownlineRequest() throws Exception {
        // An earlier request from user 3, already approved and unpaid, supplies the downline
        // totals' first 50.
        server.store.requests.add(new JSONObject().put("id", "899").put("from_id", "3").put("to_id", "1").put("amount", 50.0)
                .put("state", "unpaid").put("date", "2024-05-20 09:40:00").put("approved_date", "2024-05-20 10:05:00"));
        JSONObject request = new JSONObject().put("id", "900").put("from_id", "2").put("to_id", "1").put("amount", 100.0)
                .put("state", "pending").put("date", Store.now()).put("approved_date", "").put("paid_date", "").put("paid_amount", 0.0);
        server.store.requests.add(request);
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        shadowOf(home).clickMenuItem(R.id.count_list);
        Fragment screen = content(home);
        assertTrue(screen instanceof Notif_distributorFragment);
        Fragment downline = tab(screen, 1);
        // The pending request adds nothing yet: approved and due are both 50.0, from the unpaid
        // one.
        assertEquals("Total User Approved Amount SAR : 50.0", text(downline.getView(), R.id.u_appr));
        assertEquals("Total User Due Amount SAR : 50.0", text(downline.getView(), R.id.u_due));
        String shown = rows(downline);
        assertTrue(shown, shown.startsWith("Ravi Retail Ravi Retail (9000000001) asks for 100.00 SAR 100.00 SAR pending"));

        ((ListView) downline.getView().findViewById(R.id.lst1)).performItemClick(null, 0, 0);
        // Tapping the row opens a dialog; accepting turns the request unpaid and raises the due
        // total to 150.0, that is 50 plus 100.
        click(dialogWith(R.id.btn_accept), R.id.btn_accept);
        waitFor("the reload", () -> text(downline.getView(), R.id.u_due).equals("Total User Due Amount SAR : 150.0"));
        assertEquals("unpaid", request.getString("state"));
        // The distributor's balance reads 4900.0 once the 100 has moved.
        assertEquals(4900.0, server.store.balance(server.store.user("1")), 0.001);

        NavigationHome retailer = login(RETAILER, RETAILER_PASSWORD);
        assertEquals("600.00 SAR", text(retailer, R.id.hm_bal));
        shadowOf(retailer).clickMenuItem(R.id.count_list);
        // Tab 0 of the retailer's screen lists its own requests; the accepted one shows as
        // approved and both its totals are 100.0.
        Fragment own = tab(content(retailer), 0);
        assertTrue(own instanceof NotificationListFragment);
        assertTrue(rows(own), rows(own).startsWith("Dinesh Distributor You asked Dinesh Distributor for 100.00 SAR 100.00 SAR approved"));
        assertEquals("Total Approved Amount SAR : 100.0", text(own.getView(), R.id.t_paid));
        assertEquals("Total Due Amount SAR : 100.0", text(own.getView(), R.id.t_reject));
    }

    @Test
    public void theScreenWithTotalsTakesADragWhileItReloadsAndLetsItsSpinnerGoWhenTheServerIsDown() throws Exception {
        server.store.requests.add(new JSONObject().put("id", "900").put("from_id", "2").put("to_id", "1").put("amount", 100.0)
                .put("state", "pending").put("date", Store.now()).put("approved_date", "").put("paid_date", "").put("paid_amount", 0.0));
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        shadowOf(home).clickMenuItem(R.id.count_list);
        // The shared helper accepts a row and drags the list while it reloads.
        WalletListsTest.acceptAndDragWhileReloading(server, "wallet_requests", (ListView) tab(content(home), 1).getView().findViewById(R.id.lst1));

        server.stop();
        try {
            // Reopening with the server down: tab 1's progress dialog must close even though its
            // load fails.
            shadowOf(home).clickMenuItem(R.id.count_list);
            Fragment screen = content(home);
            waitFor("no spinner left", () -> !((Notif_userFragment) screen.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1")).progressDialog.isShowing());
        } finally {
            server = StubServer.start();
        }
    }
}
