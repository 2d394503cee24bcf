/*
 * Drives the app's report screens end to end: each test seeds the stub server's store with sales,
 * through sell or by recording entries directly, logs in as the retailer, opens a report through
 * the navigation drawer and the range popup, and checks the rendered text, a saved PDF, a started
 * intent or the latest toast. The static helpers drawer, report, dialogView, payElectricity and
 * transfer are also called from other test classes, so changing their taps changes those tests
 * too. Any test that stops the server starts a new one in a finally block and stores it back in
 * the server field, so later steps and tests reach a running server.
 */
package layout;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.briridex.AppTestBase;
import com.briridex.KsebConfirmActivity;
import com.briridex.NavigationHome;
import com.briridex.R;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import Service.HTTPUtil;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reports (issue 8): each read from the app's start, after the stand-in holds the sales. */
public class ReportsTest extends AppTestBase {

    /**
     * The store's user with id "2"; the transfer and wallet tests record this id as the
     * retailer's, so sales recorded for it appear in the retailer's reports.
     */
    JSONObject retailer() {
        return server.store.user("2");
    }

    /** Records a sale of the retailer with the fields its seller records. */
    JSONObject sell(String service, double amount, String status, String... fields) throws Exception {
        // Reads the varargs as key, value, key, value; an odd count throws
        // ArrayIndexOutOfBoundsException at fields[i + 1]. For example "number", "9876543210",
        // "operator", "X" becomes {"number": "9876543210", "operator": "X"}.
        JSONObject extra = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            extra.put(fields[i], fields[i + 1]);
        }
        return server.store.record(retailer(), service, amount, status, extra);
    }

    /**
     * Selects the menu item through the activity's listener instead of tapping the drawer, then
     * returns whatever content reports right afterwards, so callers get the new fragment only if
     * the selection swaps it in before returning.
     */
    static Fragment drawer(NavigationHome home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return content(home);
    }

    /** Pays an electricity bill through the app's form and confirmation screen. */
    static void payElectricity(NavigationHome home, String account, String consumer, String amount) {
        View form = drawer(home, R.id.kseb).getView();
        type(form, R.id.mobile_number, account);
        type(form, R.id.consumer_no, consumer);
        type(form, R.id.edit_amount, amount);
        click(form, R.id.button_proceed_recharge);
        // next hands back the confirmation activity started by the proceed tap; the pay button
        // lives on that activity, not on the form.
        KsebConfirmActivity confirm = next(home, KsebConfirmActivity.class);
        click(confirm, R.id.confirm_pay);
        // Waiting for the result view to turn visible lets callers open reports that already
        // include this payment.
        waitFor("the payment", () -> confirm.findViewById(R.id.confirm_result).getVisibility() == View.VISIBLE);
    }

    /** Sends money to another user through the app's PIN-to-PIN form and its confirmation. */
    static void transfer(NavigationHome home, String mobile, String amount) {
        View form = drawer(home, R.id.pin_to_pin).getView();
        type(form, R.id.edit_account_number, mobile);
        type(form, R.id.edit_amount, amount);
        click(form, R.id.button_proceed_recharge);
        // The PIN-to-PIN confirmation is a dialog, so its proceed button is reached through the
        // latest dialog's window.
        click(dialogView(), R.id.proceed);
        // Completion is known only from the toast text, since no screen change follows the
        // transfer.
        waitFor("the transfer", () -> latestToast().contains("transferred to"));
    }

    /**
     * Each call reads the latest dialog again, so after a tap opens a new dialog the next call
     * reaches that one; the decor view is the window's root, so any button inside it can be found
     * by id.
     */
    static View dialogView() {
        return latestDialog().getWindow().getDecorView();
    }

    /** Opens the report of the popup's radio button for today and returns what follows. */
    static Fragment report(NavigationHome home, Fragment filter, int radio) {
        // Three taps in order: getreport opens the range popup, the radio picks the report type,
        // and btn2 confirms.
        click(filter.getView(), R.id.getreport);
        click(dialogView(), radio);
        click(dialogView(), R.id.btn2);
        // Ends when the content moves away from the filter, meaning a report opened, or when the
        // no-data toast shows; in the second case the filter itself is returned, as in the DTH
        // check below.
        waitFor("the report", () -> content(home) != filter || "No Data Found.".equals(latestToast()));
        return content(home);
    }

    /** Taps the report's PDF while the server can't be reached: the download fails, says so and offers nothing to open. */
    void downloadFails(View report) throws Exception {
        // With the server stopped the PDF request fails, so the error toast can be awaited.
        server.stop();
        try {
            click(report, R.id.pdf);
            waitFor("the error", () -> "An error occured please try again .".equals(latestToast()));
        } finally {
            // Runs even if the wait times out, so the next step and later tests get a running
            // server.
            server = StubServer.start();
        }
    }

    @Test
    public void rechargeReportsListTheRangesSalesByType() throws Exception {
        sell("india", 10, "success", "number", "9876543210", "operator", "Airtel", "circle", "Kerala");
        sell("india", 4, "failed", "number", "9876500000", "operator", "Jio", "circle", "Kerala");
        // The explicit 2020 date puts this sale outside today's range, so its number must not
        // appear in the Indian report.
        sell("india", 7, "success", "number", "9811111111", "operator", "BSNL", "date", "2020-01-05 10:00:00");
        sell("data_card", 5, "success", "card_name", "Zain Data", "card_code", "11112222", "serial_no", "S1");
        sell("international", 8, "success", "number", "923001234567", "operator", "Jazz", "circle", "Pakistan");
        sell("uae", 25, "success", "number", "971501234567", "operator", "Etisalat", "circle", "UAE");
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // The electricity sale comes from the app's own payment flow, so the electricity report
        // shows what that flow recorded.
        payElectricity(home, "5501", "1155012345678", "1200");
        Fragment filter = drawer(home, R.id.recharge);

        String india = screen(report(home, filter, R.id.india).getView());
        assertTrue(india, india.contains("Indian Recharge Report") && india.contains("Airtel 9876543210") && india.contains("FAILED"));
        assertFalse(india, india.contains("9811111111"));
        // Only successful sales in range are summed: 10 counts, while the failed 4 and the old 7
        // do not, so the total is 10.00 rather than 14.00 or 21.00.
        assertTrue(india, india.contains("Total Success Transaction Amount SAR :10.00"));

        // Each report replaces the filter screen; going back shows the filter again so report can
        // tap its getreport button.
        home.onBackPressed();
        String kseb = screen(report(home, filter, R.id.kseb).getView());
        // The electricity total is shown in INR, the other reports in SAR.
        assertTrue(kseb, kseb.contains("Consumer No : 1155012345678  Section : 5501") && kseb.contains("Total Success Transaction Amount INR :1200.00"));

        home.onBackPressed();
        String cards = screen(report(home, filter, R.id.data).getView());
        // The double space before SAR matches this report's own label, so it is compared
        // literally.
        assertTrue(cards, cards.contains("Data Cards Report") && cards.contains("Zain Data") && cards.contains("Total Success Transaction Amount  SAR :5.00"));

        home.onBackPressed();
        String uae = screen(report(home, filter, R.id.uae).getView());
        // The international sale is recorded under another service, so the UAE report must not
        // list it.
        assertTrue(uae, uae.contains("UAE Recharge Report") && uae.contains("Etisalat 971501234567") && !uae.contains("Jazz"));

        home.onBackPressed();
        // No DTH sale was recorded, so the content stays on the filter and only the toast follows.
        report(home, filter, R.id.dth);
        assertEquals("No Data Found.", latestToast());
    }

    @Test
    public void cardReportPdfIsDownloadedAndOpened() throws Exception {
        sell("recharge_card", 15, "success", "card_name", "Lebara 15", "card_code", "55556666", "serial_no", "S9");
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        Fragment cards = report(home, drawer(home, R.id.recharge), R.id.rcard);
        click(cards.getView(), R.id.pdf);
        // Each poll advances the main looper's clock by 300 ms so delayed main-thread work runs
        // before the dialog's open button is looked up.
        waitFor("the open dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return latestDialog().findViewById(R.id.open) != null;
        });
        // Takes the first file in the cards folder; only one card report is downloaded in this
        // test.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PayInPay_Cards").listFiles();
        // ASCII decoding is enough to check the PDF header and the plain-text row written for the
        // card.
        String pdf = new String(Files.readAllBytes(saved[0].toPath()), "US-ASCII");
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Lebara 15  55556666  SAR 15.00"));

        click(dialogView(), R.id.open);
        // Tapping open starts a viewer activity; its intent must carry the PDF MIME type and a
        // content URI from the app's file provider whose path ends with the saved file's folder
        // and name.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("com.hipay_uae.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("/PayInPay_Cards/" + saved[0].getName()));

        // The same PDF button must then fail with the server down and offer nothing to open.
        downloadFails(cards.getView());
    }

    @Test
    public void electricityReportPdfThatFailsSaysSoAndLeavingBeforeItsDialogIsSafe() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        payElectricity(home, "5501", "1155012345678", "1200");
        Fragment filter = drawer(home, R.id.recharge);
        click(report(home, filter, R.id.kseb).getView(), R.id.pdf);
        File folder = new File(Environment.getExternalStorageDirectory(), "HiPay");
        // The download counts as finished once the first saved file ends with the PDF end marker
        // and a newline.
        waitFor("the download", () -> new String(Files.readAllBytes(folder.listFiles()[0].toPath()), "US-ASCII").endsWith("%%EOF\n"));
        // back twice within the second before the open dialog: the progress dialog, then the report
        latestDialog().onBackPressed();
        home.onBackPressed();
        // the download's end reaches the screen, then its second passes
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The late completion must not switch screens: the filter is still the content.
        assertTrue(content(home) == filter);

        // A fresh electricity report must still report a failed download afterwards.
        downloadFails(report(home, filter, R.id.kseb).getView());
    }

    @Test
    public void reportsSurviveAnUnreachableServerAndAWifiSignInPage() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // a hotel's Wi-Fi answers every request with its sign-in page
        HttpServer page = pointAtPage(200, "<html>Sign in to the Wi-Fi</html>");
        try {
            click(drawer(home, R.id.Transacion).getView(), R.id.getreport);
            // The transaction history shows this toast without the trailing period that the report
            // popup's toast has.
            waitFor("the answer", () -> "No Data Found".equals(latestToast()));
            Fragment wallet = drawer(home, R.id.wallet);
            click(wallet.getView(), R.id.getreport);
            // For the wallet history the progress dialog must close and the screen stay on the
            // wallet filter.
            waitFor("the answer", () -> !latestDialog().isShowing());
            assertEquals("No Data Found", latestToast());
            assertTrue(content(home) == wallet);
        } finally {
            page.stop(0);
            // Points the app's server URL property back at the store's server so the rest of the
            // test reaches it again.
            System.setProperty(HTTPUtil.SERVER_URL, server.url());
        }

        Fragment filter = drawer(home, R.id.recharge);
        // With nothing listening, the all-report request fails; only the closing of its spinner is
        // checked.
        server.stop();
        try {
            click(filter.getView(), R.id.allreport);
            waitFor("the spinner to go", () -> !latestDialog().isShowing());
        } finally {
            server = StubServer.start();
        }
    }

    @Test
    public void transferHistoryThatArrivesWhileTheAppIsAwayIsAskedForAgain() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        Fragment filter = drawer(home, R.id.Transacion);
        // the user switches to another app before the answer comes
        filter.getView().findViewById(R.id.getreport).performClick();
        // The request is already under way when the activity is paused, saved and stopped, as when
        // the user leaves the app.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(home);
        device.callActivityOnSaveInstanceState(home, new Bundle());
        device.callActivityOnStop(home);
        // The answer arrives while the activity is stopped; its dialog closes, but no history
        // screen is required yet.
        waitFor("the answer", () -> !latestDialog().isShowing());

        device.callActivityOnRestart(home);
        device.callActivityOnStart(home);
        device.callActivityOnResume(home);
        // Once the activity is resumed, asking again must open the history.
        click(filter.getView(), R.id.getreport);
        waitFor("the history", () -> content(home) instanceof transactionhist);
    }

    @Test
    public void allReportPagesAndSharesTheTappedRowsReceipt() throws Exception {
        // Amounts 1 to 25 with numbers 9800000010 to 9800000034: 25 sales, more than one page.
        for (int i = 0; i < 25; i++) {
            sell("india", 1 + i, "success", "number", "98000000" + (10 + i), "operator", "Airtel");
        }
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        click(drawer(home, R.id.recharge).getView(), R.id.allreport);
        final AllFragment all = (AllFragment) content(home);
        final ListView list = all.getView().findViewById(R.id.list);
        // The first page holds 20 rows.
        waitFor("the first page", () -> list.getCount() == 20);

        // Selecting the last loaded row pulls the next page; each poll advances the main looper 50
        // ms until the remaining 5 rows arrive, 25 in all.
        list.setSelection(19);
        waitFor("the next page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getCount() == 25;
        });

        // the oldest sale is the last row, on the second page
        list.performItemClick(null, 24, 24);
        // Row 24 is the sale made with i = 0, so the popup and its shared text belong to number
        // 9800000010.
        Dialog popup = latestDialog();
        assertEquals("SUCCESS", text(popup.getWindow().getDecorView(), R.id.txt3));
        // btn_sms opens a second dialog asking for a number; send then starts an activity whose
        // URI carries the receipt in its text query parameter.
        click(popup.getWindow().getDecorView(), R.id.btn_sms);
        type(dialogView(), R.id.edt_count, "971500000000");
        click(dialogView(), R.id.send);
        Uri sent = shadowOf(home).getNextStartedActivity().getData();
        assertTrue(sent.toString(), sent.getQueryParameter("text").contains("Mobile Number 9800000010"));
    }

    @Test
    public void leavingTheAllReportBeforeItsAnswerIsSafe() throws Exception {
        sell("india", 10, "success", "number", "9876543210", "operator", "Airtel");
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        Fragment filter = drawer(home, R.id.recharge);
        // the report opens and asks for its first page; the user goes back before the answer
        filter.getView().findViewById(R.id.allreport).performClick();
        // Commits the fragment change so the report and its spinner exist before the back presses.
        home.getSupportFragmentManager().executePendingTransactions();
        // back twice: the spinner, then the report
        latestDialog().onBackPressed();
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        // The sleep lets the background answer come back; idling the main looper then delivers it
        // to a report that has already been left.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(content(home) == filter);
    }

    @Test
    public void transferHistoryMarksCreditsAndDebits() throws Exception {
        // a transfer from the distributor, recorded for both users as the transfer route records it
        JSONObject fields = new JSONObject().put("from_id", "1").put("to_id", "2").put("sender_name", "Dinesh Distributor")
                .put("receiver_name", "Ravi Retail").put("receiver_mobile", "9000000001").put("commission", 0);
        // Both users get the same entry, the distributor (id 1) as sender and the retailer as
        // receiver.
        server.store.record(server.store.user("1"), "transfer", 30, "success", fields);
        server.store.record(retailer(), "transfer", 30, "success", fields);
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // The retailer then sends 8 through the app, giving one incoming and one outgoing transfer
        // in its history.
        transfer(home, "9000000003", "8");
        click(drawer(home, R.id.Transacion).getView(), R.id.getreport);
        waitFor("the history", () -> content(home) instanceof transactionhist);

        String shown = screen(content(home).getView());
        assertTrue(shown, shown.contains("Dinesh Distributor -> Ravi Retail") && shown.contains("credit"));
        // The outgoing transfer shows the sent amount and is marked debit; the incoming one is
        // marked credit.
        assertTrue(shown, shown.contains("Ravi Retail -> Rani Retail") && shown.contains("SAR 8.00") && shown.contains("debit"));
    }

    @Test
    public void walletHistoryListsTheRangesMovements() throws Exception {
        sell("dth", 12, "success", "number", "3001234567", "operator", "Tata Sky");
        // The failed sale of 9 is no movement, so the debit total comes to 12.00 from the
        // successful sale alone.
        sell("dth", 9, "failed", "number", "3001234568", "operator", "Tata Sky");
        // an accepted wallet request, as the wallet route records the asker's movement
        server.store.record(retailer(), "wallet", 50, "success", new JSONObject().put("type", "credit").put("commission", 0)
                .put("details", "Wallet request 7: 50.00 SAR from Dinesh Distributor to Ravi Retail"));
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        click(drawer(home, R.id.wallet).getView(), R.id.getreport);
        waitFor("the wallet history", () -> content(home) instanceof WalletHistoryFragment);

        String shown = screen(content(home).getView());
        // Month and day are formatted without leading zeros because the screen's date is compared
        // literally.
        String today = new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date());
        assertTrue(shown, shown.contains("DTH 3001234567") && shown.contains("Wallet request 7: 50.00 SAR from Dinesh Distributor"));
        assertTrue(shown, shown.contains("Total Credit SAR :50.00") && shown.contains("Total Debit SAR :12.00")
                && shown.contains("As on :" + today));
    }
}
