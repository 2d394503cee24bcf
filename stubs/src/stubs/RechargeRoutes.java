/*
 * Stand-in backend (see StubServer): Indian mobile recharge, DTH recharge, landline and electricity
 * bills. Operators (with their prices in SAR per INR), circles, number prefixes and plans come from
 * stubs/data/recharge.json. A payment converts the INR amount to SAR (bills add the surcharge, 5
 * more above Rs 1000), debits that from the balance and records it for the reports (ReportRoutes).
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

class RechargeRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        JSONObject seed = store.seed("recharge");
        JSONObject operators = seed.optJSONObject("operators");

        // the operator (key of the list of the type asked) and circle of a number, from its prefix
        server.route("verify_mobile_no", r -> {
            String mobile = r.param("mobile").replaceAll("\\D", "");
            mobile = mobile.length() > 10 ? mobile.substring(mobile.length() - 10) : mobile;
            JSONObject found = mobile.length() == 10 ? seed.getJSONObject("prefixes").optJSONObject(mobile.substring(0, 4)) : null;
            String type = r.param("type").isEmpty() ? "prepaid" : r.param("type");
            for (Iterator<String> keys = operators.keys(); found != null && keys.hasNext(); ) {
                String key = keys.next();
                JSONObject operator = operators.getJSONObject(key);
                if (operator.getString("name").equals(found.getString("operator")) && types(operator).contains("\"" + type + "\"")) {
                    return new JSONObject().put("status", "success").put("operator", key).put("circle", found.getString("circle"));
                }
            }
            return Store.failed("Operator not found for this number");
        });

        server.route("getCommissionValue", r -> {
            r.user();
            JSONObject operator = operators.optJSONObject(r.param("operator_id"));
            if (operator == null) {
                return Store.fail("Invalid operator");
            }
            return Store.ok("Sell price").put("sellprice", String.valueOf(operator.getDouble("sellprice")));
        });

        server.route("mobileBrowsePlans", r -> plans(seed.getJSONArray("plans"), r));
        server.route("getDTHBrowsePlans", r -> plans(seed.getJSONArray("dth_plans"), r));

        server.route("indianRecharge", r -> pay(store, r, "india"));
        server.route("dthRecharge", r -> pay(store, r, "dth"));
        server.route("landlineBill", r -> pay(store, r, "landline"));
        server.route("electricityBill", r -> pay(store, r, "electricity"));
    }

    static String types(JSONObject operator) {
        return String.valueOf(operator.optJSONArray("types"));
    }

    /** The plans of the operator and type ("plan"), for every circle or the circle asked. */
    static JSONObject plans(JSONArray all, StubServer.Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject plan = all.getJSONObject(i);
            String circle = plan.optString("circle");
            if (plan.getString("operator").equals(r.param("operator")) && plan.getString("plan").equals(r.param("plan", "plantype"))
                    && (circle.isEmpty() || circle.equals(r.param("circle")))) {
                data.put(new JSONObject().put("amount", plan.getString("amount")).put("validity", plan.getString("validity"))
                        .put("selling_rate", plan.getString("talktime")).put("talktime", plan.getString("talktime"))
                        .put("description", plan.getString("description")));
            }
        }
        return new JSONObject().put("status", "success").put("data", data).put("response", data);
    }

    /**
     * A payment of service ("india", "dth", "landline" or "electricity"): checks the number, the
     * operator (and circle) and the amount, debits the SAR price and records it.
     */
    static JSONObject pay(Store store, StubServer.Request r, String service) throws Exception {
        JSONObject user = r.user();
        JSONObject seed = store.seed("recharge");
        String number = r.param("number").trim();
        double amount;
        try {
            amount = Double.parseDouble(r.param("amount"));
        } catch (NumberFormatException e) {
            return Store.fail("Invalid amount");
        }
        JSONObject fields = new JSONObject().put("number", number).put("inr_amount", amount);
        double rate;
        boolean bill = !service.equals("dth");
        if (service.equals("electricity")) {
            String consumer = r.param("consumer").trim();
            if (number.isEmpty() || consumer.length() != 13) {
                return Store.fail("Invalid account or consumer number");
            }
            rate = seed.getDouble("ksebprice");
            fields.put("consumerno", consumer).put("sectionno", number);
        } else {
            String type = service.equals("india") ? r.param("post_pre") : service;
            JSONObject operator = seed.getJSONObject("operators").optJSONObject(r.param("key_operator"));
            if (operator == null || !types(operator).contains("\"" + type + "\"")) {
                return Store.fail("Invalid operator");
            }
            if (number.isEmpty() || (service.equals("india") && !number.matches("\\d{10}"))) {
                return Store.fail("Invalid number");
            }
            fields.put("operator", operator.getString("name"));
            if (service.equals("india")) {
                String circle = seed.getJSONObject("circles").optString(r.param("key_circle"));
                if (circle.isEmpty()) {
                    return Store.fail("Invalid circle");
                }
                fields.put("circle", circle).put("type", type).put("recharge_type", r.param("recharge_type"));
                bill = type.equals("postpaid");
            }
            rate = operator.getDouble("sellprice");
        }
        double surcharge = bill ? seed.getDouble("surcharge") + (amount > 1000 ? 5 : 0) : 0;
        double sar = Store.round((amount + surcharge) * rate);
        fields.put("aed_rate", String.valueOf(rate));
        store.debit(user, sar);
        JSONObject tx = store.record(user, service, sar, "success", fields);
        String what = service.equals("india") || service.equals("dth") ? "Recharge" : "Bill payment";
        return Store.ok(what + " of Rs " + r.param("amount") + " for " + number + " successful")
                .put("txid", tx.getString("id"))
                .put("amount", Store.money(sar))
                .put("balance", Store.money(store.balance(user)));
    }
}
