/*
 * Stand-in backend (see StubServer): wallet requests up and down the chain of users. A user asks
 * the parent for credit (add_wallet_request); the parent accepts or rejects it (alter_requests);
 * the lists show the requests by side (my_* = the user's own, downline_* = those the user answers)
 * and by state.
 *
 * A request in Store.requests: {id, from_id (who asks), to_id (the parent who answers),
 * amount (double), state: "pending" | "unpaid" | "paid" | "rejected", date, approved_date,
 * paid_date, remarks, paid_amount (double, what has been paid back), payment_type}.
 * Accepting moves the amount from the parent's balance to the asker's ("unpaid": the asker owes
 * it until it is paid back); the asker's due is the unpaid rest of such requests. Each of the two
 * balance movements is recorded as store.record(user, "wallet", amount, "success", fields) with
 * the fields the wallet history (ReportRoutes) reads: type ("credit" | "debit" for this user),
 * details (a line of text); and request_id, commission 0.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class WalletRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        server.route("add_wallet_request", r -> {
            JSONObject user = r.user();
            JSONObject parent = store.user(user.optString("parent"));
            double amount = amount(r.param("amount"));
            if (parent == null) {
                return Store.error("You have no parent to ask for credit");
            }
            if (amount <= 0) {
                return Store.error("Invalid amount");
            }
            JSONObject request = new JSONObject();
            request.put("id", store.nextId());
            request.put("from_id", user.getString("user_id"));
            request.put("to_id", parent.getString("user_id"));
            request.put("amount", Store.round(amount));
            request.put("state", "pending");
            request.put("date", Store.now());
            request.put("approved_date", "");
            request.put("paid_date", "");
            request.put("remarks", r.param("remarks"));
            request.put("paid_amount", 0.0);
            synchronized (store) {
                store.requests.add(request);
            }
            return Store.success("Wallet request of " + Store.money(amount) + " SAR sent to " + parent.optString("name"));
        });

        server.route("alter_requests", r -> {
            JSONObject user = r.user();
            synchronized (store) {
                JSONObject request = null;
                for (JSONObject each : store.requests) {
                    if (each.optString("id").equals(r.param("id")) && each.optString("to_id").equals(user.getString("user_id"))) {
                        request = each;
                    }
                }
                if (request == null) {
                    return Store.error("No such request");
                }
                if (!"pending".equals(request.optString("state"))) {
                    return Store.error("This request is already " + request.optString("state"));
                }
                JSONObject asker = store.user(request.getString("from_id"));
                double amount = request.getDouble("amount");
                if ("2".equals(r.param("status"))) {
                    request.put("state", "rejected");
                    return Store.success("Request of " + Store.money(amount) + " SAR from " + asker.optString("name") + " rejected");
                }
                if (!"1".equals(r.param("status"))) {
                    return Store.error("Invalid status");
                }
                store.debit(user, amount);
                store.credit(asker, amount);
                request.put("state", "unpaid");
                request.put("approved_date", Store.now());
                String details = "Wallet request " + request.getString("id") + ": " + Store.money(amount) + " SAR from "
                        + user.optString("name") + " to " + asker.optString("name");
                record(store, user, "debit", details, request);
                record(store, asker, "credit", details, request);
                return Store.success(Store.money(amount) + " SAR credited to " + asker.optString("name"));
            }
        });

        server.route("wallet_requests", r -> {
            JSONObject user = r.user();
            String id = user.getString("user_id");
            JSONArray data = new JSONArray();
            synchronized (store) {
                for (int i = store.requests.size() - 1; i >= 0; i--) {
                    JSONObject request = store.requests.get(i);
                    boolean mine = id.equals(request.optString("from_id"));
                    if (!mine && !id.equals(request.optString("to_id"))) {
                        continue;
                    }
                    JSONObject other = store.user(request.optString(mine ? "to_id" : "from_id"));
                    String amount = Store.money(request.optDouble("amount"));
                    JSONObject row = new JSONObject();
                    row.put("id", request.getString("id"));
                    row.put("is_add", mine ? "0" : "1");
                    row.put("type", mine ? "my_request" : "others_request");
                    row.put("status", status(request));
                    row.put("amount", amount);
                    row.put("requested_date", request.optString("date"));
                    row.put("approved_date", request.optString("approved_date"));
                    row.put("paid_date", request.optString("paid_date"));
                    row.put("is_paid", "paid".equals(request.optString("state")) ? "1" : "0");
                    row.put("payment_type", request.optString("payment_type"));
                    row.put("is_read", "0");
                    row.put("name", other == null ? "" : other.optString("name"));
                    row.put("message", mine ? "You asked " + row.getString("name") + " for " + amount + " SAR"
                            : row.getString("name") + " (" + other.optString("mobile") + ") asks for " + amount + " SAR");
                    data.put(row);
                }
            }
            return new JSONObject().put("status", "success").put("data", data);
        });

        String[] states = {"pending", "unpaid", "paid"};
        for (String state : states) {
            server.route("my_" + state + "_requests", r -> list(store, r.user(), "from_id", state));
            server.route("downline_" + state + "_requests", r -> list(store, r.user(), "to_id", state));
        }
    }

    /** The requests in this state whose side (from_id: the user's own, to_id: the downline's) is the user, newest first. */
    static List<JSONObject> requests(Store store, JSONObject user, String side, String state) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (store) {
            for (int i = store.requests.size() - 1; i >= 0; i--) {
                JSONObject request = store.requests.get(i);
                if (user.optString("user_id").equals(request.optString(side)) && state.equals(request.optString("state"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The list reply of those requests, with their totals. */
    private static JSONObject list(Store store, JSONObject user, String side, String state) throws Exception {
        List<JSONObject> found = requests(store, user, side, state);
        double total = 0, balance = 0;
        JSONArray details = new JSONArray();
        for (JSONObject request : found) {
            JSONObject asker = store.user(request.optString("from_id"));
            double amount = request.optDouble("amount");
            double paid = request.optDouble("paid_amount", 0);
            total += amount;
            balance += amount - paid;
            JSONObject row = new JSONObject();
            row.put("tran_id", request.getString("id"));
            row.put("status", status(request));
            row.put("requested_date", request.optString("date"));
            row.put("approved_date", request.optString("approved_date"));
            row.put("paid_date", request.optString("paid_date"));
            row.put("requested_amount", Store.money(amount));
            row.put("paid_amount", Store.money(paid));
            row.put("balance_amount", Store.money(amount - paid));
            row.put("name", asker == null ? "" : asker.optString("name"));
            row.put("phone", asker == null ? "" : asker.optString("mobile"));
            details.put(row);
        }
        JSONObject data = new JSONObject();
        data.put("total_count", found.size());
        data.put("total_amount", Store.money(total));
        data.put("total_balance", Store.money(balance));
        data.put("details", details);
        return new JSONObject().put("status", true).put("data", data);
    }

    /** What the user still owes on accepted requests (sent as "due" at log-in). */
    static String due(Store store, JSONObject user) {
        double due = 0;
        for (JSONObject request : requests(store, user, "from_id", "unpaid")) {
            due += request.optDouble("amount") - request.optDouble("paid_amount", 0);
        }
        return Store.money(due);
    }

    private static void record(Store store, JSONObject user, String type, String details, JSONObject request) throws Exception {
        JSONObject fields = new JSONObject().put("type", type).put("details", details)
                .put("request_id", request.getString("id")).put("commission", 0.0);
        store.record(user, "wallet", request.getDouble("amount"), "success", fields);
    }

    /** The status word the app compares: pending, approved (unpaid or paid) or rejected. */
    private static String status(JSONObject request) {
        String state = request.optString("state");
        return "unpaid".equals(state) || "paid".equals(state) ? "approved" : state;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
