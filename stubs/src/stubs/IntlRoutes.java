/*
 * Stand-in backend (see StubServer): international and UAE top-ups. Products, prices, operator
 * look-ups and browse plans come from stubs/data/intl.json; a product's price in the send currency
 * is its receive amount divided by the rate of its country (receive units per send unit). A top-up
 * checks the product and the amount, debits the price and records it as service "international"
 * or "uae".
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

class IntlRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        JSONObject seed = store.seed("intl");

        server.route("getProducts", r -> {
            JSONObject provider = seed.getJSONObject("providers").optJSONObject(r.param("provider"));
            JSONArray items = new JSONArray();
            JSONArray quick = new JSONArray();
            if (provider != null && provider.getString("iso").equals(r.param("iso"))) {
                items = products(seed, r.param("provider"));
                JSONObject country = seed.getJSONObject("countries").getJSONObject(provider.getString("iso"));
                JSONArray amounts = provider.optJSONArray("quick");
                for (int i = 0; amounts != null && i < amounts.length(); i++) {
                    quick.put(option(amounts.getDouble(i), country.getString("currency"), country.getDouble("rate")));
                }
            }
            return new JSONObject().put("products", new JSONObject().put("Items", items)).put("quick_options", quick);
        });

        // amount is the send value: answers what it buys
        server.route("estimatePriceReverse", r -> estimate(seed, r, true));
        // amount is the receive value: answers what it costs
        server.route("estimatePrices", r -> estimate(seed, r, false));

        server.route("internationalLookup", r -> {
            String mob = r.param("mob");
            JSONObject lookup = seed.getJSONObject("lookup");
            String best = null;
            for (Iterator<String> keys = lookup.keys(); keys.hasNext(); ) {
                String prefix = keys.next();
                if (mob.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null) {
                return new JSONObject().put("status", "error").put("message", "Operator not found");
            }
            JSONObject found = lookup.getJSONObject(best);
            return new JSONObject().put("status", "success").put("op1", found.getString("op1")).put("op2", found.getString("op2"));
        });

        server.route("fetch_inter_browse_plans", r -> {
            JSONObject provider = seed.getJSONObject("providers").optJSONObject(r.param("provider"));
            JSONObject plans = seed.getJSONObject("browse").optJSONObject(r.param("provider"));
            JSONObject data = new JSONObject();
            for (String tab : new String[]{"top_up", "data", "bundle"}) {
                JSONArray list = new JSONArray();
                if (plans != null && provider.getString("iso").equals(r.param("region"))) {
                    JSONObject country = seed.getJSONObject("countries").getJSONObject(provider.getString("iso"));
                    JSONArray seeded = plans.getJSONArray(tab);
                    for (int i = 0; i < seeded.length(); i++) {
                        list.put(browsePlan(seeded.getJSONObject(i), country));
                    }
                }
                data.put(tab, list);
            }
            return new JSONObject().put("status", "success").put("data", data);
        });

        server.route("uaeProductsNew", r -> {
            JSONObject uae = seed.getJSONObject("uae");
            JSONArray seeded = uae.optJSONArray(r.param("provider"));
            JSONArray details = new JSONArray();
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                JSONObject product = new JSONObject(seeded.getJSONObject(i).toString());
                JSONArray amounts = (JSONArray) product.remove("quick");
                JSONArray quick = new JSONArray();
                for (int j = 0; amounts != null && j < amounts.length(); j++) {
                    quick.put(option(amounts.getDouble(j), "AED", uae.getDouble("rate")));
                }
                // a product seeded without "quick" comes without "quick_option"
                details.put(amounts == null ? product : product.put("quick_option", quick));
            }
            return new JSONObject().put("status", seeded == null ? "error" : "success").put("details", details);
        });

        server.route("getProviderMobile", r -> {
            String mobile = r.param("mobile");
            String provider = mobile.length() < 2 ? null : seed.getJSONObject("uae_prefixes").optString(mobile.substring(0, 2), null);
            if (provider == null) {
                return new JSONObject().put("status", "error").put("message", "Operator not found");
            }
            return new JSONObject().put("status", "success").put("provider", provider);
        });

        // The operators' prepaid plan pages that the UAE screen shows
        StubServer.Handler planPage = r -> {
            String operator = r.name.equals("pay-as-you-go") ? "DU" : "ET";
            StringBuilder page = new StringBuilder("<html><body><h3>" + operator + " prepaid plans</h3><ul>");
            JSONArray products = seed.getJSONObject("uae").getJSONArray(operator);
            for (int i = 0; i < products.length(); i++) {
                page.append("<li>").append(products.getJSONObject(i).getString("text")).append("</li>");
            }
            return page.append("</ul></body></html>").toString();
        };
        server.route("pay-as-you-go", planPage);
        server.route("mobile_prepaid_catalogue.jsp", planPage);

        server.route("internationalTopup", r -> {
            JSONObject user = r.user();
            JSONObject sku = sku(seed, r.param("SkuCode"));
            if (sku == null) {
                return Store.fail("Invalid product");
            }
            if (r.param("number").trim().isEmpty()) {
                return Store.fail("Provide a mobile number");
            }
            double amount;
            try {
                amount = Double.parseDouble(r.param("amount").trim());
            } catch (NumberFormatException e) {
                return Store.fail("Invalid amount");
            }
            if (amount < sku.getDouble("min") - 0.001 || amount > sku.getDouble("max") + 0.001) {
                return Store.fail("Invalid amount");
            }
            double price = Store.round(amount / sku.getDouble("rate"));
            store.debit(user, price);
            boolean uae = sku.getString("iso").equals("AE");
            JSONObject fields = new JSONObject()
                    .put("number", r.param("number").trim())
                    .put("operator", r.param("operator_name", "provider_code"))
                    .put("circle", sku.getString("country"))
                    .put("provider_code", sku.getString("provider"))
                    .put("SkuCode", r.param("SkuCode"))
                    .put("plan", r.param("plan"))
                    .put("receive_amount", amount)
                    .put("receive_currency", sku.getString("currency"));
            JSONObject tx = store.record(user, uae ? "uae" : "international", price, "success", fields);
            return Store.ok("Recharge successful").put("txid", tx.getString("id")).put("amount", price)
                    .put("balance", Store.money(store.balance(user)));
        });
    }

    /** The products of an international operator: one per fixed amount and one ranged, ranged first when it has quick options. */
    static JSONArray products(JSONObject seed, String providerCode) throws JSONException {
        JSONObject provider = seed.getJSONObject("providers").getJSONObject(providerCode);
        JSONObject country = seed.getJSONObject("countries").getJSONObject(provider.getString("iso"));
        String currency = country.getString("currency");
        double rate = country.getDouble("rate");
        JSONArray range = country.getJSONArray("range");
        JSONObject ranged = item(providerCode + "_OPEN", num(range.getDouble(0)) + "-" + num(range.getDouble(1)) + " " + currency,
                range.getDouble(0), range.getDouble(1), currency, rate, seed.getString("send_currency"));
        JSONArray items = new JSONArray();
        if (provider.has("quick")) {
            items.put(ranged);
        }
        JSONArray fixed = country.getJSONArray("fixed");
        for (int i = 0; i < fixed.length(); i++) {
            double value = fixed.getDouble(i);
            items.put(item(providerCode + "_" + num(value), num(value) + " " + currency, value, value, currency, rate, seed.getString("send_currency")));
        }
        if (!provider.has("quick")) {
            items.put(ranged);
        }
        return items;
    }

    static JSONObject item(String sku, String text, double min, double max, String currency, double rate, String sendCurrency) throws JSONException {
        return new JSONObject().put("SkuCode", sku).put("DefaultDisplayText", text).put("ValidityPeriodIso", "P30D")
                .put("Minimum", value(min, currency, rate, sendCurrency))
                .put("Maximum", value(max, currency, rate, sendCurrency));
    }

    static JSONObject value(double receive, String currency, double rate, String sendCurrency) throws JSONException {
        return new JSONObject().put("ReceiveValue", num(receive)).put("SendValue", num(Store.round(receive / rate)))
                .put("ReceiveCurrencyIso", currency).put("SendCurrencyIso", sendCurrency);
    }

    /** A quick option: receive amount, and its price. */
    static JSONObject option(double receive, String currency, double rate) throws JSONException {
        return new JSONObject().put("text", num(receive) + " " + currency).put("sendValue", num(Store.round(receive / rate)))
                .put("receiveValue", num(receive)).put("iso", currency);
    }

    /** A browse plan with all its keys; a fixed plan's min_rate and max_rate are its price. */
    static JSONObject browsePlan(JSONObject seeded, JSONObject country) throws JSONException {
        JSONObject plan = new JSONObject(seeded.toString());
        int amount = plan.getInt("amount");
        String price = num(Store.round(amount / country.getDouble("rate")));
        plan.put("accept_value", plan.optInt("accept_value", 0));
        plan.put("min_rate", plan.optString("min_rate", price));
        plan.put("max_rate", plan.optString("max_rate", price));
        plan.put("label", plan.optString("label", amount + " " + country.getString("currency")));
        return plan;
    }

    /**
     * The product of a SkuCode, from the international products, the browse plans or the UAE
     * products: {provider, iso, country, currency, rate, min, max} with min/max the receive amounts
     * allowed.
     */
    static JSONObject sku(JSONObject seed, String code) throws JSONException {
        JSONObject uae = seed.getJSONObject("uae");
        for (String operator : new String[]{"DU", "ET"}) {
            JSONArray products = uae.getJSONArray(operator);
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                if (p.getString("SkuCode").equals(code)) {
                    return new JSONObject().put("provider", p.getString("main")).put("iso", "AE").put("country", "UAE").put("currency", "AED")
                            .put("rate", uae.getDouble("rate")).put("min", p.getDouble("minimum")).put("max", p.getDouble("maximum"));
                }
            }
        }
        String providerCode = code.contains("_") ? code.substring(0, code.indexOf('_')) : "";
        JSONObject provider = seed.getJSONObject("providers").optJSONObject(providerCode);
        if (provider == null) {
            return null;
        }
        JSONObject country = seed.getJSONObject("countries").getJSONObject(provider.getString("iso"));
        JSONObject found = new JSONObject().put("provider", providerCode).put("iso", provider.getString("iso")).put("country", country.getString("name"))
                .put("currency", country.getString("currency")).put("rate", country.getDouble("rate"));
        JSONArray items = products(seed, providerCode);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("SkuCode").equals(code)) {
                return found.put("min", item.getJSONObject("Minimum").getDouble("ReceiveValue"))
                        .put("max", item.getJSONObject("Maximum").getDouble("ReceiveValue"));
            }
        }
        JSONObject browse = seed.getJSONObject("browse").optJSONObject(providerCode);
        for (String tab : new String[]{"top_up", "data", "bundle"}) {
            JSONArray plans = browse == null ? new JSONArray() : browse.getJSONArray(tab);
            for (int i = 0; i < plans.length(); i++) {
                JSONObject plan = browsePlan(plans.getJSONObject(i), country);
                if (plan.getString("SkuCode").equals(code)) {
                    boolean ranged = plan.getInt("accept_value") == 1;
                    return found.put("min", ranged ? plan.getDouble("min_rate") : plan.getInt("amount"))
                            .put("max", ranged ? plan.getDouble("max_rate") : plan.getInt("amount"));
                }
            }
        }
        return null;
    }

    /**
     * Answers an estimate in the shape the app reads: Items[0] with ResultCode "1" and Price, or
     * ResultCode "0" and ErrorCodes. reverse: amount is the send value, else the receive value.
     */
    static JSONObject estimate(JSONObject seed, StubServer.Request r, boolean reverse) throws JSONException {
        JSONObject sku = sku(seed, r.param("SkuCode"));
        JSONObject item = new JSONObject();
        String error = null;
        double receive = 0;
        if (sku == null) {
            error = "ProductNotFound";
        } else if (r.param("amount").trim().isEmpty()) {
            // nothing to estimate yet: no price and no error
            return new JSONObject().put("Items", new JSONArray().put(item.put("ResultCode", "0").put("ErrorCodes", new JSONArray())));
        } else {
            try {
                double amount = Double.parseDouble(r.param("amount").trim());
                receive = reverse ? Store.round(amount * sku.getDouble("rate")) : amount;
                if (receive < sku.getDouble("min") - 0.001 || receive > sku.getDouble("max") + 0.001) {
                    error = "AmountOutOfRange";
                }
            } catch (NumberFormatException e) {
                error = "InvalidAmount";
            }
        }
        if (error == null) {
            item.put("ResultCode", "1").put("ErrorCodes", new JSONArray())
                    .put("Price", value(receive, sku.getString("currency"), sku.getDouble("rate"), seed.getString("send_currency")));
        } else {
            item.put("ResultCode", "0").put("ErrorCodes", new JSONArray().put(new JSONObject().put("Code", error)));
        }
        return new JSONObject().put("Items", new JSONArray().put(item));
    }

    /** A number as the app shows it: 500, 6.71. */
    static String num(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }
}
