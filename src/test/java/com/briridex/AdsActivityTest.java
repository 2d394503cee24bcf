package com.briridex;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The ad slideshow: the stand-in's ads, shown one after the other, then the log-in screen. */
public class AdsActivityTest extends AppTestBase {

    @Test
    public void showsTheServersAdsThenGoesOnToLogIn() {
        ActivityController<AdsActivity> screen = Robolectric.buildActivity(AdsActivity.class).setup();
        AdsActivity ads = screen.get();
        ImageView image = (ImageView) ads.findViewById(R.id.image);
        waitFor("the first ad", () -> image.getDrawable() != null);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        LoginActivity login = next(ads, LoginActivity.class);
        assertEquals("Version 1.0", text(login, R.id.version));
        assertTrue(login.getIntent().getStringExtra("image_url").startsWith(server.url() + "/files/ad2"));
        assertEquals(2, ads.myList.size());

        // back from the log-in screen: the ads screen shows again and does not load the ads again
        screen.pause().stop().restart().start().resume();
        long until = System.currentTimeMillis() + 3000;
        waitFor("a while", () -> System.currentTimeMillis() > until);
        assertEquals(2, ads.myList.size());
    }
}
