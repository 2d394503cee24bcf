/*
 * Drives the account flows as a user would under Robolectric: each test starts from Splashscreen,
 * directly or through AppTestBase's launch and login helpers, then follows each started activity,
 * types into and clicks views, and checks the screens against what the StubServer's store holds.
 * The log-in tests compare the shown balance, low-balance warning and drawer items with the
 * store's users. The remember-me and log-out tests read the saved token and the "loginPrefs"
 * entries. The failure test stops the shared server and points the app at a local HTML page, so
 * its finally block must put a running server back in the server field before the After step stops
 * it.
 */
package com.briridex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import Global.GlobalDeclarations;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, log-in, home screen, log-out and profile photo, run from Splashscreen against the stand-in. */
public class AccountTest extends AppTestBase {

    /** Logs in with "Remember me" ticked. */
    private static NavigationHome loginRemembered(String mobile, String password) {
        LoginActivity login = launch();
        type(login, R.id.username, mobile);
        type(login, R.id.password, password);
        // Ticking remember makes the log-in screen keep the mobile and password, so a later launch
        // shows both already filled in.
        click(login, R.id.remember);
        click(login, R.id.btn_login);
        // next waits up to 15 s for the next started activity and fails at once if it is not
        // NavigationHome.
        NavigationHome home = next(login, NavigationHome.class);
        // The balance arrives after the screen is created, so waiting for "SAR" means the home
        // screen has finished its first round trip to the server.
        waitFor("the balance", () -> text(home, R.id.hm_bal).contains("SAR"));
        return home;
    }

    @Test
    public void startShowsTheUsersBalanceFromTheServer() throws Exception {
        NavigationHome home = login(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // The expected text comes from the store rather than a literal, formatted as the screen
        // formats it: a balance of 1250.5 must show as "1250.50 SAR".
        double balance = server.store.balance(server.store.userByMobile(DISTRIBUTOR));
        assertEquals(String.format("%.2f SAR", balance), text(home, R.id.hm_bal));
        // The warning stays hidden at this balance, while the 15.00 SAR user in
        // homeShowsTheUsersBalanceNameNewsAndServices sees it.
        assertEquals(View.GONE, home.findViewById(R.id.low_bal).getVisibility());
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Credit and commission are drawer items shown for a distributor; the retailer test
        // expects credit hidden.
        assertTrue(drawer.findItem(R.id.credit).isVisible());
        assertTrue(drawer.findItem(R.id.commission).isVisible());
    }

    @Test
    public void theStartOpensTheLogInScreenInItsPlace() {
        // setup runs create, start and resume, which is what makes Splashscreen start its next
        // activity.
        ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class).setup();
        next(splash.get(), LoginActivity.class);
        // back from the log-in screen leaves the app rather than coming back to the start
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void logInRefusesAWrongPasswordAndRemembersTheUser() throws Exception {
        LoginActivity login = launch();
        type(login, R.id.username, RETAILER);
        type(login, R.id.password, "wrong");
        click(login, R.id.btn_login);
        // The refusal comes back from the server as a toast, and the log-in screen must stay open
        // for another try.
        waitFor("the refusal", () -> "Invalid mobile number or password".equals(latestToast()));
        assertFalse(login.isFinishing());

        // A fresh launch and a correct log-in after the refusal show that the failed attempt
        // leaves log-in usable.
        NavigationHome home = loginRemembered(RETAILER, RETAILER_PASSWORD);
        // The store maps the saved token back to a user, which proves the kept token is one the
        // server issued for this mobile.
        String token = home.getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE).getString("token", null);
        assertEquals(RETAILER, server.store.userForToken(token).getString("mobile"));

        // Only a remembered log-in makes a new launch fill in both fields.
        LoginActivity again = launch();
        assertEquals(RETAILER, text(again, R.id.username));
        assertEquals(RETAILER_PASSWORD, text(again, R.id.password));
    }

    @Test
    public void homeShowsTheUsersBalanceNameNewsAndServices() {
        // The expected texts below are tied to this user's data in the store: its balance, name
        // and services.
        NavigationHome home = login("9000000003", "retail456");
        assertEquals("15.00 SAR", text(home, R.id.hm_bal));
        assertEquals(View.VISIBLE, home.findViewById(R.id.low_bal).getVisibility());
        assertEquals("9000000003", text(home, R.id.hm_number));
        assertEquals("Rani Retail", text(home, R.id.hm_name));
        assertEquals("Welcome! Recharge cards of every operator are in stock.", text(home, R.id.scrolltext));
        // user 3 has dth and landline off, and is a retailer
        assertEquals(View.GONE, home.findViewById(R.id.btn8).getVisibility());
        // btn1 staying visible shows that services are hidden one by one, not the whole grid at
        // once.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn1).getVisibility());
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.Dth).isVisible());
        assertFalse(drawer.findItem(R.id.Landline).isVisible());
        assertTrue(drawer.findItem(R.id.kseb).isVisible());
        // A retailer gets no credit item, unlike the distributor in the first test.
        assertFalse(drawer.findItem(R.id.credit).isVisible());
    }

    @Test
    public void logOutForgetsTheUserAndBackTwiceLeavesTheApp() {
        NavigationHome home = loginRemembered(RETAILER, RETAILER_PASSWORD);
        // The first back press only warns and keeps the screen open.
        home.onBackPressed();
        assertEquals("Press again to exit", latestToast());
        // The second press comes with no time idled after the first, so it falls inside the
        // double-press window and starts ExitActivity.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // ExitActivity finishes itself as soon as it is created.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());

        // Log-out sits behind the action_settings menu item and asks for confirmation, given here
        // by the dialog's button1.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        latestDialog().findViewById(R.id.button1).performClick();
        Splashscreen splash = next(home, Splashscreen.class);
        assertTrue(home.isFinishing());
        // The default is true, so the check fails if log-out left the key unset rather than
        // writing false.
        assertFalse(home.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getBoolean("saveLogin", true));
        LoginActivity login = next(splash, LoginActivity.class);
        // After log-out the password field is empty.
        assertEquals("", text(login, R.id.password));
    }

    @Test
    public void pickedProfilePhotoIsShownAndKeptUnderTheUsersName() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // Tapping the drawer header's image starts a gallery pick, checked through its action.
        click(header, R.id.image1);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the host's part: the gallery answers with a picture whose file path the media store gives
        File picture = new File(home.getCacheDir(), "picked.png");
        // A real 40 by 30 PNG is written so that the decoded picture has a width the test can
        // check.
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The content URI names no file; the cursor registered for it answers the "_data" column
        // with the file's path, as the media store does.
        Uri uri = Uri.parse("content://gallery.host/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_data"));
        cursor.setResults(new Object[][]{{picture.getPath()}});
        shadowOf(home.getContentResolver()).setCursor(uri, cursor);
        // Delivering the result runs the activity's result handling, which reads the path and
        // loads the picture.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(picture.getPath(), home.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("img", null));
        // A copy is written under external storage, named after the user's mobile.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TwoWay/" + RETAILER).length() > 0);
        // A width of 40 shows the picked picture is the one displayed, not a default image.
        assertEquals(40, ((ImageView) header.findViewById(R.id.image1)).getDrawable().getIntrinsicWidth());

        // A new log-in shows the same picture, so it is loaded again from what was kept.
        View again = ((NavigationView) login(RETAILER, RETAILER_PASSWORD).findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(40, ((ImageView) again.findViewById(R.id.image1)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void logInReportsAnUnreachableServerOrAnUnreadableReplyOnce() throws Exception {
        LoginActivity login = launch();
        type(login, R.id.username, RETAILER);
        type(login, R.id.password, RETAILER_PASSWORD);
        server.stop();
        // Counting toasts before the click lets the test check that the failure is reported
        // exactly once.
        int before = ShadowToast.shownToastCount();
        click(login, R.id.btn_login);
        waitFor("the error", () -> "Connection Error".equals(latestToast()));
        // Another second of main-looper time gives any second toast a chance to appear before
        // counting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(before + 1, ShadowToast.shownToastCount());
        // The button is enabled again, so the user can retry.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());

        // a proxy's error page instead of the server's JSON
        HttpServer page = pointAtPage(502, "<html>Bad gateway</html>");
        try {
            // Clearing the toasts makes sure the next match comes from this attempt, not the
            // previous one.
            ShadowToast.reset();
            click(login, R.id.btn_login);
            // The toast and the button's re-enabling need not happen together, so the test waits
            // for both.
            waitFor("the error", () -> "Connection Error".equals(latestToast()) && login.findViewById(R.id.btn_login).isEnabled());
        } finally {
            page.stop(0);
            // A new running server goes back into the field so the After step has one to stop.
            server = StubServer.start();
        }
    }
}
