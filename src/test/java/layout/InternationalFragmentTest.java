package layout;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.briridex.InternationalConfirmationActivity;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InternationalFragmentTest extends IntlTestBase {

    private static final int INDIA = 2, PAKISTAN = 3, BANGLADESH = 4;

    /** Pakistan, the operator found from the number, a ranged amount estimated as typed, GO, paid, back home. */
    @Test
    public void topUpWithEstimate() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View v = openInternational(home);
        select(v, R.id.spinner_country, PAKISTAN);
        assertEquals("+92", text(v, R.id.code));
        type(v, R.id.number, "3001234567");
        settle();
        assertEquals(1, ((Spinner) v.findViewById(R.id.spinner_operator)).getSelectedItemPosition());
        assertEquals("Amount B/W 1.34 - 201.34", ((EditText) v.findViewById(R.id.amount)).getHint().toString());
        type(v, R.id.amount, "10");
        settle();
        assertEquals("745 PKR", text(v, R.id.aed));
        click(v, R.id.btn_go);
        InternationalConfirmationActivity confirm = next(home, InternationalConfirmationActivity.class);
        String shown = text(confirm, R.id.confirm_details);
        assertTrue(shown, shown.contains("+92 3001234567") && shown.contains("Jazz") && shown.contains("745 PKR") && shown.contains("10 SAR"));
        assertTrue(pay(confirm).contains("Recharge successful"));
        JSONObject tx = recorded("international", 10, 500);
        assertEquals("3001234567", tx.getString("number"));
        assertEquals("Jazz", tx.getString("operator"));
        returnResult(home, confirm);
        assertTrue(home(home));
        String report = screen(ReportsTest.report(home, ReportsTest.drawer(home, R.id.recharge), R.id.international).getView());
        assertTrue(report, report.contains("Jazz 3001234567"));
    }

    /** From the drawer (the retailer's product is 2WAYGOLD): an operator picked by hand lists its plans; a fixed plan goes straight to confirmation. */
    @Test
    public void fixedPlan() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View v = ((InternationalFragment) ReportsTest.drawer(home, R.id.intl)).getView();
        select(v, R.id.spinner_country, BANGLADESH);
        type(v, R.id.number, "1912345678");
        settle();
        select(v, R.id.spinner_operator, 1);
        assertEquals(3, ((GridView) v.findViewById(R.id.intl_plns)).getAdapter().getCount());
        tapItem(v, R.id.intl_plns, 0);
        InternationalConfirmationActivity confirm = next(home, InternationalConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("Grameenphone"));
        assertTrue(text(confirm, R.id.confirm_details).contains("200 BDT"));
        pay(confirm);
        assertEquals("GPBD_200", recorded("international", 6.85, 500).getString("SkuCode"));
    }

    /** A ranged plan asks for an amount: one out of its send range is refused, one in it is estimated and confirmed. */
    @Test
    public void rangedPlan() {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View v = openInternational(home);
        select(v, R.id.spinner_country, BANGLADESH);
        type(v, R.id.number, "1912345678");
        select(v, R.id.spinner_operator, 1);
        tapItem(v, R.id.intl_plns, 2);
        assertEquals("50 BDT", text(v, R.id.aed));
        type(v, R.id.amount, ".");
        settle();
        click(v, R.id.btn_go);
        assertEquals("Invalid Amount", latestToast());
        type(v, R.id.amount, "300");
        settle();
        click(v, R.id.btn_go);
        assertEquals("Invalid Amount", latestToast());
        type(v, R.id.amount, "10");
        settle();
        assertTrue(v.findViewById(R.id.btn_go).isEnabled());
        click(v, R.id.btn_go);
        settle();
        InternationalConfirmationActivity confirm = next(home, InternationalConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("292 BDT"));
    }

    /** A quick option confirms its own amount and price at once. */
    @Test
    public void quickOption() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View v = pakistan(home);
        GridView quick = (GridView) v.findViewById(R.id.customgrid);
        quick.getAdapter().getView(1, null, quick).performClick();
        InternationalConfirmationActivity confirm = next(home, InternationalConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("500 PKR"));
        pay(confirm);
        recorded("international", 6.71, 500);
    }

    /** The stand-in refuses a top-up beyond the balance: nothing is taken or recorded, and the screen keeps its place. */
    @Test
    public void beyondBalance() {
        NavigationHome home = login("9000000003", "retail456");
        View v = pakistan(home);
        type(v, R.id.amount, "20");
        settle();
        click(v, R.id.btn_go);
        settle();
        InternationalConfirmationActivity confirm = next(home, InternationalConfirmationActivity.class);
        assertEquals("Insufficient balance", pay(confirm));
        assertEquals(0, server.store.transactions.size());
        assertEquals(15, server.store.balance(server.store.user("3")), 0.001);
        returnResult(home, confirm);
        assertTrue(content(home) instanceof InternationalFragment);
    }

    /** Too little balance: GO only warns, and a changed amount can be tried again. */
    @Test
    public void lowBalance() throws Exception {
        server.store.debit(server.store.user("3"), 14);
        NavigationHome home = login("9000000003", "retail456");
        View v = pakistan(home);
        type(v, R.id.amount, "10");
        settle();
        click(v, R.id.btn_go);
        assertEquals("Low Balance.Minimum Balance Should be 1.5 USD", latestToast());
        type(v, R.id.amount, "5");
        settle();
        assertTrue(v.findViewById(R.id.btn_go).isEnabled());
    }

    /** Opens the international screen with Pakistan and a Jazz number, whose products are then loaded. */
    private View pakistan(NavigationHome home) {
        View v = openInternational(home);
        select(v, R.id.spinner_country, PAKISTAN);
        type(v, R.id.number, "3001234567");
        settle();
        return v;
    }

    /** India hands over to the Indian recharge. */
    @Test
    public void indiaHandsOver() {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        select(openInternational(home), R.id.spinner_country, INDIA);
        assertTrue(content(home) instanceof Recharge_Fragment);
    }
}
