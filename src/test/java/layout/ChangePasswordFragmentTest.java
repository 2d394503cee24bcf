/*
 * Drives the drawer's password change as the retailer and checks it against the server's user
 * store. A wrong current password is refused. The right one replaces the stored password, and a
 * later log-in then accepts only the new one.
 */
package layout;

import android.support.design.widget.NavigationView;

import com.briridex.AppTestBase;
import com.briridex.LoginActivity;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Drawer "Change Password": the stand-in checks the old password and keeps the new one. */
public class ChangePasswordFragmentTest extends AppTestBase {

    @Test
    public void changedPasswordIsTheOneTheNextLogInNeeds() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.change_ps, 0);
        assertTrue(content(home) instanceof ChangePasswordFragment);

        // A current password that does not match is refused with a toast before anything is
        // stored, so the next attempt still starts from the original password.
        type(home, R.id.old_ps, "wrong1");
        type(home, R.id.new_ps, "fresh99");
        type(home, R.id.confirm_ps, "fresh99");
        click(home, R.id.change);
        waitFor("the refusal", () -> "Current password is wrong".equals(latestToast()));

        type(home, R.id.old_ps, RETAILER_PASSWORD);
        type(home, R.id.new_ps, "fresh99");
        type(home, R.id.confirm_ps, "fresh99");
        click(home, R.id.change);
        waitFor("the change", () -> "Password changed".equals(latestToast()));
        assertEquals("fresh99", server.store.userByMobile(RETAILER).getString("password"));

        // A new log-in screen checks the change end to end: the original password now fails, and
        // logging in with the new one must succeed.
        LoginActivity login = launch();
        type(login, R.id.username, RETAILER);
        type(login, R.id.password, RETAILER_PASSWORD);
        click(login, R.id.btn_login);
        waitFor("the old password refused", () -> "Invalid mobile number or password".equals(latestToast()));
        login(RETAILER, "fresh99");
    }
}
