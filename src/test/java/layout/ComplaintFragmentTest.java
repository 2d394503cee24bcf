package layout;

import android.app.Dialog;

import com.briridex.AppTestBase;
import com.briridex.HomeFragment;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.json.JSONObject;
import org.junit.Test;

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
        waitFor("the reply", () -> latestDialog().findViewById(R.id.ticket) != null);
        JSONObject complaint = server.store.userByMobile(RETAILER).getJSONArray("complaints").getJSONObject(0);
        assertEquals("Card 42 & PIN not delivered", complaint.getString("message"));
        Dialog reply = latestDialog();
        assertEquals("Your complaint is registered. Ticket number " + complaint.getString("ticket"), text(reply.findViewById(android.R.id.content), R.id.ticket));

        click(reply.findViewById(android.R.id.content), R.id.later);
        home.onBackPressed();
        assertTrue(content(home) instanceof HomeFragment);
    }
}
