/*
 * Stand-in backend (see StubServer): a distributor's tools: the downline users with their commission
 * and commission package, the commission slab per country (seed stubs/data/distributor.json), the
 * credit given to the downline, and the PIN-to-PIN transfer of balance between users.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DistributorRoutes {

    /** Downline users sent per page of user_management. */
    static final int PAGE = 15;

    static void register(StubServer server) {
        Store store = server.store;

        server.route("user_management", r -> {
            JSONObject me = r.user();
            List<JSONObject> downline = downline(store, me);
            int start = r.param("start").isEmpty() ? 0 : Integer.parseInt(r.param("start"));
            JSONArray users = new JSONArray();
            for (int i = start; i < downline.size() && i < start + PAGE; i++) {
                JSONObject user = downline.get(i);
                users.put(new JSONObject()
                        .put("user_id", user.getString("user_id"))
                        .put("name", user.optString("name"))
                        .put("phone", user.optString("mobile"))
                        .put("commission_gained", Store.money(commission(store, user)))
                        .put("commission_package", user.optString("commission_package"))
                        .put("otp_status", user.optString("status", "1"))
                        .put("wallet", Store.money(store.balance(user))));
            }
            JSONArray packages = new JSONArray();
            JSONObject seeded = store.seed("users").optJSONObject("packages");
            for (Iterator<String> ids = seeded.keys(); ids.hasNext(); ) {
                String id = ids.next();
                packages.put(new JSONObject().put("id", id).put("package_name", id));
            }
            return new JSONObject().put("status", "success").put("users", users).put("commission_package", packages);
        });

        server.route("commission_gained", r -> {
            JSONObject user = downlineUser(store, r.user(), r.param("id"));
            return new JSONObject().put("status", "success").put("commission", Store.money(commission(store, user)));
        });

        server.route("alter_commission_mapping", r -> {
            JSONObject user = downlineUser(store, r.user(), r.param("commi_user_id"));
            if (!store.seed("users").getJSONObject("packages").has(r.param("package_id"))) {
                return Store.error("No such commission package");
            }
            user.put("commission_package", r.param("package_id"));
            return Store.success("Commission package of " + user.optString("name") + " changed to " + r.param("package_id"));
        });

        server.route("my_commission", r -> {
            JSONObject me = r.user();
            JSONArray slabs = store.seed("distributor").getJSONObject("slabs").optJSONArray(r.param("country_code"));
            JSONArray details = new JSONArray();
            for (int i = 0; slabs != null && i < slabs.length(); i++) {
                JSONObject slab = slabs.getJSONObject(i);
                details.put(new JSONObject().put("value", slab.getString("value"))
                        .put("comm", String.valueOf(slab.getJSONObject("comm").optDouble(me.optString("commission_package"), 0)))
                        .put("type", slab.getString("type")));
            }
            return new JSONObject().put("status", "success").put("details", details);
        });

        server.route("credit_list", r -> {
            JSONObject me = r.user();
            JSONArray data = new JSONArray();
            for (JSONObject request : store.requests) {
                String state = request.optString("state");
                if (me.getString("user_id").equals(request.optString("to_id")) && (state.equals("unpaid") || state.equals("paid"))) {
                    JSONObject from = store.user(request.optString("from_id"));
                    data.put(new JSONObject().put("id", request.opt("id"))
                            .put("name", from == null ? "" : from.optString("name"))
                            .put("amount", Store.money(request.getDouble("amount")))
                            .put("paid_amount", Store.money(request.optDouble("paid_amount", 0)))
                            .put("status", "approved")
                            .put("is_paid", state.equals("paid") ? "1" : "0")
                            .put("requested_date", request.optString("date"))
                            .put("approved_date", request.optString("approved_date"))
                            .put("paid_date", request.optString("paid_date"))
                            .put("message", request.optString("remarks")));
                }
            }
            return new JSONObject().put("status", "success").put("data", data);
        });

        server.route("pin_to_pin", r -> {
            JSONObject sender = r.user();
            JSONObject receiver = store.userByMobile(r.param("receiver_mobile"));
            if (receiver == null) {
                receiver = store.user(r.param("receiver_mobile"));
            }
            if (receiver == null || receiver == sender) {
                return Store.failed("No such receiver");
            }
            double amount;
            try {
                amount = Double.parseDouble(r.param("amount"));
                store.debit(sender, amount);
            } catch (NumberFormatException e) {
                return Store.failed("Invalid amount");
            } catch (StubServer.Reply refused) {
                return Store.failed(((JSONObject) refused.body).optString("message"));
            }
            store.credit(receiver, amount);
            JSONObject fields = new JSONObject().put("from_id", sender.getString("user_id")).put("to_id", receiver.getString("user_id"))
                    .put("sender_name", sender.optString("name")).put("receiver_name", receiver.optString("name"))
                    .put("receiver_mobile", receiver.optString("mobile")).put("commission", 0);
            store.record(sender, "transfer", amount, "success", fields);
            store.record(receiver, "transfer", amount, "success", fields);
            return Store.success("SAR " + Store.money(amount) + " transferred to "
                    + receiver.optString("name") + " (" + receiver.optString("mobile") + ")");
        });
    }

    /** The users whose parent is the user, in the order they were added. */
    static List<JSONObject> downline(Store store, JSONObject user) {
        List<JSONObject> downline = new ArrayList<>();
        for (JSONObject other : store.users.values()) {
            if (user.optString("user_id").equals(other.optString("parent"))) {
                downline.add(other);
            }
        }
        return downline;
    }

    /** The user of this id under the parent, or an "error" reply. */
    private static JSONObject downlineUser(Store store, JSONObject parent, String id) throws Exception {
        JSONObject user = store.user(id);
        if (user == null || !parent.getString("user_id").equals(user.optString("parent"))) {
            throw new StubServer.Reply(Store.error("No such user in your downline"));
        }
        return user;
    }

    /** All the commission the user has earned on the sales recorded. */
    private static double commission(Store store, JSONObject user) throws Exception {
        double sum = 0;
        for (JSONObject tx : store.transactions(user.getString("user_id"), null, null)) {
            sum += tx.optDouble("commission", 0);
        }
        return sum;
    }
}
