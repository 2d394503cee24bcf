/*
 * Opens the international plans screen directly, with arguments built from a getProducts reply of
 * the test server, rather than reaching it through the country screen. It checks that a fixed plan
 * fills its amount and confirms its SAR price. It also checks that a ranged plan asks for an
 * amount within its range and confirms the estimate. That estimate is then paid and recorded
 * against the retailer's balance of 500.
 */
package layout;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briridex.InternationalConfirmationActivity;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.json.JSONObject;
import org.junit.Test;

import Service.JsonParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InternationalPlansFragmentTest extends IntlTestBase {

    /** Opened with a getProducts reply: lists its plans; a fixed plan confirms its price, a ranged one its estimate. */
    @Test
    public void plansFromProducts() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // The products reply is fetched synchronously and passed as the fragment's first argument,
        // together with the code, country, ISO, number and provider that the screen reads.
        String products = new JsonParser(home).OutwardSyncJSON("https://api-host.example/Hipay_api/getProducts",
                new JSONObject().put("iso", "PK").put("provider", "JZPK")).get("Result");
        Bundle args = new Bundle();
        args.putString("param1", products);
        args.putString("param2", "+92");
        args.putString("param3", "Pakistan");
        args.putString("iso", "PK");
        args.putString("param4", "3001234567");
        args.putString("provider", "JZPK");
        InternationalPlansFragment plans = new InternationalPlansFragment();
        plans.setArguments(args);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_navigation_home, plans).commit();
        settle();
        View v = plans.getView();
        assertEquals(3, ((ListView) v.findViewById(R.id.intl_plns)).getAdapter().getCount());

        // The second plan is fixed at 500 PKR and costs 6.71 SAR. Backing out of its confirmation
        // leaves the plans screen in place for a second choice.
        tapItem(v, R.id.intl_plns, 1);
        assertEquals("500", text(v, R.id.amount));
        click(v, R.id.proceed);
        InternationalConfirmationActivity confirm = next(home, InternationalConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("You pay : 6.71 SAR"));
        returnResult(home, confirm);

        click(v, R.id.edit);
        tapItem(v, R.id.intl_plns, 0);
        assertEquals("Amount B/W 100-15000 PKR", ((EditText) v.findViewById(R.id.amount)).getHint().toString());
        // 745 PKR lies within the first plan's 100 to 15000 range and is estimated at 10 SAR,
        // which leaves 490 after payment.
        type(v, R.id.amount, "745");
        click(v, R.id.proceed);
        settle();
        confirm = next(home, InternationalConfirmationActivity.class);
        assertTrue(text(confirm, R.id.confirm_details).contains("You pay : 10 SAR"));
        pay(confirm);
        recorded("international", 10, 500);
    }
}
