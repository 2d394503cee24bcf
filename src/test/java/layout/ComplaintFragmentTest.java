/*
 * Tests the complaint form opened from the options menu against the test server. The first test
 * sends a message, reads the ticket the server stored with it, checks that the reply dialog shows
 * that ticket, and then backs out to home. The second holds the server's reply with a latch while
 * the activity is recreated, so the reply arrives for a screen that has been replaced. It then
 * stops the server to check the failure path.
 */
package layout;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;

import com.briridex.AppTestBase;
import com.briridex.HomeFragment;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.Store;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Options menu "Contact" opens the complaint form; the complaint reaches the stand-in and its reply is shown. */
public class ComplaintFragmentTest extends AppTestBase {

    @Test
    public void contactSendsTheComplaintAndShowsTheTicket() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        shadowOf(home).clickMenuItem(R.id.action_contact);
        assertTrue(content(home) instanceof ComplaintFragment);

        type(home, R.id.des, "Card 42 & PIN not delivered");
        click(home, R.id.complaint);
        // The request runs off the main thread, so the test polls until the latest dialog carries
        // a ticket view.
        waitFor("the reply", () -> latestDialog().findViewById(R.id.ticket) != null);
        // The expected text is built from the first stored complaint, so it follows whatever
        // ticket number the server assigned.
        JSONObject complaint = server.store.userByMobile(RETAILER).getJSONArray("complaints").getJSONObject(0);
        assertEquals("Card 42 & PIN not delivered", complaint.getString("message"));
        Dialog reply = latestDialog();
        assertEquals("Your complaint is registered. Ticket number " + complaint.getString("ticket"), text(reply.findViewById(android.R.id.content), R.id.ticket));

        click(reply.findViewById(android.R.id.content), R.id.later);
        home.onBackPressed();
        assertTrue(content(home) instanceof HomeFragment);
    }

    /** A reply that comes after the screen was rebuilt (the phone turned) is let go; the server can't be reached: the spinner closes and the user is told. */
    @Test
    public void lateReplyIsLetGoAndAFailureIsReported() throws Exception {
        ActivityController<NavigationHome> controller = loginScreen(RETAILER, RETAILER_PASSWORD);
        NavigationHome home = controller.get();
        shadowOf(home).clickMenuItem(R.id.action_contact);
        assertTrue(content(home) instanceof ComplaintFragment);
        CountDownLatch held = new CountDownLatch(1);
        // The route blocks on the latch, so the request is still in flight when the activity is
        // recreated below.
        server.route("complaint_registration", r -> {
            held.await();
            return Store.ok("Your complaint is registered. Ticket number 1");
        });
        type(home, R.id.des, "Card 42 not delivered");
        click(home, R.id.complaint);
        controller.recreate();
        held.countDown();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until the task pool has nothing running or queued, then drains the main looper so
        // the late result is delivered while the replaced screen is gone.
        waitFor("the reply", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        home = controller.get();
        shadowOf(home).clickMenuItem(R.id.action_contact);
        assertTrue(content(home) instanceof ComplaintFragment);
        type(home, R.id.des, "Card 42 not delivered");
        server.stop();
        try {
            click(home, R.id.complaint);
            waitFor("the error", () -> "NO internet Connection".equals(latestToast()) && !latestDialog().isShowing());
        } finally {
            // Starting a fresh server in finally keeps later tests working even if the failure
            // check times out.
            server = StubServer.start();
        }
    }
}
