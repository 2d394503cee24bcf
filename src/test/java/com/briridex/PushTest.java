/*
 * Exercises the app's Firebase messaging service and the screens that react to it, handing
 * messages straight to MyFirebaseMessagingService through Robolectric. Before each test, freshHost
 * drops the shared local-broadcast manager and registers the sound file's media info. deliver
 * builds a RemoteMessage from key and value pairs. popup finds a showing wallet dialog by its
 * text. firstPopupAnswersTheFirstRequest stores two pending requests, pushes one popup for each,
 * and checks that accepting the first changes only the first request. The tests cover storing a
 * new token, foreground and tray delivery, accepting a wallet request, popups over several screens
 * and the due reminder at log-in.
 */
package com.briridex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import DB.DBHelper;
import stubs.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Push (issue 10): the token, messages to the open screen or the tray, the wallet popup, the due reminder. */
public class PushTest extends AppTestBase {

    /**
     * Either state counts as played: with an 800 ms media entry the player may already have
     * finished when it is checked.
     */
    private static final java.util.List<ShadowMediaPlayer.State> PLAYED =
            java.util.Arrays.asList(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED);

    @Before
    public void freshHost() throws Exception {
        // LocalBroadcastManager is a static singleton that would still hold the receivers of the
        // screens earlier tests left open; a device starts without them
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private, so it must be made accessible before it can be written.
        instance.setAccessible(true);
        // The field is static, so set takes null as its target; the next getInstance call then
        // builds a new manager with no receivers.
        instance.set(null, null);
        // the host's part: the media the player is given
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.briridex/" + R.raw.finalplay),
                new ShadowMediaPlayer.MediaInfo(800, 0));
    }

    /** The host delivers a message to the app's messaging service. */
    static void deliver(String... data) {
        // The builder's argument is the message's destination; only the data pairs matter to the
        // service.
        RemoteMessage.Builder message = new RemoteMessage.Builder("1@fcm.googleapis.com");
        // Arguments are read as key, value pairs; an odd count fails with an
        // ArrayIndexOutOfBoundsException at data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // setupService creates the service and runs its onCreate, and onMessageReceived is then
        // called directly on the test thread.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
    }

    @Test
    public void aNewTokenIsStoredWhereTheScreensReadItAndAnnounced() {
        login(RETAILER, RETAILER_PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // The receiver is registered before the token arrives so the announcement cannot be
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-7");
        waitFor("the announcement", () -> heard.contains("token-7"));
        // The token must be stored in both places the screens read it: the shared preferences
        // under regId and the app's database.
        assertEquals("token-7", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertEquals("token-7", new DBHelper(app).getFirebaseID());
    }

    @Test
    public void aMessageShowsOnTheOpenScreenWithSoundElseInTheTray() {
        // The controller is kept so the test can pause and resume the home screen.
        ActivityController<NavigationHome> screen = loginScreen(RETAILER, RETAILER_PASSWORD);
        NavigationHome home = screen.get();

        deliver("title", "PAYINPAY", "message", "Recharge of 10.00 SAR to 9876543210 success");
        waitFor("the result", () -> text(dialogWith(R.id.ticket), R.id.ticket).equals("Recharge of 10.00 SAR to 9876543210 success"));
        assertTrue("the sound played", PLAYED.contains(shadowOf(home.mp).getState()));

        NotificationManager tray = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once home is paused no screen is in front, so the next message must go to the
        // notification tray.
        screen.pause();
        deliver("title", "PAYINPAY", "message", "Recharge of 5.00 SAR failed");
        Notification shown = shadowOf(tray).getAllNotifications().get(0);
        assertEquals("Recharge of 5.00 SAR failed", shown.extras.getString(Notification.EXTRA_TEXT));
        screen.resume();
        // Resuming the home screen is expected to clear the tray.
        assertEquals(0, shadowOf(tray).getAllNotifications().size());
    }

    @Test
    public void aWalletRequestMessageIsAcceptedFromItsPopup() throws Exception {
        // A pending request from user 2 to user 1 for 100, with the id the pushed message will
        // name.
        JSONObject request = new JSONObject().put("id", "900").put("from_id", "2").put("to_id", "1").put("amount", 100.0)
                .put("state", "pending").put("date", Store.now()).put("approved_date", "").put("paid_date", "").put("paid_amount", 0.0);
        server.store.requests.add(request);
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // table_id ties the popup to request 900, and the popup must act on that request.
        deliver("title", "PAYINPAY-WALLET", "message", "Ravi Retail asks for 100.00 SAR", "table_id", "900");
        waitFor("the popup", () -> text(dialogWith(R.id.des), R.id.des).equals("Ravi Retail asks for 100.00 SAR"));
        click(dialogWith(R.id.btn_accept), R.id.btn_accept);
        waitFor("the answer", () -> "100.00 SAR credited to Ravi Retail".equals(latestToast()));
        // Accepting moves the request from pending to unpaid; the credit is also checked in the
        // store balance and on the home screen.
        assertEquals("unpaid", request.getString("state"));
        assertEquals(600.0, server.store.balance(server.store.user("2")), 0.001);
        waitFor("the new balance", () -> text(home, R.id.hm_bal).equals("4900.00 SAR"));
    }

    /** The shown wallet popup with this message. */
    static View popup(String message) {
        // Robolectric keeps every dialog that has been shown, so dismissed ones are skipped by the
        // isShowing check.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView des = (TextView) dialog.findViewById(R.id.des);
            if (des != null && dialog.isShowing() && des.getText().toString().equals(message)) {
                return dialog.getWindow().getDecorView();
            }
        }
        // null lets waitFor keep polling until the popup appears.
        return null;
    }

    /** Two wallet requests pushed one after the other under title: accepting the first popup accepts the first request. */
    void firstPopupAnswersTheFirstRequest(String title, String first, String second) throws Exception {
        JSONObject asked = new JSONObject().put("id", first).put("from_id", "2").put("to_id", "1").put("amount", 10.0)
                .put("state", "pending").put("date", Store.now()).put("approved_date", "").put("paid_date", "").put("paid_amount", 0.0);
        // The second request is built from a string copy, so changing its id and amount leaves the
        // first object untouched.
        JSONObject later = new JSONObject(asked.toString()).put("id", second).put("amount", 20.0);
        server.store.requests.add(asked);
        server.store.requests.add(later);
        deliver("title", title, "message", "Request " + first, "table_id", first);
        deliver("title", title, "message", "Request " + second, "table_id", second);
        // Both popups must be showing when the first is accepted, so the check proves each popup
        // keeps its own request id.
        waitFor("both popups", () -> popup("Request " + first) != null && popup("Request " + second) != null);
        click(popup("Request " + first), R.id.btn_accept);
        waitFor("the first request accepted", () -> "unpaid".equals(asked.getString("state")));
        // The title is the assertion message, so a failure names the round that broke.
        assertEquals(title, "pending", later.getString("state"));
    }

    @Test
    public void eachWalletPopupAnswersTheRequestItShows() throws Exception {
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        firstPopupAnswersTheFirstRequest("PAYINPAY-WALLET", "910", "911");

        // Each round opens a different screen first, so the popups are checked over each of these
        // screens.
        ActivityController<BrowsePlansActivity> plans = Robolectric.buildActivity(BrowsePlansActivity.class,
                new Intent(home, BrowsePlansActivity.class).putExtra("isMobile", true)).setup();
        firstPopupAnswersTheFirstRequest("HIPAY-WALLET", "920", "921");
        // Pausing this screen before the next one opens leaves a single resumed screen for the
        // next round.
        plans.pause();

        // Card extras shared by the recharge and data review screens, which read them when they
        // start.
        Intent card = new Intent().putExtra("cardName", "Lebara 10").putExtra("amount", "10").putExtra("cardid", "1")
                .putExtra("count", "1").putExtra("name", "recharge").putExtra("type", "recharge");
        ActivityController<RechargeCCReviewActivity> recharge = Robolectric.buildActivity(RechargeCCReviewActivity.class,
                new Intent(card).setClass(home, RechargeCCReviewActivity.class)).setup();
        firstPopupAnswersTheFirstRequest("HAHLANWALLET-WALLET", "930", "931");
        recharge.pause();

        // The last screen stays resumed while its round runs.
        Robolectric.buildActivity(DataCCReviewActivity.class, new Intent(card).setClass(home, DataCCReviewActivity.class)).setup();
        firstPopupAnswersTheFirstRequest("HIPAY-WALLET", "940", "941");
    }

    @Test
    public void aUserWhoOwesIsRemindedWithSoundAtLogIn() throws Exception {
        // An unpaid request owed by user 3, whose total due the log-in reminder must show.
        server.store.requests.add(new JSONObject().put("id", "901").put("from_id", "3").put("to_id", "1").put("amount", 120.5)
                .put("state", "unpaid").put("date", "2024-05-20 09:40:00").put("approved_date", "2024-05-20 10:05:00"));
        NavigationHome home = login("9000000003", "retail456");
        // 120.5 is shown with two decimals as 120.50.
        assertEquals("You have a total due of amount 120.50SAR", text(dialogWith(R.id.ticket), R.id.ticket));
        assertTrue("the sound played", PLAYED.contains(shadowOf(home.mp).getState()));
        click(dialogWith(R.id.later), R.id.later);
        // Tapping later hides the reminder dialog.
        assertFalse(dialogWith(R.id.later).isShown());
    }
}
