/*
 * Tests card purchases by walking the screens: openCard goes from the home screen's fragment
 * through the operator choice and the card list to the count picker and returns the review
 * activity, and buy clicks proceed and waits for the print-options dialog. Each test then reads
 * the StubServer store, where sales lists store user "2"'s transactions for one service, and
 * checks card codes and balances. The share, view and save actions are checked through the intents
 * they start and the image file they write. The refusal tests, for a bad count, no connection, too
 * little balance or too little stock, check that proceed stays enabled and that no sale is
 * recorded.
 */
package com.briridex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying recharge, data and calling cards from the home screen, against the stand-in's stock. */
public class CardPurchaseTest extends AppTestBase {

    /** From the home screen: the home button, the operator button (if any), the card, the count; returns the review screen. */
    public static <T extends android.app.Activity> T openCard(NavigationHome home, int homeButton, int operatorButton, String card, int count, Class<T> review) {
        // content idles the main looper before reading the fragment, so each click works on the
        // fragment the previous click put in place.
        click(content(home).getView(), homeButton);
        // Zero means the home button leads straight to the card list, as for calling cards.
        if (operatorButton != 0) {
            click(content(home).getView(), operatorButton);
        }
        final ListView list = (ListView) content(home).getView().findViewById(R.id.list_cc);
        // The card list fills after a server reply, so the test waits until the adapter has rows.
        waitFor("the cards", () -> list.getAdapter().getCount() > 0);
        int row = 0;
        // Each row is rendered from the adapter and its text searched, so rows that are not on
        // screen are found too.
        while (!screen(list.getAdapter().getView(row, null, list)).contains(card)) {
            row++;
        }
        // Clicking a row opens the count picker dialog, read back through latestDialog.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Dialog picker = latestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(count);
        // Clicking through the button's root view uses the click helper, which idles the looper so
        // the review activity gets started.
        click(picker.findViewById(R.id.button1).getRootView(), R.id.button1);
        return next(home, review);
    }

    /** Clicks proceed and waits for the print-option dialog of the purchase. */
    public static Dialog buy(android.app.Activity review) {
        click(review, R.id.button_proceed);
        // The print-options dialog is told apart from the others by its btn_print view.
        waitFor("the purchase", () -> latestDialog().findViewById(R.id.btn_print) != null);
        return latestDialog();
    }

    List<JSONObject> sales(String service) throws Exception {
        return server.store.transactions("2", null, null, service);
    }

    @Test
    public void rechargeCardIsBoughtViewedAndShared() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // btn4 then btn1 choose recharge cards and an operator; the count picker is set to one.
        RechargeCCReviewActivity review = openCard(home, R.id.btn4, R.id.btn1, "Lebara 10", 1, RechargeCCReviewActivity.class);
        assertEquals("Recharge Card", review.getSupportActionBar().getTitle());
        assertEquals("Lebara 10", text(review, R.id.text_card_name));

        // Eleven is above the limit of ten, so the screen refuses without calling the server, and
        // no sale is recorded.
        type(review, R.id.et_card_count, "11");
        click(review, R.id.button_proceed);
        assertEquals("Maximum Card count is 10 ", latestToast());
        assertEquals(0, sales("recharge_card").size());
        // An empty count is refused with an error on the field itself rather than a toast.
        type(review, R.id.et_card_count, "");
        click(review, R.id.button_proceed);
        assertEquals("Provide a card count", ((EditText) review.findViewById(R.id.et_card_count)).getError().toString());

        type(review, R.id.et_card_count, "1");
        Dialog options = buy(review);
        JSONObject sale = sales("recharge_card").get(0);
        // The sale takes the first card in the store's stock for this card name.
        assertEquals("4100111122223333", sale.getString("card_code"));
        assertEquals("Lebara 10", sale.getString("card_name"));
        // The store debited the user; the same 490 at the end of the test shows no second debit.
        assertEquals(490.0, server.store.user("2").getDouble("balance"), 0.001);

        // The download button opens the card's details dialog, whose ticket text holds the card
        // number.
        click(options.getWindow().getDecorView(), R.id.btn_dwn);
        View details = latestDialog().getWindow().getDecorView();
        assertTrue(text(details, R.id.ticket).contains("Card Number: 4100111122223333"));

        // The share dialog takes a phone number; send builds a messaging link carrying that number
        // and the card's text.
        click(options.getWindow().getDecorView(), R.id.btn_sms);
        View share = latestDialog().getWindow().getDecorView();
        type(share, R.id.edt_count, "966500000001");
        click(share, R.id.send);
        Intent whatsApp = shadowOf(review).getNextStartedActivity();
        assertTrue(whatsApp.getDataString().startsWith("https://api.whatsapp.com/send?phone=966500000001&text="));
        assertTrue(whatsApp.getData().getQueryParameter("text").contains("Card Number: 4100111122223333"));
        // share wraps a send intent in a chooser, so the text is read from the chooser's extra
        // intent.
        click(share, R.id.share);
        Intent chooser = shadowOf(review).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Card Number: 4100111122223333"));

        // proceed from the card's details saves the card's image; it buys no second card
        click(details, R.id.proceed);
        // The saved file's name is built from the review screen's timestamp in the public pictures
        // directory.
        File saved = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                "rechargeCard" + review.timestamp + ".jpg");
        // Both the toast and a non-empty file are needed, since the image is written after the
        // click returns.
        waitFor("the card image", () -> "Card downloaded".equals(latestToast()) && saved.length() > 0);
        assertEquals(1, sales("recharge_card").size());
        assertEquals(490.0, server.store.user("2").getDouble("balance"), 0.001);
    }

    @Test
    public void dataCardIsBoughtSharedAndItsImageSaved() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // btn7 then btn6 choose data cards and an operator.
        DataCCReviewActivity review = openCard(home, R.id.btn7, R.id.btn6, "Zain Data 30", 1, DataCCReviewActivity.class);
        assertEquals("Data Card", review.getSupportActionBar().getTitle());
        type(review, R.id.et_card_count, "");
        click(review, R.id.button_proceed);
        assertEquals("Provide a card count", ((EditText) review.findViewById(R.id.et_card_count)).getError().toString());
        assertEquals(0, sales("data_card").size());
        type(review, R.id.et_card_count, "1");
        Dialog options = buy(review);
        assertEquals("7300111122223333", sales("data_card").get(0).getString("card_code"));
        // A data card debits more than a recharge card, which leaves 470.
        assertEquals(470.0, server.store.user("2").getDouble("balance"), 0.001);

        click(options.getWindow().getDecorView(), R.id.btn_sms);
        View share = latestDialog().getWindow().getDecorView();
        type(share, R.id.edt_count, "966500000001");
        click(share, R.id.send);
        String text = shadowOf(review).getNextStartedActivity().getData().getQueryParameter("text");
        // A data card's text ends with the dialing instructions that recharge cards lack.
        assertTrue(text, text.contains("Card Number: 7300111122223333") && text.endsWith("dial *141*<card number>#"));

        click(options.getWindow().getDecorView(), R.id.btn_dwn);
        // Data card images are saved under a different file name prefix from recharge cards.
        File saved = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                "payinPay" + review.timestamp + ".jpg");
        waitFor("the card image", () -> "Card downloaded".equals(latestToast()) && saved.length() > 0);
    }

    @Test
    public void dataCardsAskedForWithNoConnectionLeaveTheScreenUsable() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        DataCCReviewActivity review = openCard(home, R.id.btn7, R.id.btn6, "Zain Data 30", 2, DataCCReviewActivity.class);
        // the host's part: the device loses its connection
        shadowOf((ConnectivityManager) review.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The connection is checked before any request is made, so the toast is already there
        // without waiting.
        click(review, R.id.button_proceed);
        assertEquals("No Internet Connection", latestToast());
        // The progress dialog must not stay open after the refusal.
        assertFalse(review.prgDialog.isShowing());
        assertTrue(review.findViewById(R.id.button_proceed).isEnabled());
        assertEquals(0, sales("data_card").size());
    }

    @Test
    public void callingCardIsBoughtAsACallingCard() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // Calling cards use the recharge review screen with a calling card title; two cards are
        // picked.
        RechargeCCReviewActivity review = openCard(home, R.id.btn6, 0, "Arabian Voiz 5", 2, RechargeCCReviewActivity.class);
        assertEquals("Calling Card", review.getSupportActionBar().getTitle());
        buy(review);
        // A count of two records two separate sales.
        assertEquals(2, sales("calling_card").size());
        assertEquals(490.0, server.store.user("2").getDouble("balance"), 0.001);
    }

    @Test
    public void aPurchaseBeyondTheBalanceOrTheStockIsRefused() throws Exception {
        // This user's 15.00 balance cannot pay for a 20 card.
        NavigationHome home = login("9000000003", "retail456");
        RechargeCCReviewActivity review = openCard(home, R.id.btn4, R.id.btn1, "Lebara 20", 1, RechargeCCReviewActivity.class);
        click(review, R.id.button_proceed);
        waitFor("the refusal", () -> "Insufficient balance".equals(latestToast()));
        assertTrue(review.findViewById(R.id.button_proceed).isEnabled());
        // Crediting the store directly removes the balance refusal, so the retry with two cards
        // meets the stock refusal instead.
        server.store.credit(server.store.user("3"), 100);
        type(review, R.id.et_card_count, "2");
        click(review, R.id.button_proceed);
        // Only the start of the message is matched, since the rest of it is not fixed here.
        waitFor("the refusal", () -> latestToast().startsWith("Only 1 Lebara 20"));
        // Neither refusal recorded any transaction for user "3".
        assertEquals(0, server.store.transactions("3", null, null).size());
    }
}
