/*
 * Stand-in backend (see StubServer): the card shop. Lists the recharge, data, calling and
 * entertainment cards of the stock seeded from stubs/data/cards.json, and sells recharge, calling
 * and data cards: each sale checks and debits the buyer's balance, takes the card numbers out of
 * the stock and records one transaction per card (service recharge_card, calling_card or
 * data_card) with the fields the card reports read.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class CardRoutes {

    /** The service recorded for a sale of each kind of card. */
    static String service(String kind) {
        return kind.equals("entertainment") ? "entertainment_card" : kind + "_card";
    }

    static void register(StubServer server) {
        Store store = server.store;
        JSONArray cards = store.seed("cards").optJSONArray("cards");

        server.route("rechargecards", r -> list(r, cards, "recharge"));
        server.route("datacards", r -> list(r, cards, "data"));
        server.route("callingcards", r -> list(r, cards, "calling"));

        server.route("redeemcodes", r -> {
            r.user();
            JSONObject details = new JSONObject();
            for (JSONObject card : of(cards, "entertainment", "")) {
                if (!details.has(card.getString("group"))) {
                    details.put(card.getString("group"), new JSONArray());
                }
                details.getJSONArray(card.getString("group")).put(new JSONObject()
                        .put("card", card.getString("card_name")).put("amount", card.getString("amount"))
                        .put("text", card.getString("text")).put("image", server.url() + "/files/" + card.getString("image")));
            }
            if (details.length() == 0) {
                return Store.failed("No cards available");
            }
            return new JSONObject().put("status", "success").put("details", details);
        });

        server.route("purchase_rechargecards_new", r -> purchase(r, cards, "recharge", "calling"));
        server.route("purchase_datacards_new", r -> purchase(r, cards, "data"));
    }

    /** The cards of a kind (of one operator unless operator is empty). */
    private static List<JSONObject> of(JSONArray cards, String kind, String operator) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card.optString("kind").equals(kind) && (operator.isEmpty() || card.optString("operator").equals(operator))) {
                found.add(card);
            }
        }
        return found;
    }

    /** The cards of a kind still in stock, of the operator named by "type" (all when none is). */
    private static JSONObject list(StubServer.Request r, JSONArray cards, String kind) throws Exception {
        r.user();
        JSONArray details = new JSONArray();
        for (JSONObject card : of(cards, kind, r.param("type"))) {
            JSONArray codes = card.getJSONArray("codes");
            if (codes.length() > 0) {
                details.put(new JSONObject().put("text", card.getString("id")).put("card_name", card.getString("card_name"))
                        .put("amount", card.getString("amount")).put("stock", codes.length())
                        .put("image", r.server.url() + "/files/" + card.getString("image")));
            }
        }
        if (details.length() == 0) {
            return Store.failed("No cards available");
        }
        return new JSONObject().put("status", "success").put("details", details);
    }

    /**
     * Sells count (1 to 10) cards of the card whose id is "text", of one of these kinds, at the
     * stock's price; replies with the card numbers, a receipt and one printable slip per card.
     */
    private static JSONObject purchase(StubServer.Request r, JSONArray cards, String... kinds) throws Exception {
        JSONObject user = r.user();
        Store store = r.server.store;
        JSONObject card = null;
        for (String kind : kinds) {
            for (JSONObject candidate : of(cards, kind, "")) {
                if (candidate.getString("id").equals(r.param("text"))) {
                    card = candidate;
                }
            }
        }
        if (card == null) {
            return Store.failed("No such card");
        }
        int count;
        try {
            count = Integer.parseInt(r.param("count").trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1 || count > 10) {
            return Store.failed("Maximum Card count is 10");
        }
        String service = service(card.getString("kind"));
        double price = Double.parseDouble(card.getString("amount"));
        String mobile = r.param("mobile").isEmpty() ? user.optString("mobile") : r.param("mobile");
        synchronized (store) {
            JSONArray codes = card.getJSONArray("codes");
            if (codes.length() < count) {
                return Store.failed("Only " + codes.length() + " " + card.getString("card_name") + " card(s) left");
            }
            store.debit(user, price * count);
            String image = r.server.url() + "/files/" + card.getString("image");
            StringBuilder receipt = new StringBuilder("<b>" + card.getString("card_name") + "</b> (" + card.getString("amount") + " SAR)<br>");
            JSONArray data = new JSONArray();
            String first = codes.getString(0);
            for (int i = 0; i < count; i++) {
                String code = (String) codes.remove(0);
                String serial = store.nextId();
                JSONObject slip = new JSONObject()
                        .put("header", card.getString("card_name") + ":" + card.getString("amount") + " SAR " + card.getString("info") + " Number" + code)
                        .put("body", "To use, dial " + card.getString("dial") + code + "#")
                        .put("footer1", card.getString("card_name") + " - " + card.getString("amount") + " SAR")
                        .put("footer2", "Thank you")
                        .put("serial_no", serial);
                data.put(slip);
                receipt.append("Card Number: ").append(code).append(" Sl. No: ").append(serial).append("<br>");
                JSONObject fields = new JSONObject().put("serial_no", serial)
                        .put("card_name", card.getString("card_name")).put("card_code", code)
                        .put("customer", mobile).put("image", image)
                        .put("commission_applied", Store.round(price * store.commissionRate(user, service) / 100));
                store.record(user, service, price, "1", fields);
            }
            receipt.append("To use, dial ").append(card.getString("dial")).append("&lt;card number&gt;#");
            return Store.success(count + " card(s) purchased")
                    .put("token", r.param("access_token")).put("card", card.getString("card_name"))
                    .put("code", first)
                    .put("mobile", mobile).put("receipt", receipt.toString())
                    .put("image", image).put("image_url", image).put("data", data)
                    .put("balance", Store.money(store.balance(user)));
        }
    }
}
