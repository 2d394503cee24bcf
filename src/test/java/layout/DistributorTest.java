/*
 * Runs the distributor's drawer tools against the test server's store, with each test starting
 * from log-in. Tests seed the store directly with extra child users, transactions or credit
 * requests. They drive the screens through the shared helpers, then check both what is shown and
 * what the store now holds. Where a test stops the server to check a failure, it starts a new one
 * in finally so later tests still have a server.
 */
package layout;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.briridex.AppTestBase;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.json.JSONObject;
import org.junit.Test;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The distributor's tools, each from log-in: commission mapping and slab, register, PIN-to-PIN, credit. */
public class DistributorTest extends AppTestBase {

    /** Taps the drawer item and returns the screen it opens. */
    static View open(NavigationHome home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return content(home).getView();
    }

    /**
     * Waits until the list's adapter holds exactly the given count and returns the list. The list
     * stays the same view, so callers may reassign it after each wait.
     */
    static ListView list(View screen, int id, int rows) {
        final ListView list = (ListView) screen.findViewById(id);
        waitFor(rows + " rows", () -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void commissionMappingPagesFiltersAndChangesThePackage() throws Exception {
        // Adds 18 more children of the distributor, ids 10 to 27. Together with the two seeded
        // retailers this makes 20 rows, more than the first page of 15.
        for (int i = 10; i < 28; i++) {
            server.store.users.put("" + i, new JSONObject().put("user_id", "" + i).put("mobile", "95000000" + i)
                    .put("name", "Extra " + i).put("user_type", "3").put("parent", "1").put("commission_package", "silver"));
        }
        // A 100 international top-up by user 2 is what the popup's commission gained figure of
        // 2.00 SAR comes from.
        server.store.record(server.store.user("2"), "international", 100, "success", null);
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        View screen = open(home, R.id.commission);
        ListView list = list(screen, R.id.list, 15);
        // Selecting the last loaded row, index 14, makes the screen fetch the next page, which
        // brings the list to all 20 rows.
        list.setSelection(14);
        list = list(screen, R.id.list, 20);

        // The search box narrows the list to the one match before its row is tapped.
        type(screen, R.id.srch, "ravi");
        list = list(screen, R.id.list, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor("the popup", () -> latestDialog().findViewById(R.id.commision) != null);
        View popup = latestDialog().getWindow().getDecorView();
        assertEquals("Ravi Retail", text(popup, R.id.name));
        assertEquals("Wallet Balance : 500.00", text(popup, R.id.balance));
        assertEquals("Commission Gained : 2.00 SAR", text(popup, R.id.commision));
        Spinner packages = (Spinner) popup.findViewById(R.id.spinner_plan);
        assertEquals(3, packages.getCount());
        // The third of the three packages is chosen; accepting it must store bronze for user 2 and
        // say so in a toast.
        select(packages, 2);
        click(popup, R.id.btn_accept);
        waitFor("the change", () -> latestToast().contains("changed to bronze"));
        assertEquals("bronze", server.store.user("2").getString("commission_package"));
    }

    @Test
    public void commissionSlabFollowsTheCountry() throws Exception {
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        View commission = open(home, R.id.commission);
        list(commission, R.id.list, 2);
        click(commission, R.id.text_com);
        View slab = content(home).getView();
        assertTrue(content(home) instanceof Commission_slabFragment);
        ListView list = list(slab, R.id.lst1, 2);
        // Rows are checked through their on-screen text, with operator, rate and percent sign
        // joined by newlines.
        assertTrue(screen(list).contains("Etisalat\n3.0\n%"));
        Spinner country = (Spinner) slab.findViewById(R.id.spinner_country);
        // Choosing another country reloads the slab list: position 1 gives three rows and position
        // 4 an empty list.
        select(country, 1);
        list(slab, R.id.lst1, 3);
        assertTrue(screen(list).contains("Airtel\n4.0\n%"));
        select(country, 4);
        list(slab, R.id.lst1, 0);

        home.onBackPressed();
        assertTrue(content(home) instanceof CommissionMapFragment);
        list(content(home).getView(), R.id.list, 2);

        // the server can't be reached: the slab's spinner still closes
        server.stop();
        try {
            click(content(home).getView(), R.id.text_com);
            final Commission_slabFragment failed = (Commission_slabFragment) content(home);
            // The fragment is kept in a final local so the lambda can poll its progress dialog,
            // which must exist and have been closed after the failed request.
            waitFor("the spinner to close", () -> failed.progressDialog != null && !failed.progressDialog.isShowing());
        } finally {
            server = StubServer.start();
        }
    }

    @Test
    public void registeredUserIsActiveUnderTheDistributorAndLogsIn() throws Exception {
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        View form = open(home, R.id.register);
        type(form, R.id.name, "Al");
        type(form, R.id.email, "nina@");
        type(form, R.id.phone, "900");
        click(form, R.id.btn_signup);
        // Each invalid field carries an error and the store still holds only its three users, so
        // no registration request was sent.
        assertNotNull(((TextView) form.findViewById(R.id.name)).getError());
        assertNotNull(((TextView) form.findViewById(R.id.email)).getError());
        assertNotNull(((TextView) form.findViewById(R.id.phone)).getError());
        assertEquals(3, server.store.users.size());

        type(form, R.id.name, "Nina New");
        type(form, R.id.email, "nina@example.com");
        type(form, R.id.phone, "9000000010");
        click(form, R.id.btn_signup);
        waitFor("the reply", () -> latestToast().contains("password"));
        JSONObject user = server.store.userByMobile("9000000010");
        // The new user's parent is the distributor's id 1, and its status is stored as 1.
        assertEquals("1", user.getString("parent"));
        assertEquals("1", user.getString("status"));
        // The toast ends with the generated password. The regex strips everything up to and
        // including "password: " so the rest can be compared with the store and used to log in.
        String password = latestToast().replaceAll(".*password: ", "");
        assertEquals(user.getString("password"), password);
        login("9000000010", password);
    }

    @Test
    public void pinToPinMovesMoneyAndRefusesMoreThanTheBalance() throws Exception {
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        View form = open(home, R.id.pin_to_pin);
        type(form, R.id.edit_account_number, "9000000003");
        type(form, R.id.edit_amount, "100");
        click(form, R.id.button_proceed_recharge);
        View confirm = latestDialog().getWindow().getDecorView();
        assertEquals("Number : 9000000003", text(confirm, R.id.number));
        click(confirm, R.id.proceed);
        waitFor("the transfer", () -> latestToast().equals("SAR 100.00 transferred to Rani Retail (9000000003)"));
        // The distributor's balance drops from 5000 to 4900 and user 3's rises from 15 to 115.
        // Both sides hold one transfer record, and the receiver's names the sender.
        assertEquals(4900.0, server.store.user("1").getDouble("balance"), 0.001);
        assertEquals(115.0, server.store.user("3").getDouble("balance"), 0.001);
        JSONObject received = server.store.transactions("3", null, null, "transfer").get(0);
        assertEquals("1", received.getString("from_id"));
        assertEquals("Dinesh Distributor", received.getString("sender_name"));
        assertEquals(1, server.store.transactions("1", null, null, "transfer").size());

        type(form, R.id.edit_account_number, "9000000003");
        // 4900.01 is one hundredth above what is left, so the transfer is refused and user 3 keeps
        // 115.
        type(form, R.id.edit_amount, "4900.01");
        click(form, R.id.button_proceed_recharge);
        click(latestDialog().getWindow().getDecorView(), R.id.proceed);
        waitFor("the refusal", () -> latestToast().equals("Insufficient balance"));
        assertEquals(115.0, server.store.user("3").getDouble("balance"), 0.001);
        // Back on home, the balance view must show the new 4900.00.
        open(home, R.id.Home);
        waitFor("the new balance", () -> text(home, R.id.hm_bal).contains("4900.00"));
    }

    @Test
    public void creditShowsApprovedRequestsAndWhatIsDue() throws Exception {
        // from, amount, paid back, state: credit given 200 + 120.50 + 200, due 120.50 + 150
        Object[][] requests = {{"2", 200.0, 200.0, "paid"}, {"3", 120.5, 0.0, "unpaid"}, {"2", 200.0, 50.0, "unpaid"},
                {"3", 70.0, 0.0, "pending"}, {"2", 30.0, 0.0, "rejected"}};
        // Only the paid and unpaid requests count as approved, so the list below has three rows;
        // the pending and rejected ones appear neither there nor in the totals.
        for (Object[] r : requests) {
            server.store.requests.add(new JSONObject().put("id", server.store.nextId()).put("from_id", r[0]).put("to_id", "1")
                    .put("amount", r[1]).put("paid_amount", r[2]).put("state", r[3]).put("approved_date", "2024-06-01 10:00:00"));
        }
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        View screen = open(home, R.id.credit);
        ListView list = list(screen, R.id.lst1, 3);
        assertTrue(screen(screen).startsWith("Total Credit Given SAR : 520.50\nTotal Due Amount SAR : 270.50\n"));
        // Row 2 is the third request, 200 from user 2 with 50 paid back, so it is still marked
        // Due.
        assertEquals("Ravi Retail\nSAR 200.00\n2024-06-01 10:00:00\nDue\n", screen(list.getAdapter().getView(2, null, list)));
    }
}
