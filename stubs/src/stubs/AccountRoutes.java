/*
 * Stand-in backend (see StubServer): start-up and account calls: the ads and app version, log-in,
 * the balance, and the files (images, PDFs) this server hands out.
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
            data.put("due", user.optString("due", "0"));
            data.put("count_new", String.valueOf(pendingFor(store, user)));
            for (String service : SERVICES) {
                data.put(service, user.optJSONObject("services") == null ? "1" : user.getJSONObject("services").optString(service, "1"));
            }
            return Store.ok("Login successful").put("data", data);
        });

        // Sign-up from the app (name, mobile, email, password, user_type "retailer"/"distributer"),
        // or a distributor registering a user under itself (its token and user_id, no password): that
        // user is a retailer, active at once, with a password made here and told in the message.
        server.route("user_signup", r -> {
            if (r.param("name").isEmpty() || r.param("mobile").isEmpty()) {
                return new JSONObject().put("status", "failed").put("message", "Name and mobile are required");
            }
            if (store.userByMobile(r.param("mobile")) != null) {
                return new JSONObject().put("status", "failed").put("message", "Mobile number already registered");
            }
            JSONObject parent = r.param("access_token", "token").isEmpty() ? null : r.user();
            String password = parent == null ? r.param("password") : String.valueOf(100000 + new java.util.Random().nextInt(900000));
            if (password.isEmpty()) {
                return new JSONObject().put("status", "failed").put("message", "Password is required");
            }
            JSONObject user = new JSONObject().put("user_id", store.nextId()).put("mobile", r.param("mobile"))
                    .put("password", password).put("name", r.param("name")).put("email", r.param("email"))
                    .put("user_type", r.param("user_type").equals("distributer") ? "2" : "3")
                    .put("parent", parent == null ? "" : parent.getString("user_id")).put("balance", 0.0)
                    .put("product", "2WAY").put("commission_package", "silver").put("status", "1").put("due", "0");
            synchronized (store) {
                store.users.put(user.getString("user_id"), user);
            }
            return new JSONObject().put("status", "success").put("message", parent == null ? "Registered successfully. Please log in."
                    : "User " + user.getString("name") + " registered. Login password: " + password);
        });

        server.route("get_balance", r -> {
            JSONObject user = r.user();
            return Store.ok("Balance").put("balance", String.format(java.util.Locale.US, "%.2f", store.balance(user)));
        });
    }

    /** Wallet requests of the user's downline that wait for the user's answer. */
    static int pendingFor(Store store, JSONObject user) {
        int count = 0;
        for (JSONObject request : store.requests) {
            if (user.optString("user_id").equals(request.optString("to_id")) && "pending".equals(request.optString("state"))) {
                count++;
            }
        }
        return count;
    }
}
