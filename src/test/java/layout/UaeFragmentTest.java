/*
 * Tests the UAE top-up screen reached from the international country list: choosing the operator
 * from the number's prefix, amount checks, quick options, the plan web page, a product picked from
 * the spinner, and a failed product request. Each test logs in, opens the screen through the
 * private uae helper or openInternational, and finishes with the base class's helpers pay,
 * recorded and returnResult to check what the store recorded and what the form shows afterwards.
 */
package layout;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.briridex.InternationalConfirmationActivity;
import com.briridex.NavigationHome;
import com.briridex.R;
import com.briridex.UAEPlansActivity;

import org.junit.Test;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UaeFragmentTest extends IntlTestBase {

    /**
     * Position of UAE in the country spinner.
     */
    private static final int UAE = 1;

    /** UAE from the country list; the number finds du, whose products load; amounts beyond them are refused; the top-up is paid. */
    @Test
    public void uaeTopUp() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View v = uae(home);
        // The typed number's prefix has picked the operator's radio button, product and prefix
        // hint.
        assertTrue(((RadioButton) v.findViewById(R.id.radio_du)).isChecked());
        assertEquals("du", text(v, R.id.product));
        assertEquals("DU Prefix may be : 52,55,58", text(v, R.id.hint));
        // A lone "." counts as no amount; 600 is then refused as above the 500.00 maximum.
        type(v, R.id.amount, ".");
        click(v, R.id.proceed);
        assertEquals("Provide an amount to recharge", ((EditText) v.findViewById(R.id.amount)).getError().toString());
        type(v, R.id.amount, "600");
        click(v, R.id.proceed);
        assertEquals("Maximum value is 500.00", ((EditText) v.findViewById(R.id.amount)).getError().toString());
        type(v, R.id.amount, "30");
        // Typing 30 shows 30 SAR; the confirmation then lists 30 AED beside 30 SAR for the number.
        assertEquals("30 SAR", text(v, R.id.sar));
        click(v, R.id.proceed);
        InternationalConfirmationActivity confirm = next(home, InternationalConfirmationActivity.class);
        String shown = text(confirm, R.id.confirm_details);
        assertTrue(shown, shown.contains("521234567") && shown.contains("30 AED") && shown.contains("30 SAR"));
        pay(confirm);
        // The stored sale carries the operator's provider code.
        assertEquals("DU", recorded("uae", 30, 500).getString("provider_code"));
        returnResult(home, confirm);
        // After the payment returns, the phone field is cleared for the next top-up.
        assertEquals("", text(v, R.id.phone));
        String report = screen(ReportsTest.report(home, ReportsTest.drawer(home, R.id.recharge), R.id.uae).getView());
        assertTrue(report, report.contains("du 521234567"));
    }

    /** A quick option confirms its own amount; the plan page shows the operator's page and coming back keeps the number. */
    @Test
    public void quickOptionAndPlanPage() {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View v = uae(home);
        GridView quick = (GridView) v.findViewById(R.id.intl_plns);
        // Builds the first quick option's view from the grid adapter and clicks it, which opens
        // the confirmation straight away with that option's 20 AED.
        quick.getAdapter().getView(0, null, quick).performClick();
        InternationalConfirmationActivity confirm = next(home, InternationalConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("Amount : 20 AED"));
        returnResult(home, confirm);

        click(v, R.id.browseplan);
        UAEPlansActivity plans = next(home, UAEPlansActivity.class);
        WebView page = (WebView) plans.findViewById(R.id.webview);
        // The plan page loads the operator's catalogue path under the server URL.
        assertEquals(server.url() + "/nrd/en/personal/mobile/mobile_prepaid_catalogue.jsp", shadowOf(page).getLastLoadedUrl());
        returnResult(home, plans);
        assertEquals("521234567", text(v, R.id.phone));
    }

    /** A du product without quick options, picked from the list, is the one paid for. */
    @Test
    public void productWithoutQuickOptions() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View v = uae(home);
        // Spinner position 1 is a product without quick options, so an amount is typed by hand;
        // the recorded SKU must be that product's.
        select(v, R.id.spinner_plan, 1);
        type(v, R.id.amount, "50");
        click(v, R.id.proceed);
        pay(next(home, InternationalConfirmationActivity.class));
        assertEquals("DUAE_DATA", recorded("uae", 50, 500).getString("SkuCode"));
    }

    /** The product request fails: the wait dialog closes, and proceed, even with only ".", says to pick an operator. */
    @Test
    public void failedProductRequest() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View intl = openInternational(home);
        // The server is stopped before UAE is chosen, so the product request fails.
        server.stop();
        try {
            select(intl, R.id.spinner_country, UAE);
            View v = content(home).getView();
            assertFalse(latestDialog().isShowing());
            type(v, R.id.phone, "521234567");
            settle();
            // With no products loaded, proceed asks for an operator before it looks at the amount.
            type(v, R.id.amount, ".");
            click(v, R.id.proceed);
            assertEquals("Please select any operator.", latestToast());
        } finally {
            server = StubServer.start();
        }
    }

    /** Opens UAE from the international country list (Etisalat's products first) and types a du number. */
    private View uae(NavigationHome home) {
        // Typing the number and settling switches the screen from its first operator to the one
        // the prefix matches.
        select(openInternational(home), R.id.spinner_country, UAE);
        assertTrue(content(home) instanceof UaeFragment);
        View v = content(home).getView();
        assertEquals("etisalat", text(v, R.id.product));
        type(v, R.id.phone, "521234567");
        settle();
        return v;
    }
}
