/*
 * Stand-in backend's state (see StubServer): users with their balances, log-in tokens, the dated
 * record of every sale and money movement, and the wallet requests; seeded from stubs/data.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** Folder of the seed files; the project's stubs/data unless the stub.data property names another. */
    static final File DATA = new File(System.getProperty("stub.data", "stubs/data"));

    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** Every sale, transfer and payment, oldest first: each has id, user_id, service, amount, status, commission, date. */
    public final List<JSONObject> transactions = new ArrayList<>();
    /** Wallet requests, oldest first. */
    public final List<JSONObject> requests = new ArrayList<>();
    private final Map<String, JSONObject> seeds = new LinkedHashMap<>();
    private int sequence = 1000;

    Store() throws JSONException {
        JSONArray seeded = seed("users").optJSONArray("users");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject user = seeded.getJSONObject(i);
            users.put(user.getString("user_id"), user);
        }
    }

    /** The seed file stubs/data/NAME.json (read once; an empty object when there is none). */
    public synchronized JSONObject seed(String name) {
        JSONObject seed = seeds.get(name);
        if (seed == null) {
            File file = new File(DATA, name + ".json");
            try {
                seed = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
            } catch (Exception e) {
                throw new IllegalStateException("bad seed file " + file, e);
            }
            seeds.put(name, seed);
        }
        return seed;
    }

    public synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    public synchronized JSONObject userByMobile(String mobile) {
        for (JSONObject user : users.values()) {
            if (user.optString("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    public JSONObject user(String userId) {
        return users.get(userId);
    }

    /** A new token for the user; later calls bring it as access_token. */
    public synchronized String newToken(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("user_id"));
        return token;
    }

    public synchronized JSONObject userForToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    public synchronized double balance(JSONObject user) {
        return user.optDouble("balance", 0);
    }

    /** Takes amount from the user's balance, or answers "Insufficient balance" when it is short. */
    public synchronized void debit(JSONObject user, double amount) throws JSONException {
        if (amount <= 0) {
            throw new StubServer.Reply(fail("Invalid amount"));
        }
        if (balance(user) < amount) {
            throw new StubServer.Reply(fail("Insufficient balance"));
        }
        user.put("balance", round(balance(user) - amount));
    }

    public synchronized void credit(JSONObject user, double amount) throws JSONException {
        user.put("balance", round(balance(user) + amount));
    }

    /** The user's commission in percent for a service, from the user's commission package. */
    public double commissionRate(JSONObject user, String service) {
        JSONObject packages = seed("users").optJSONObject("packages");
        JSONObject rates = packages == null ? null : packages.optJSONObject(user.optString("commission_package"));
        return rates == null ? 0 : rates.optDouble(service, rates.optDouble("default", 0));
    }

    /**
     * Records a dated transaction of the user, with the commission of the user's package, and returns
     * it. fields add to (or override) what is recorded.
     */
    public synchronized JSONObject record(JSONObject user, String service, double amount, String status, JSONObject fields) throws JSONException {
        JSONObject tx = new JSONObject();
        tx.put("id", nextId());
        tx.put("user_id", user.getString("user_id"));
        tx.put("service", service);
        tx.put("amount", amount);
        tx.put("status", status);
        tx.put("commission", round(amount * commissionRate(user, service) / 100));
        tx.put("date", now());
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tx.put(key, fields.get(key));
            }
        }
        transactions.add(tx);
        return tx;
    }

    /** The user's transactions of these services (all when none is named) dated from..to, both days included. */
    public synchronized List<JSONObject> transactions(String userId, String from, String to, String... services) throws JSONException {
        Date start = day(from, false);
        Date end = day(to, true);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject tx : transactions) {
            if (userId != null && !userId.equals(tx.optString("user_id"))) {
                continue;
            }
            if (services.length > 0 && !java.util.Arrays.asList(services).contains(tx.optString("service"))) {
                continue;
            }
            Date date = parse(tx.optString("date"));
            if ((start != null && date.before(start)) || (end != null && date.after(end))) {
                continue;
            }
            found.add(tx);
        }
        return found;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "MM/dd/yyyy"};

    /** A date in any of the forms the app sends (yyyy-MM-dd, dd-MM-yyyy, dd/MM/yyyy, ...); null when blank. */
    public static Date parse(String text) throws JSONException {
        if (text == null || text.trim().isEmpty() || text.equals("null")) {
            return null;
        }
        for (String format : FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setLenient(false);
            try {
                Date date = parser.parse(text.trim());
                if (format.startsWith("yyyy") || !text.trim().matches("^\\d{4}.*")) {
                    return date;
                }
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        throw new StubServer.Reply(fail("Invalid date: " + text));
    }

    /** The start (or, with end, the last millisecond) of the day of text. */
    private static Date day(String text, boolean end) throws JSONException {
        Date date = parse(text);
        if (date == null) {
            return null;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        try {
            Date start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
            return end ? new Date(start.getTime() + 24L * 3600 * 1000 - 1) : start;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    public static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    public static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", "false").put("message", message);
    }

    public static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", "true").put("message", message);
    }

    /** The "status": "success" reply of the routes that answer in that form. */
    public static JSONObject success(String message) throws JSONException {
        return new JSONObject().put("status", "success").put("message", message);
    }

    /** The "status": "error" reply, with the message also under "response". */
    public static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message).put("response", message);
    }

    public static JSONObject failed(String message) throws JSONException {
        return new JSONObject().put("status", "failed").put("message", message);
    }

    /** An amount as the replies send it: 12.50. */
    public static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
