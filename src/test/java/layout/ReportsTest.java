package layout;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.briridex.AppTestBase;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import stubs.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reports (issue 8): each read from the app's start, after the stand-in holds the sales. */
public class ReportsTest extends AppTestBase {

    JSONObject retailer() {
        return server.store.user("2");
    }

    /** Records a sale of the retailer with the fields its seller records. */
    JSONObject sell(String service, double amount, String status, String... fields) throws Exception {
        JSONObject extra = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            extra.put(fields[i], fields[i + 1]);
        }
        return server.store.record(retailer(), service, amount, status, extra);
    }

    static Fragment drawer(NavigationHome home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return content(home);
    }

    static View dialogView() {
        return latestDialog().getWindow().getDecorView();
    }

    /** Opens the report of the popup's radio button for today and returns what follows. */
    static Fragment report(NavigationHome home, Fragment filter, int radio) {
        click(filter.getView(), R.id.getreport);
        click(dialogView(), radio);
        click(dialogView(), R.id.btn2);
        waitFor("the report", () -> content(home) != filter || "No Data Found.".equals(latestToast()));
        return content(home);
    }

    @Test
    public void rechargeReportsListTheRangesSalesByType() throws Exception {
        sell("india", 10, "success", "number", "9876543210", "operator", "Airtel", "circle", "Kerala");
        sell("india", 4, "failed", "number", "9876500000", "operator", "Jio", "circle", "Kerala");
        sell("india", 7, "success", "number", "9811111111", "operator", "BSNL", "date", "2020-01-05 10:00:00");
        sell("electricity", 20, "success", "consumerno", "1234567890123", "sectionno", "55", "inr_amount", "400", "aed_rate", "0.05");
        sell("data_card", 5, "success", "card_name", "Zain Data", "card_code", "11112222", "serial_no", "S1");
        sell("international", 8, "success", "number", "923001234567", "operator", "Jazz", "circle", "Pakistan");
        sell("uae", 25, "success", "number", "971501234567", "operator", "Etisalat", "circle", "UAE");
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        Fragment filter = drawer(home, R.id.recharge);

        String india = screen(report(home, filter, R.id.india).getView());
        assertTrue(india, india.contains("Indian Recharge Report") && india.contains("Airtel 9876543210") && india.contains("FAILED"));
        assertFalse(india, india.contains("9811111111"));
        assertTrue(india, india.contains("Total Success Transaction Amount SAR :10.00"));

        home.onBackPressed();
        String kseb = screen(report(home, filter, R.id.kseb).getView());
        assertTrue(kseb, kseb.contains("Consumer No : 1234567890123") && kseb.contains("Total Success Transaction Amount INR :400.00")
                && kseb.contains("Total Success Transaction Amount SAR :20.00"));

        home.onBackPressed();
        String cards = screen(report(home, filter, R.id.data).getView());
        assertTrue(cards, cards.contains("Data Cards Report") && cards.contains("Zain Data") && cards.contains("Total Success Transaction Amount  SAR :5.00"));

        home.onBackPressed();
        String uae = screen(report(home, filter, R.id.uae).getView());
        assertTrue(uae, uae.contains("UAE Recharge Report") && uae.contains("Etisalat 971501234567") && !uae.contains("Jazz"));

        home.onBackPressed();
        report(home, filter, R.id.dth);
        assertEquals("No Data Found.", latestToast());
    }

    @Test
    public void cardReportPdfIsDownloadedAndOpened() throws Exception {
        sell("recharge_card", 15, "success", "card_name", "Lebara 15", "card_code", "55556666", "serial_no", "S9");
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        Fragment cards = report(home, drawer(home, R.id.recharge), R.id.rcard);
        click(cards.getView(), R.id.pdf);
        waitFor("the open dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return latestDialog().findViewById(R.id.open) != null;
        });
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PayInPay_Cards").listFiles();
        String pdf = new String(Files.readAllBytes(saved[0].toPath()), "US-ASCII");
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Lebara 15  55556666  SAR 15.00"));

        click(dialogView(), R.id.open);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("com.hipay_uae.fileprovider", view.getData().getAuthority());
    }

    @Test
    public void allReportPagesAndSharesTheTappedRowsReceipt() throws Exception {
        for (int i = 0; i < 25; i++) {
            sell("india", 1 + i, "success", "number", "98000000" + (10 + i), "operator", "Airtel");
        }
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        click(drawer(home, R.id.recharge).getView(), R.id.allreport);
        final AllFragment all = (AllFragment) content(home);
        final ListView list = all.getView().findViewById(R.id.list);
        waitFor("the first page", () -> list.getCount() == 20);

        list.setSelection(19);
        waitFor("the next page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getCount() == 25;
        });

        // the oldest sale is the last row, on the second page
        list.performItemClick(null, 24, 24);
        Dialog popup = latestDialog();
        assertEquals("SUCCESS", text(popup.getWindow().getDecorView(), R.id.txt3));
        click(popup.getWindow().getDecorView(), R.id.btn_sms);
        type(dialogView(), R.id.edt_count, "971500000000");
        click(dialogView(), R.id.send);
        Uri sent = shadowOf(home).getNextStartedActivity().getData();
        assertTrue(sent.toString(), sent.getQueryParameter("text").contains("Mobile Number 9800000010"));
    }

    @Test
    public void transferHistoryMarksCreditsAndDebits() throws Exception {
        JSONObject distributor = server.store.user("1");
        for (JSONObject user : new JSONObject[]{distributor, retailer()}) {
            server.store.record(user, "transfer", 30, "success", new JSONObject().put("from_id", "1").put("to_id", "2")
                    .put("sender_name", "Dinesh Distributor").put("receiver_name", "Ravi Retail").put("receiver_mobile", "9000000001"));
        }
        server.store.record(retailer(), "transfer", 8, "success", new JSONObject().put("from_id", "2").put("to_id", "3")
                .put("sender_name", "Ravi Retail").put("receiver_name", "Rani Retail").put("receiver_mobile", "9000000003"));
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        Fragment filter = drawer(home, R.id.Transacion);
        click(filter.getView(), R.id.getreport);
        waitFor("the history", () -> content(home) instanceof transactionhist);

        String shown = screen(content(home).getView());
        assertTrue(shown, shown.contains("Dinesh Distributor -> Ravi Retail") && shown.contains("credit"));
        assertTrue(shown, shown.contains("Ravi Retail -> Rani Retail") && shown.contains("debit"));
    }

    @Test
    public void walletHistoryListsTheRangesMovements() throws Exception {
        sell("dth", 12, "success", "number", "3001234567", "operator", "Tata Sky");
        sell("dth", 9, "failed", "number", "3001234568", "operator", "Tata Sky");
        server.store.requests.add(new JSONObject().put("id", "r1").put("from_id", "2").put("to_id", "1").put("amount", 50.0)
                .put("state", "paid").put("date", Store.now()).put("approved_date", Store.now()));
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        click(drawer(home, R.id.wallet).getView(), R.id.getreport);
        waitFor("the wallet history", () -> content(home) instanceof WalletHistoryFragment);

        String shown = screen(content(home).getView());
        String today = new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date());
        assertTrue(shown, shown.contains("DTH 3001234567") && shown.contains("Wallet request approved by Dinesh Distributor"));
        assertTrue(shown, shown.contains("Total Credit SAR :50.00") && shown.contains("Total Debit SAR :12.00")
                && shown.contains("As on :" + today));
    }
}
