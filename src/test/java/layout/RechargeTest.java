/*
 * Tests the Indian recharge and bill screens end to end against the test server: mobile prepaid
 * and postpaid, DTH, landline and electricity. Each test logs in, opens a form from home or the
 * drawer and fills it. It then follows the confirmation activity that the form starts, pays there,
 * and checks the result text, the stored transaction and the user's balance. Child activities are
 * driven by hand: the helpers fetch the next started activity and pass its result back to the host
 * as Android would. Where the server is stopped, a new one is started in finally.
 */
package layout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.briridex.AppTestBase;
import com.briridex.BrowsePlansActivity;
import com.briridex.ConfirmationActivity;
import com.briridex.HomeFragment;
import com.briridex.KsebConfirmActivity;
import com.briridex.NavigationHome;
import com.briridex.R;
import com.briridex.browse_plans;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Indian mobile recharge, DTH, landline and electricity payments (issue 4), each from the app's start. */
public class RechargeTest extends AppTestBase {

    /**
     * Selects the drawer item by calling the host's navigation handler directly rather than
     * through the menu, and returns the fragment it put in place.
     */
    static Fragment drawer(NavigationHome home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return content(home);
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void returnTo(Activity host, Activity child) {
        // The request intent, result code and result intent are read from the child's shadow, so
        // whatever result the child set, for example on Done, reaches the host's result callback.
        shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static String selected(View form, int spinner) {
        Spinner view = (Spinner) form.findViewById(spinner);
        // Spinner items are RechargeModel objects, and their value is what the tests compare, such
        // as the detected operator and circle.
        return ((Model.RechargeModel) view.getSelectedItem()).getValue();
    }

    /** Picks the first plan of the list that BrowsePlansActivity loads, and returns its rows. */
    static String pickPlan(NavigationHome home) {
        BrowsePlansActivity plans = next(home, BrowsePlansActivity.class);
        ListView list = (ListView) plans.findViewById(R.id.list_plan_type);
        // The plans load in the background, so the list is polled until it has rows before they
        // are read.
        waitFor("the plans", () -> list.getAdapter().getCount() > 0);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's screen text is joined with "|" so the caller can search all plans in one
            // string.
            rows += screen(list.getAdapter().getView(i, null, list)) + "|";
        }
        // The click is made by position only, with no view, which picks the first plan; its result
        // is then returned to the form.
        list.performItemClick(null, 0, 0);
        returnTo(home, plans);
        return rows;
    }

    /** Confirms the payment that the form opened and returns the confirmation screen with its result. */
    static <T extends ConfirmationActivity> T pay(NavigationHome home, Class<T> type) {
        T confirm = next(home, type);
        click(confirm, R.id.confirm_pay);
        // The result view becomes visible once the payment request has answered, whether the
        // payment was made or refused.
        waitFor("the result", () -> confirm.findViewById(R.id.confirm_result).getVisibility() == View.VISIBLE);
        return confirm;
    }

    JSONObject lastRecord(String userId, String service) throws Exception {
        List<JSONObject> records = server.store.transactions(userId, null, null, service);
        // The newest record of that service is the last in the list; with no records this throws
        // an IndexOutOfBoundsException.
        return records.get(records.size() - 1);
    }

    @Test
    public void indianPrepaidRechargeFromAContactWithAPlan() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        click(content(home).getView(), R.id.btn3);
        View form = content(home).getView();

        // the phone book's answer is the host's part; backing out of it keeps the form
        click(form, R.id.image_pick_contact);
        // A cancelled pick goes straight back to the host and must leave the same form view
        // showing.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(form, content(home).getView());
        click(form, R.id.image_pick_contact);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        // A fake cursor answers the contact lookup: the phone number column is index 0 and any
        // other column is index 1, which holds a name.
        shadowOf(home.getContentResolver()).setCursor(contact, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? 0 : 1; }
            public String getString(int column) { return column == 0 ? "+91 98470 12345" : "Anu"; }
        });
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        // The picked "+91 98470 12345" becomes the bare ten digits, with the country code and
        // spaces dropped.
        assertEquals("9847012345", text(form, R.id.edit_mobile_number));
        // The operator and circle are then found from the number in the background, so they are
        // polled for.
        waitFor("the operator and circle", () -> selected(form, R.id.spinner_operator).equals("VI") && selected(form, R.id.spinner_circles).equals("Kerala"));

        click(form, R.id.text_browse_plan);
        String plans = pickPlan(home);
        assertTrue(plans, plans.contains("Rs 299") && plans.contains("Validity : 28 days"));
        assertEquals("299", text(form, R.id.edit_amount));
        // Picking the 299 plan fills the amount and previews 13.75 SAR.
        waitFor("the SAR preview", () -> text(form, R.id.edit_aed).equals("SAR :13.75"));
        click(form, R.id.radio_other);

        click(form, R.id.button_proceed_recharge);
        ConfirmationActivity confirm = pay(home, ConfirmationActivity.class);
        String shown = text(confirm, R.id.confirm_details);
        assertTrue(shown, shown.contains("9847012345") && shown.contains("VI") && shown.contains("Kerala") && shown.contains("SAR 13.75"));
        // The retailer's 500 less 13.75 leaves 486.25.
        assertTrue(text(confirm, R.id.confirm_result).contains("Balance : 486.25"));
        JSONObject record = lastRecord("2", "india");
        // The stored record joins number, operator, circle, type, recharge_type and amount into
        // one string, so one comparison checks all six.
        assertEquals("9847012345 VI Kerala prepaid 1 13.75", record.getString("number") + " " + record.getString("operator") + " "
                + record.getString("circle") + " " + record.getString("type") + " " + record.getString("recharge_type") + " " + record.getDouble("amount"));

        click(confirm, R.id.confirm_done);
        returnTo(home, confirm);
        assertTrue(content(home) instanceof HomeFragment);
    }

    /** Without the sell price (its request failed), a typed amount previews 0.0. */
    @Test
    public void amountBeforeTheSellPrice() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // Stopping the server before the form opens makes its sell-price request fail, so the
        // preview has no rate to apply.
        server.stop();
        try {
            click(content(home).getView(), R.id.btn3);
            View form = content(home).getView();
            type(form, R.id.edit_amount, "50");
            assertEquals("SAR :0.0", text(form, R.id.edit_aed));
        } finally {
            server = stubs.StubServer.start();
        }
    }

    @Test
    public void postpaidBillAddsTheSurchargeAndAShortBalanceKeepsTheForm() throws Exception {
        // User 3 starts with 15, so one bill of 9.66 fits and a second does not.
        NavigationHome home = login("9000000003", "retail456");
        View form = drawer(home, R.id.intl).getView();
        click(form, R.id.radio_postpaid);
        assertEquals(View.GONE, form.findViewById(R.id.text_browse_plan).getVisibility());
        type(form, R.id.edit_mobile_number, "9810012345");
        waitFor("the operator", () -> selected(form, R.id.spinner_operator).equals("Airtel") && selected(form, R.id.spinner_circles).equals("Delhi"));
        type(form, R.id.edit_amount, "200");
        waitFor("the SAR preview", () -> text(form, R.id.edit_aed).equals("SAR :9.66"));
        type(form, R.id.edit_amount, ".");
        // A lone "." is not a number; it previews SAR :0.0 instead of failing.
        assertEquals("SAR :0.0", text(form, R.id.edit_aed));
        type(form, R.id.edit_amount, "200");

        click(form, R.id.button_proceed_recharge);
        pay(home, ConfirmationActivity.class);
        // 15 − 9.66 leaves 5.34 after the first bill.
        assertEquals(5.34, server.store.balance(server.store.user("3")), 0.001);
        assertEquals("Airtel postpaid", lastRecord("3", "india").getString("operator") + " " + lastRecord("3", "india").getString("type"));

        // the second bill is more than is left: refused, nothing taken, and the form stays
        click(form, R.id.button_proceed_recharge);
        ConfirmationActivity refused = pay(home, ConfirmationActivity.class);
        assertEquals("Insufficient balance", text(refused, R.id.confirm_result));
        // The refused second bill takes nothing, and after Done the same form returns with its 200
        // still typed.
        assertEquals(5.34, server.store.balance(server.store.user("3")), 0.001);
        click(refused, R.id.confirm_done);
        returnTo(home, refused);
        assertEquals(form, content(home).getView());
        assertEquals("200", text(form, R.id.edit_amount));
    }

    @Test
    public void dthRechargeWithAPlan() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        click(content(home).getView(), R.id.btn8);
        View form = content(home).getView();
        // Operator position 4 is the one the confirmation and record below must name.
        select((Spinner) form.findViewById(R.id.spinner_operator), 4);
        type(form, R.id.edit_mobile_number, "1234567890");
        click(form, R.id.text_browse_plan);
        assertTrue(pickPlan(home).contains("Hindi Smart"));
        // The first plan fills the amount, previewed as 18.75 SAR, and 500 − 18.75 leaves the
        // 481.25 checked below.
        waitFor("the SAR preview", () -> text(form, R.id.edit_aed).equals("SAR :18.75"));

        click(form, R.id.button_proceed_recharge);
        ConfirmationActivity confirm = pay(home, ConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("Tata Sky"));
        JSONObject record = lastRecord("2", "dth");
        assertEquals("1234567890 Tata Sky 18.75", record.getString("number") + " " + record.getString("operator") + " " + record.getDouble("amount"));
        assertEquals(481.25, server.store.balance(server.store.user("2")), 0.001);
    }

    @Test
    public void dthPlansAreBrowsedForTheUser() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // browse_plans is built on its own with the operator key and isMobile set to false, so it
        // lists DTH plans with no form behind it.
        browse_plans plans = Robolectric.buildActivity(browse_plans.class, new Intent(home, browse_plans.class)
                .putExtra("key_operator", "54").putExtra("isMobile", false)).setup().get();
        ListView list = (ListView) plans.findViewById(R.id.list_plan_type);
        waitFor("the plans", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(screen(list.getAdapter().getView(0, null, list)).contains("Hindi Smart"));

        // the next plan type is asked for as the logged-in user
        String[] asker = new String[1];
        // The route replaces the DTH plans reply with an empty success and records the users_id it
        // was asked with; a one-element array lets the lambda store it.
        server.route("getDTHBrowsePlans", r -> {
            asker[0] = r.param("users_id");
            return new JSONObject().put("status", "success").put("response", new JSONArray());
        });
        select((Spinner) plans.findViewById(R.id.spinner_plan_type), 1);
        waitFor("the request", () -> asker[0] != null);
        // 2 is the retailer's user id, so the request carries the logged-in user.
        assertEquals("2", asker[0]);
    }

    @Test
    public void landlineBill() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View form = drawer(home, R.id.Landline).getView();
        // The landline form has no plan browser; operator position 1 is the one named in the
        // record below.
        assertEquals(View.GONE, form.findViewById(R.id.text_browse_plan).getVisibility());
        select((Spinner) form.findViewById(R.id.spinner_operator), 1);
        type(form, R.id.edit_mobile_number, "04712345678");
        type(form, R.id.edit_amount, "500");
        // 500 INR previews 22.95 SAR, the sum the result then reports as paid.
        waitFor("the SAR preview", () -> text(form, R.id.edit_aed).equals("SAR :22.95"));

        click(form, R.id.button_proceed_recharge);
        ConfirmationActivity confirm = pay(home, ConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_result).contains("Paid : SAR 22.95"));
        assertEquals("04712345678 BSNL Landline", lastRecord("2", "landline").getString("number") + " " + lastRecord("2", "landline").getString("operator"));
    }

    @Test
    public void electricityBillNeedsA13CharacterConsumerNumber() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View form = drawer(home, R.id.kseb).getView();
        // The value typed into mobile_number is stored as the section number, as the record check
        // below shows.
        type(form, R.id.mobile_number, "5501");
        type(form, R.id.consumer_no, "115501234567");
        type(form, R.id.edit_amount, "1200");
        assertEquals("SAR :55.89", text(form, R.id.edit_aed));
        click(form, R.id.button_proceed_recharge);
        assertEquals("Invalid consumer number", ((android.widget.EditText) form.findViewById(R.id.consumer_no)).getError().toString());
        // The 12-character consumer number is refused on the field itself, and no confirmation
        // activity is started.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        type(form, R.id.consumer_no, "1155012345678");
        click(form, R.id.button_proceed_recharge);
        KsebConfirmActivity confirm = pay(home, KsebConfirmActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("SAR 55.89"));
        JSONObject record = lastRecord("2", "electricity");
        // The record keeps the consumer number, the section number, the 1200 INR and its 55.89 SAR
        // price.
        assertEquals("1155012345678 5501 1200.0 55.89", record.getString("consumerno") + " " + record.getString("sectionno") + " "
                + record.getDouble("inr_amount") + " " + record.getDouble("amount"));
    }
}
