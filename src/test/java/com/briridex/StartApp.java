package com.briridex;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (see README): the stand-in server, then Splashscreen under Robolectric, printing
 * what each screen shows on the way through log-in to the home screen. Not one of the tests.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Stand-in server at " + server.url());
        LoginActivity login = launch();
        print("Log-in screen", login);
        type(login, R.id.username, System.getProperty("mobile", RETAILER));
        type(login, R.id.password, System.getProperty("password", RETAILER_PASSWORD));
        click(login, R.id.btn_login);
        NavigationHome home = next(login, NavigationHome.class);
        waitFor("the balance", () -> text(home, R.id.hm_bal).contains("SAR"));
        print("Home screen", home);
    }

    private static void print(String title, Activity activity) {
        System.out.println("==== " + title + " (" + activity.getClass().getSimpleName() + ") ====");
        System.out.print(screen(activity.getWindow().getDecorView()));
    }
}
