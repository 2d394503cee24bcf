/*
 * Stand-in backend (see StubServer): start-up and account calls: the ads and app version, log-in,
 * the balance, the files (images, PDFs) this server hands out, sign-up with its OTP, the password
 * change and complaints to support.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

class AccountRoutes {

    /** The service flags that log-in hands to the app (SessionManager keys); "0" hides a service. */
    static final String[] SERVICES = {"indian_recharge", "data_cards", "recharge_cards", "international_recharges",
            "entertainment_cards", "dth", "calling_cards", "landline", "electricity", "mobile_transfer"};

    static void register(StubServer server) {
        Store store = server.store;

        server.route("ads", r -> {
            JSONObject seed = store.seed("ads");
            JSONArray ads = new JSONArray();
            JSONArray seeded = seed.optJSONArray("ads");
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                JSONObject ad = new JSONObject(seeded.getJSONObject(i).toString());
                ad.put("image", server.url() + "/files/" + ad.getString("image"));
                ads.put(ad);
            }
            return new JSONObject().put("version", seed.optString("version", "1.0")).put("ads", ads);
        });

        server.route("files/", r -> {
            File file = new File(new File(Store.DATA, "files"), r.name);
            if (!file.isFile()) {
                throw new StubServer.Reply(Store.fail("No such file"));
            }
            return Files.readAllBytes(file.toPath());
        });

        server.route("login", r -> {
            JSONObject user = store.userByMobile(r.param("mobile", "username", "user_name"));
            if (user == null || !user.optString("password").equals(r.param("password"))) {
                return Store.fail("Invalid mobile number or password");
            }
            if (!"1".equals(user.optString("status", "1"))) {
                return Store.fail("Your account is not active. Please verify your mobile number.");
            }
            JSONObject data = new JSONObject();
            data.put("user_id", user.getString("user_id"));
            data.put("token", store.newToken(user));
            data.put("mobile", user.getString("mobile"));
            data.put("name", user.optString("name"));
            data.put("user_type", user.optString("user_type"));
            data.put("product", user.optString("product"));
            data.put("currency", "SAR");
            data.put("flash", store.seed("ads").optString("flash"));
            data.put("flash1", store.seed("ads").optString("flash1"));
            data.put("due", WalletRoutes.due(store, user));
            data.put("surcharge", store.seed("recharge").optString("surcharge", "0"));
            data.put("ksebprice", store.seed("recharge").optString("ksebprice", "0"));
            data.put("count_new", String.valueOf(WalletRoutes.requests(store, user, "to_id", "pending").size()));
            for (String service : SERVICES) {
                data.put(service, user.optJSONObject("services") == null ? "1" : user.getJSONObject("services").optString(service, "1"));
            }
            return Store.ok("Login successful").put("data", data);
        });

        server.route("get_balance", r -> {
            JSONObject user = r.user();
            return Store.ok("Balance").put("balance", Store.money(store.balance(user)));
        });

        // Sign-up from the app (with a password and user_type "retailer"/"distributer") and a user
        // registered by a logged-in distributor (with the distributor's token, no password: the
        // new retailer's password is made here and told in the reply). A sign-up waits for its
        // mobile's OTP (verifyOTP); a registered user is active at once under the distributor.
        server.route("user_signup", r -> {
            String mobile = r.param("mobile");
            if (r.param("name").length() < 3 || mobile.length() < 4 || !r.param("email").contains("@")) {
                return Store.fail("Enter a name, a mobile number and a valid email");
            }
            if (store.userByMobile(mobile) != null) {
                return Store.fail("This mobile number is already registered");
            }
            JSONObject parent = r.param("access_token").isEmpty() ? null : r.user();
            String password = parent == null ? r.param("password") : String.valueOf(100000 + RANDOM.nextInt(900000));
            if (password.length() < 4) {
                return Store.fail("Enter a password of at least 4 characters");
            }
            JSONObject user = new JSONObject();
            user.put("user_id", store.nextId());
            user.put("mobile", mobile);
            user.put("password", password);
            user.put("name", r.param("name"));
            user.put("email", r.param("email"));
            user.put("user_type", parent == null && r.param("user_type").startsWith("distribut") ? "2" : "3");
            user.put("parent", parent == null ? "" : parent.getString("user_id"));
            user.put("balance", 0.0);
            user.put("product", "2WAY");
            user.put("commission_package", "bronze");
            user.put("status", parent == null ? "0" : "1");
            if (parent == null) {
                user.put("otp", newOtp());
            }
            synchronized (store) {
                store.users.put(user.getString("user_id"), user);
            }
            return Store.success(parent == null ? "Registered. The OTP is sent to " + mobile
                    : "User " + user.getString("name") + " registered. Login password: " + password);
        });

        // The OTP of a new user's mobile (kept on the user as "otp"); the right one makes the user active.
        server.route("verifyOTP", r -> {
            JSONObject user = store.userByMobile(r.param("mobile"));
            if (user == null || !user.has("otp") || !user.getString("otp").equals(r.param("otp"))) {
                return Store.fail("Invalid OTP");
            }
            user.remove("otp");
            user.put("status", "1");
            return Store.ok("Mobile number verified");
        });

        server.route("resendOTP", r -> {
            JSONObject user = store.userByMobile(r.param("mobile"));
            if (user == null || "1".equals(user.optString("status"))) {
                return Store.fail("No sign-up waits for this number");
            }
            user.put("otp", newOtp());
            return Store.ok("OTP sent");
        });

        server.route("change_password", r -> {
            JSONObject user = r.user();
            if (!user.optString("password").equals(r.param("old_password"))) {
                return Store.fail("Current password is wrong");
            }
            if (r.param("new_password").length() < 4) {
                return Store.fail("Enter a new password of at least 4 characters");
            }
            user.put("password", r.param("new_password"));
            return Store.ok("Password changed");
        });

        // A complaint to support, kept on the user as "complaints" with its ticket number.
        server.route("complaint_registration", r -> {
            JSONObject user = store.userForToken(r.param("access_token"));
            if (user == null) {
                return new JSONObject().put("status", "error").put("response", "Please log in again");
            }
            if (r.param("message").trim().isEmpty()) {
                return new JSONObject().put("status", "error").put("response", "Complaint field can not be empty");
            }
            JSONObject complaint = new JSONObject().put("ticket", store.nextId()).put("message", r.param("message"))
                    .put("username", r.param("username")).put("date", Store.now());
            user.append("complaints", complaint);
            return Store.ok("Your complaint is registered. Ticket number " + complaint.getString("ticket"));
        });
    }

    private static final java.util.Random RANDOM = new java.util.Random();

    /** A new 4-digit OTP, the form the app's SMS reader takes. */
    static String newOtp() {
        return String.valueOf(1000 + RANDOM.nextInt(9000));
    }
}
