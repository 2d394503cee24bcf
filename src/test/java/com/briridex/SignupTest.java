/*
 * Drives sign-up from the log-in screen through OTP verification. signupForm fills the form with
 * valid values except for the name. The first test shows that refused input creates no user, that
 * a valid form creates one with status "0" and opens OtpActivity, and that this account's log-in
 * is refused. The second test sends a wrong code, resends, delivers the new code by SMS broadcast,
 * verifies, and logs in. smsPdu and pack7 build the raw SMS bytes that the broadcast carries.
 */
package com.briridex;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Sign-up from the log-in screen, then the OTP that verifies the new account, against the stand-in. */
public class SignupTest extends AppTestBase {

    static final String MOBILE = "9000000077", PASSWORD = "new1234";

    /** From the start to the sign-up form, filled in with good values but the given name. */
    private static SignupActivity signupForm(String name) {
        LoginActivity login = launch();
        click(login, R.id.link_signup);
        SignupActivity signup = next(login, SignupActivity.class);
        type(signup, R.id.name, name);
        type(signup, R.id.email, "new@example.com");
        type(signup, R.id.phone, MOBILE);
        type(signup, R.id.pswd, PASSWORD);
        type(signup, R.id.cpswd, PASSWORD);
        return signup;
    }

    @Test
    public void signupRefusesBadInputThenCreatesTheUserAndAsksForTheOtp() throws Exception {
        // A two-letter name and a confirmation that differs from the password each must get an
        // error on their field.
        SignupActivity signup = signupForm("Al");
        type(signup, R.id.cpswd, "other12");
        click(signup, R.id.btn_signup);
        assertNotNull(((android.widget.TextView) signup.findViewById(R.id.name)).getError());
        assertNotNull(((android.widget.TextView) signup.findViewById(R.id.cpswd)).getError());
        // The refused form must not reach the server, so no user exists yet for the number.
        assertNull(server.store.userByMobile(MOBILE));

        type(signup, R.id.name, "Nina New");
        type(signup, R.id.cpswd, PASSWORD);
        click(signup, R.id.btn_signup);
        OtpActivity otp = next(signup, OtpActivity.class);
        assertEquals(MOBILE, otp.getIntent().getStringExtra("mobile"));
        JSONObject user = server.store.userByMobile(MOBILE);
        assertEquals("Nina New", user.getString("name"));
        // Status "0" marks the new account as not yet verified.
        assertEquals("0", user.getString("status"));

        // not verified yet: the server refuses the log-in
        LoginActivity login = launch();
        type(login, R.id.username, MOBILE);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.btn_login);
        waitFor("the refusal", () -> latestToast().startsWith("Your account is not active"));
    }

    @Test
    public void otpFromTheSmsVerifiesTheNewUserWhoCanThenLogIn() throws Exception {
        SignupActivity signup = signupForm("Nina New");
        click(signup, R.id.btn_signup);
        OtpActivity otp = next(signup, OtpActivity.class);
        JSONObject user = server.store.userByMobile(MOBILE);

        String issued = user.getString("otp");
        // Chooses a code that surely differs from the issued one, so verification must fail.
        type(otp, R.id.otp, issued.equals("1111") ? "2222" : "1111");
        click(otp, R.id.ver);
        waitFor("the refusal", () -> "Something went wrong..".equals(latestToast()));

        click(otp, R.id.resend);
        waitFor("the new code", () -> "OTP sent to your number".equals(latestToast()));
        // Read after the resend, because the server replaces the stored code.
        String resent = user.getString("otp");

        // the host's part: the SMS with the code arrives
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The broadcast carries one PDU; the 3gpp format makes it read as a GSM message.
        sms.putExtra("pdus", new Object[]{smsPdu("Hi PAY", "Your Hi PAY Code: " + resent + " is valid for 10 minutes")});
        sms.putExtra("format", "3gpp");
        // SMS delivery is an ordered broadcast, so the app's receiver gets it the same way.
        otp.sendOrderedBroadcast(sms, null);
        waitFor("the code filled in", () -> resent.equals(text(otp, R.id.otp)));

        click(otp, R.id.ver);
        LoginActivity login = next(otp, LoginActivity.class);
        assertEquals("1", user.getString("status"));
        type(login, R.id.username, MOBILE);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.btn_login);
        NavigationHome home = next(login, NavigationHome.class);
        waitFor("the balance", () -> "0.00 SAR".equals(text(home, R.id.hm_bal)));
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, text in the 7-bit default alphabet. */
    static byte[] smsPdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre
        out.write(0x04); // SMS-DELIVER
        byte[] address = pack7(from);
        // The address length counts 4-bit semi-octets: a 6-character sender packs into 6 bytes, so
        // 12 is written.
        out.write(address.length * 2);
        out.write(0xD0); // alphanumeric address
        out.write(address, 0, address.length);
        out.write(0x00); // protocol
        out.write(0x00); // 7-bit default alphabet
        out.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // The user data length counts 7-bit characters, not packed bytes.
        out.write(text.length());
        byte[] body = pack7(text);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static byte[] pack7(String text) {
        // Rounds the bit count up to whole bytes: 6 characters need 42 bits, and (42 + 7) / 8
        // gives 6 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Only the low 7 bits are kept; letters, digits and space have the same codes in the
            // default alphabet as in ASCII.
            int bit = i * 7, c = text.charAt(i) & 0x7F;
            // The low bits of the character go into its first byte; the byte cast drops bits that
            // do not fit.
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // At bit offset 0 or 1 all 7 bits fit in one byte. Example: character 1 starts at bit
            // 7, so 1 bit goes into byte 0 and c >> 1 goes into byte 1.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
