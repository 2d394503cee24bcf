package layout;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.briridex.AppTestBase;
import com.briridex.HomeFragment;
import com.briridex.InternationalConfirmationActivity;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the international and UAE top-up tests. */
public abstract class IntlTestBase extends AppTestBase {

    /** Logs in as the retailer and opens the international screen from home's first button. */
    protected View openInternational(NavigationHome home) {
        click(content(home).getView(), R.id.btn1);
        InternationalFragment screen = (InternationalFragment) content(home);
        return screen.getView();
    }

    /** Waits until no request is running and the results have reached the screen. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final int[] quiet = {0};
        waitFor("the requests to end", () -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    protected static void select(View root, int spinner, int position) {
        select((Spinner) root.findViewById(spinner), position);
        settle();
    }

    protected static void tapItem(View root, int list, int position) {
        AdapterView<?> view = (AdapterView<?>) root.findViewById(list);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        settle();
    }

    /** Confirms on the confirmation screen, waits for its result and returns what it shows. */
    protected static String pay(InternationalConfirmationActivity confirm) {
        click(confirm, R.id.confirm_pay);
        waitFor("the top-up result", () -> confirm.findViewById(R.id.confirm_result).getVisibility() == View.VISIBLE);
        return text(confirm, R.id.confirm_result);
    }

    /** Leaves the started activity with Done or Back and hands its result to the host, as Android would. */
    protected static void returnResult(Activity host, Activity started) {
        started.onBackPressed();
        shadowOf(host).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle();
    }

    /** The user's one top-up of this service, checked against the balance it took. */
    protected JSONObject recorded(String service, double debit, double balanceBefore) throws Exception {
        List<JSONObject> found = server.store.transactions("2", null, null, service);
        assertEquals(1, found.size());
        assertEquals(debit, found.get(0).getDouble("amount"), 0.001);
        assertEquals(balanceBefore - debit, server.store.balance(server.store.user("2")), 0.001);
        return found.get(0);
    }

    protected static boolean home(NavigationHome home) {
        return content(home) instanceof HomeFragment;
    }
}
