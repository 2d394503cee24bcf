/*
 * Robolectric tests drive the wallet-request lists against the StubServer. Requests go straight
 * into server.store, the lists open from the notification badge, and rows are read through each
 * ListView's adapter. The checks cover a retailer's own requests and a distributor accepting and
 * rejecting incoming ones, with the balances and history that follow. They also cover a drag
 * during a held reload, an unreachable server, and activities destroyed before their replies
 * arrive. Every request here goes to user 1, the distributor; the retailer is user 2.
 */
package notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.briridex.AppTestBase;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import notification.downline.DownlineNotificationHome;
import notification.downline.DownlineUnPaid.DownlineUnpaidFragment1;
import stubs.Store;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet-request lists (issue 9 jobs 3 and 4): from the notification badge and the drawer. */
public class WalletListsTest extends AppTestBase {

    /** A pending request at the stand-in, as add_wallet_request leaves it. */
    JSONObject ask(String fromId, double amount) throws Exception {
        // Builds a pending request from fromId to user 1 and adds it to the store's requests. The
        // same object is returned, so later puts on it change what the server holds, and tests can
        // watch its "state" change.
        JSONObject request = new JSONObject().put("id", server.store.nextId()).put("from_id", fromId).put("to_id", "1")
                .put("amount", amount).put("state", "pending").put("date", Store.now()).put("approved_date", "")
                .put("paid_date", "").put("remarks", "").put("paid_amount", 0.0);
        server.store.requests.add(request);
        return request;
    }

    /** A request accepted and paid back on 2024-05-09. */
    void paid(String fromId, double amount) throws Exception {
        // Reuses ask, then marks the request paid with paid_amount equal to amount, so nothing
        // stays owed on it.
        ask(fromId, amount).put("state", "paid").put("approved_date", "2024-05-02 11:00:00")
                .put("paid_date", "2024-05-09 16:30:00").put("paid_amount", amount);
    }

    /** Taps the notification badge (the action view of count_list). */
    static void clickBadge(NavigationHome home) {
        ((View) home.findViewById(R.id.notf).getParent()).performClick();
    }

    /** The page at position of the activity's pager (FragmentPagerAdapter's tag). */
    static Fragment page(AppCompatActivity activity, int position) {
        // FragmentPagerAdapter tags its pages this way. A page the pager has not created yet gives
        // null, so the last tab must be selected before page(..., 2) is read.
        FragmentManager fm = activity.getSupportFragmentManager();
        return fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /** What each row of the list shows, rows apart by "|". */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // The adapter is checked on every pass, so a list with no adapter gives an empty string
        // instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row. Newlines are flattened so
            // each row is one segment, and two rows give "a|b|" with a trailing bar.
            out.append(screen(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('|');
        }
        return out.toString();
    }

    /**
     * The list's adapter is set only once the fragment's reply has been handled, so a non-null
     * adapter means the page has loaded. The fragment must already have a view.
     */
    static ListView loaded(Fragment fragment) {
        waitFor("the list", () -> ((ListView) fragment.getView().findViewById(R.id.list)).getAdapter() != null);
        return (ListView) fragment.getView().findViewById(R.id.list);
    }

    @Test
    public void retailerSeesOwnRequestsByStateFromTheBadge() throws Exception {
        // This seeds a repaid request of 200 and a pending one of 50, both from the retailer.
        paid("2", 200);
        ask("2", 50);
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // None of the pending requests is addressed to the retailer, so the count view stays
        // hidden.
        assertEquals(View.GONE, home.findViewById(R.id.notf).getVisibility());
        clickBadge(home);
        // The retailer's badge opens the request lists directly, with no choice dialog as the
        // distributor gets.
        DownlineNotificationHome own = next(home, DownlineNotificationHome.class);

        String pending = rows(loaded(page(own, 0)));
        assertTrue(pending, pending.contains("50.00") && pending.contains("pending"));
        // Tab 1 loads without being selected, because the pager also builds the page next to the
        // current one.
        ListView unpaid = loaded(page(own, 1));
        assertEquals(0, unpaid.getAdapter().getCount());
        assertEquals(View.VISIBLE, page(own, 1).getView().findViewById(R.id.nodata).getVisibility());
        ((TabLayout) own.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // This page exists only because tab 2 was selected just before.
        String paid = rows(loaded(page(own, 2)));
        assertTrue(paid, paid.contains("200.00") && paid.contains("2024-05-09 16:30:00"));
    }

    @Test
    public void distributorAcceptsAndRejectsDownlineRequestsAndBothBalancesMove() throws Exception {
        // From user 3 there is one request fully repaid (30), one accepted with 5 of 20 paid back,
        // and a pending 50 below.
        paid("3", 30);
        ask("3", 20).put("state", "unpaid").put("approved_date", "2024-05-20 10:05:00").put("paid_amount", 5.0);
        JSONObject ravi = ask("2", 100);
        JSONObject rani = ask("3", 50);
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // Two requests are pending for user 1, so the badge shows 2.
        assertEquals("2", text(home, R.id.notf));
        clickBadge(home);
        // Button 1 of the badge dialog leads to DownlineNotificationHome and button 2 to
        // NotificationHome1.
        click(dialogWith(R.id.button1), R.id.button1);
        next(home, DownlineNotificationHome.class);
        click(dialogWith(R.id.button2), R.id.button2);
        NotificationHome1 downline = next(home, NotificationHome1.class);

        Fragment pending = page(downline, 0);
        ListView list = loaded(pending);
        String shown = rows(list);
        assertTrue(shown, shown.contains("Ravi Retail") && shown.contains("9000000001") && shown.contains("Rani Retail"));
        // newest first: Rani's request, then Ravi's
        list.performItemClick(null, 1, 0);
        assertEquals("100.00", text(dialogWith(R.id.des), R.id.des));
        click(dialogWith(R.id.btn_accept), R.id.btn_accept);
        // Accepting moves the request to unpaid and off the pending list, leaving one row.
        waitFor("the accept", () -> "unpaid".equals(ravi.optString("state")) && list.getAdapter().getCount() == 1);
        // The accept is checked in both balances and as a credit at the top of the requester's
        // wallet history.
        assertEquals(4900.0, server.store.balance(server.store.user("1")), 0.001);
        assertEquals(600.0, server.store.balance(server.store.user("2")), 0.001);
        assertEquals("credit", server.store.transactions("2", null, null, "wallet").get(0).getString("type"));

        // The remaining row is the request of 50 from user 3.
        list.performItemClick(null, 0, 0);
        click(dialogWith(R.id.btn_reject), R.id.btn_reject);
        // the reload empties the list at once; its reply shows "no data"
        waitFor("the reject", () -> "rejected".equals(rani.optString("state")) && list.getAdapter().getCount() == 0
                && pending.getView().findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(15.0, server.store.balance(server.store.user("3")), 0.001);
        // The unpaid tab shows the 20 request with 15 still owed (20 minus the 5 paid back).
        String unpaidRows = rows(loaded(page(downline, 1)));
        assertTrue(unpaidRows, unpaidRows.contains("Rani Retail") && unpaidRows.contains("20.00") && unpaidRows.contains("15.00"));
        ((TabLayout) downline.findViewById(R.id.tabLayout)).getTabAt(2).select();
        String paid = rows(loaded(page(downline, 2)));
        assertTrue(paid, paid.contains("Rani Retail") && paid.contains("30.00") && paid.contains("2024-05-09 16:30:00"));

        // the requester: the new balance, what is now due, and the drawer's unpaid list
        NavigationHome retailer = login(RETAILER, RETAILER_PASSWORD);
        // The retailer's balance shown after log-in includes the accepted 100.
        assertEquals("600.00 SAR", text(retailer, R.id.hm_bal));
        assertTrue(text(dialogWith(R.id.ticket), R.id.ticket).contains("100.00"));
        // The drawer item opens the unpaid list as the activity's content fragment.
        retailer.onNavigationItemSelected(((NavigationView) retailer.findViewById(R.id.nav_view)).getMenu().findItem(R.id.test));
        Fragment unpaid = content(retailer);
        assertTrue(unpaid instanceof DownlineUnpaidFragment1);
        String owed = rows(loaded(unpaid));
        assertTrue(owed, owed.contains("100.00") && owed.contains("approved"));
    }

    @Test
    public void theListTakesADragWhileItReloadsAfterAnAccept() throws Exception {
        ask("2", 100);
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        clickBadge(home);
        click(dialogWith(R.id.button2), R.id.button2);
        // Holds the reload of the pending list, so the drag happens while the app waits for it.
        acceptAndDragWhileReloading(server, "downline_pending_requests", loaded(page(next(home, NotificationHome1.class), 0)));
    }

    /** Accepts the first row's request and drags the list while the server holds the reload, as a slow network would. */
    public static void acceptAndDragWhileReloading(StubServer server, String reload, ListView list) throws Exception {
        // Released in the finally block so the held server handler returns even if the test fails.
        CountDownLatch reply = new CountDownLatch(1);
        // Replaces the reload's route: its handler blocks until released, then answers with an
        // error.
        server.route(reload, r -> { reply.await(); return Store.error("late"); });
        try {
            list.performItemClick(null, 0, 0);
            // the drag comes before the next frame, as a device delivers input first
            ShadowChoreographer.setPaused(true);
            // With frames paused, the accept's reply can clear the list without a redraw before
            // the touch events below.
            click(dialogWith(R.id.btn_accept), R.id.btn_accept);
            // Up to 1000 passes of 10 ms each, about ten seconds, running the main looper until
            // the list has emptied for the reload.
            for (int i = 0; i < 1000 && list.getAdapter().getCount() > 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A press, then a move 20 pixels down after 20 ms. The test passes if the emptied list
            // takes this drag without throwing.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 40, 0));
        } finally {
            // Frames are resumed before the held reply is released, so the late error reply is
            // handled with the looper in its normal state.
            ShadowChoreographer.setPaused(false);
            reply.countDown();
        }
    }

    @Test
    public void noSpinnerStaysOnTheListsWhenTheServerCannotBeReached() throws Exception {
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // With the server stopped, every list's request fails.
        server.stop();
        try {
            clickBadge(home);
            click(dialogWith(R.id.button2), R.id.button2);
            // Selecting the last tab makes all three pages request their lists.
            allTabs(next(home, NotificationHome1.class));
            click(dialogWith(R.id.button1), R.id.button1);
            allTabs(next(home, DownlineNotificationHome.class));
            // Each failed load must close its progress dialog. Any one still showing fails this
            // wait.
            waitFor("no spinner left", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        } finally {
            // Runs even when an assertion fails, so server again refers to a running instance.
            server = StubServer.start();
        }
    }

    @Test
    public void leavingTheListsBeforeTheirRepliesBreaksNothing() throws Exception {
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        clickBadge(home);
        leaveAtOnce(home, R.id.button2, NotificationHome1.class);
        leaveAtOnce(home, R.id.button1, DownlineNotificationHome.class);
        // Waits 1.5 s so that replies to the destroyed activities arrive and are handled. The test
        // passes if none of them throws.
        long late = System.currentTimeMillis() + 1500;
        waitFor("the late replies", () -> System.currentTimeMillis() > late);
    }

    /** Opens the lists with the badge dialog's button, shows every tab and leaves before the replies come. */
    static void leaveAtOnce(NavigationHome home, int button, Class<? extends AppCompatActivity> type) {
        click(dialogWith(button), button);
        // A one-element array, because the lambda below can only assign through an effectively
        // final reference.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each call sees a newly started
        // activity.
        waitFor("the lists", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        // Robolectric does not launch a started activity by itself, so it is built from the intent
        // and set up here.
        ActivityController<? extends AppCompatActivity> lists = Robolectric.buildActivity(type, started[0]).setup();
        allTabs(lists.get());
        // Torn down at once after every tab has sent its request, before any reply can arrive.
        lists.pause().stop().destroy();
    }

    /** Shows the last tab, so that every tab has loaded. */
    static void allTabs(AppCompatActivity lists) {
        ((TabLayout) lists.findViewById(R.id.tabLayout)).getTabAt(2).select();
    }
}
