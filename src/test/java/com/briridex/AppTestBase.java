package com.briridex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import Service.HTTPUtil;
import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would: the stand-in server up, the server.url setting pointed at it,
 * Splashscreen launched, each started activity followed, views typed into and clicked.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String RETAILER = "9000000001", RETAILER_PASSWORD = "retail123";
    public static final String DISTRIBUTOR = "9000000002", DISTRIBUTOR_PASSWORD = "dist1234";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(HTTPUtil.SERVER_URL, server.url());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.briridex.firebaseinitprovider");
        // a device has an ANDROID_ID, which requests send as device_id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d0e4b786");
    }

    @After
    public void stopServer() {
        System.clearProperty(HTTPUtil.SERVER_URL);
        server.stop();
    }

    /** Points the app at a page that answers every request with this HTML instead of the server's JSON; the caller stops it. */
    public static HttpServer pointAtPage(int status, String html) throws IOException {
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = html.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        System.setProperty(HTTPUtil.SERVER_URL, "http://127.0.0.1:" + page.getAddress().getPort());
        return page;
    }

    /** Runs the main looper, letting time pass, until the condition holds (AsyncTask results arrive there), or fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // time passes as on a device, so frames (layout, selection callbacks) and delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity that from starts next, checks its class, and creates it with that intent. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As next, but returns the activity's controller, for tests that pause, rebuild or destroy it. */
    public static <T extends Activity> ActivityController<T> nextController(final Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " but " + started[0].getComponent().getClassName() + " started");
        }
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** From the app's start: Splashscreen, then the log-in screen it opens. */
    public static LoginActivity launch() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        return next(splash, LoginActivity.class);
    }

    /** From the app's start, logs in and returns the main screen with its home screen showing the balance. */
    public static NavigationHome login(String mobile, String password) {
        final NavigationHome home = loginScreen(mobile, password).get();
        waitFor("the balance", () -> text(home, R.id.hm_bal).contains("SAR"));
        return home;
    }

    /** From the app's start, logs in and returns the main screen's controller (the balance may still be loading). */
    public static ActivityController<NavigationHome> loginScreen(String mobile, String password) {
        LoginActivity login = launch();
        type(login, R.id.username, mobile);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
        return nextController(login, NavigationHome.class);
    }

    /** Picks a spinner's item as a user does: the spinner reports it once, on its next layout. */
    public static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fragment now shown in the main screen's content. */
    public static Fragment content(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_navigation_home);
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The content of the latest shown dialog that holds a view with this id. */
    public static View dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /** Every text shown under view, one per line, as a reader of the screen would see it. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
