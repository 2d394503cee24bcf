/*
 * Stand-in backend (see StubServer): the reports. Each is computed from what the store holds for the
 * user in the date range asked for: the sales, transfers and wallet movements it recorded
 * (store.transactions).
 *
 * What each report reads from a recorded transaction (store.record(user, service, amount, status,
 * fields)), so the sellers record these fields:
 * - every sale: service, amount (SAR debited), status ("success", "failed", "pending", "reversed";
 *   "1", "0", "2" are read alike), commission, date, id (all set by record itself).
 * - "india", "dth", "landline", "international", "uae" (recharge histories, all-report):
 *   number, operator (operator name), circle (or country).
 * - "electricity": consumerno, sectionno (account number), inr_amount (the bill in INR) and
 *   aed_rate (SAR per INR); without them the report shows amount at a rate of 1.
 * - "recharge_card", "data_card", "voip", "calling_card", "entertainment_card": card_name,
 *   card_code, serial_no, customer (the buyer's mobile, may be empty); count (cards sold, default 1);
 *   header, body, footer1, footer2 (the card slip, printed and shared from the report) when the
 *   seller has them.
 * - "transfer" (PIN-to-PIN, one record for each of the two users): from_id, to_id, sender_name,
 *   receiver_name, receiver_mobile.
 * - "wallet" (a balance movement of a wallet request, recorded by WalletRoutes): type ("credit" or
 *   "debit" for this user), details.
 * The wallet history lists every movement of the user's balance: the sales (debits), the transfers
 * (credit when to_id is the user) and the "wallet" records.
 * The VOIP and data card reports share the app's URL (datacards_report), so it lists both services.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ReportRoutes {

    static final String[] SALES = {"india", "dth", "landline", "electricity", "international", "uae",
            "recharge_card", "data_card", "calling_card", "entertainment_card", "voip"};
    static final String[] CARDS = {"recharge_card", "data_card", "calling_card", "entertainment_card", "voip"};
    static final int PAGE = 20;

    static void register(StubServer server) {
        Store store = server.store;
        Map<String, byte[]> pdfs = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

        server.route("getIndianRechargeHistory", r -> recharges(store, r, "india"));
        server.route("getInternationalRechargeHistory", r ->
                recharges(store, r, "UAE".equalsIgnoreCase(r.param("country")) ? "uae" : "international"));
        server.route("getDthHistory", r -> recharges(store, r, "dth"));
        server.route("landline_history", r -> recharges(store, r, "landline"));

        server.route("electricity_history", r -> {
            JSONArray rows = new JSONArray();
            List<String> lines = new ArrayList<>();
            for (JSONObject tx : store.transactions(r.user().getString("user_id"), r.param("from"), r.param("to"), "electricity")) {
                double inr = tx.optDouble("inr_amount", tx.getDouble("amount"));
                JSONObject row = new JSONObject();
                row.put("amount", Store.money(inr));
                row.put("date", tx.getString("date"));
                row.put("consumerno", tx.optString("consumerno"));
                row.put("sectionno", tx.optString("sectionno"));
                row.put("user_txid", tx.getString("id"));
                row.put("status", word(tx));
                row.put("aed_rate", tx.optString("aed_rate", String.valueOf(tx.getDouble("amount") / (inr == 0 ? 1 : inr))));
                row.put("commission_applied", Store.money(tx.getDouble("commission")));
                rows.put(row);
                lines.add(tx.getString("date") + "  " + row.getString("consumerno") + "  INR " + row.getString("amount") + "  " + row.getString("status"));
            }
            return list(rows).put("path", pdf(server, pdfs, "Electricity report " + r.param("from") + " to " + r.param("to"), lines));
        });

        server.route("datacards_report", r -> cards(server, pdfs, r, "Data cards", "data_card", "voip"));
        server.route("rechargecards_report", r -> cards(server, pdfs, r, "Recharge cards", "recharge_card"));
        server.route("redeemcodes_report", r -> cards(server, pdfs, r, "Entertainment cards", "entertainment_card"));
        server.route("callingcards_report", r -> cards(server, pdfs, r, "Calling cards", "calling_card"));

        server.route("reports/", r -> {
            byte[] pdf = pdfs.get(r.name);
            if (pdf == null) {
                throw new StubServer.Reply(Store.fail("No such report"));
            }
            return pdf;
        });

        // every sale of the range, newest first, PAGE rows from the offset start
        server.route("rechargeHistory_new", r -> {
            List<JSONObject> sales = store.transactions(r.user().getString("user_id"), r.param("from"), r.param("to"), SALES);
            Collections.reverse(sales);
            int start = Math.max(0, Integer.parseInt(r.param("start").isEmpty() ? "0" : r.param("start")));
            JSONArray rows = new JSONArray();
            for (int i = start; i < sales.size() && i < start + PAGE; i++) {
                JSONObject tx = sales.get(i);
                JSONObject row = recharge(tx);
                // a card's header has the purchase slip's form: the card's name, and the code right after "Number"
                String header = isCard(tx)
                        ? tx.optString("card_name") + ":" + Store.money(tx.getDouble("amount")) + " SAR " + label(tx) + " Number" + row.getString("number")
                        : label(tx) + ":" + Store.money(tx.getDouble("amount")) + " SAR " + (tx.optString("service").equals("electricity") ? "Consumer" : "Mobile")
                        + " Number " + row.getString("number");
                String body = "Trn Id : " + tx.getString("id") + "<br>Date : " + tx.getString("date") + "<br>Status : " + word(tx).toUpperCase(Locale.US);
                String footer = "Thank you for choosing us";
                row.put("count", tx.optString("count", "1"));
                row.put("header", header);
                row.put("body", body);
                row.put("footer", footer);
                row.put("receipt", header + "<br>" + body + "<br>" + footer);
                rows.put(row);
            }
            return new JSONObject().put("status", "success").put("details", rows);
        });

        server.route("pin_to_pin_transfer_history", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject tx : store.transactions(r.user().getString("user_id"), r.param("from"), r.param("to"), "transfer")) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"sender_name", "receiver_name", "from_id", "to_id", "receiver_mobile", "date", "id"}) {
                    row.put(key, tx.optString(key));
                }
                row.put("amount", Store.money(tx.getDouble("amount")));
                row.put("status", word(tx));
                row.put("commission", Store.money(tx.getDouble("commission")));
                rows.put(row);
            }
            return list(rows);
        });

        server.route("wallet_history", r -> {
            String userId = r.user().getString("user_id");
            JSONArray rows = new JSONArray();
            for (JSONObject tx : store.transactions(userId, r.param("from"), r.param("to"))) {
                if (code(tx).equals("0")) {
                    continue; // a failed sale moved no money
                }
                String service = tx.getString("service");
                boolean credit = service.equals("wallet") ? tx.optString("type").equals("credit")
                        : service.equals("transfer") && userId.equals(tx.optString("to_id"));
                String details = service.equals("wallet") ? tx.optString("details")
                        : !service.equals("transfer") ? label(tx) + " " + tx.optString("number", tx.optString("card_name"))
                        : credit ? "Transfer from " + tx.optString("sender_name") : "Transfer to " + tx.optString("receiver_name");
                rows.put(new JSONObject().put("id", tx.getString("id")).put("date", tx.getString("date")).put("details", details.trim())
                        .put("type", credit ? "credit" : "debit").put("amount", Store.money(tx.getDouble("amount")))
                        .put("commission", Store.money(tx.getDouble("commission"))));
            }
            return list(rows);
        });

        // the day report of user_id (the app sends no token here): its own sales by service, and the
        // sales of its downline by user
        server.route("day_report", r -> {
            JSONObject user = store.user(r.param("user_id"));
            if (user == null) {
                return Store.fail("No such user");
            }
            String from = r.param("from_date"), to = r.param("to_date");
            Map<String, double[]> own = new LinkedHashMap<>();
            for (JSONObject tx : store.transactions(user.getString("user_id"), from, to, SALES)) {
                if (code(tx).equals("1")) {
                    add(own, label(tx), tx);
                }
            }
            Map<String, double[]> downline = new LinkedHashMap<>();
            for (JSONObject child : DistributorRoutes.downline(store, user)) {
                double[] sum = new double[3];
                downline.put(child.optString("name"), sum);
                for (JSONObject tx : store.transactions(child.getString("user_id"), from, to, SALES)) {
                    if (code(tx).equals("1")) {
                        add(downline, child.optString("name"), tx);
                    }
                }
            }
            JSONObject header = new JSONObject().put("company", user.optString("name"))
                    .put("merchant_id", user.getString("user_id")).put("date_time", Store.now());
            JSONObject data = summary(own).put("header", header);
            data.put("distibutor", summary(downline));
            return new JSONObject().put("status", "success").put("data", data);
        });
    }

    /** A recharge history: the user's records of the service in the range. */
    static JSONObject recharges(Store store, StubServer.Request r, String service) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject tx : store.transactions(r.user().getString("user_id"), r.param("from"), r.param("to"), service)) {
            rows.put(recharge(tx));
        }
        return list(rows);
    }

    /** A row of a recharge history or of the all-report; status is a code: "0" failed, "1" success, "2" pending, "3" reversed. */
    static JSONObject recharge(JSONObject tx) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("tran_id", tx.getString("id"));
        row.put("date", tx.getString("date"));
        row.put("number", tx.optString("number", tx.optString("card_code", tx.optString("consumerno"))));
        row.put("provider", tx.optString("operator", tx.optString("card_name", label(tx))));
        row.put("circle", tx.optString("circle", tx.optString("country")));
        row.put("amount", Store.money(tx.getDouble("amount")));
        row.put("commission", Store.money(tx.getDouble("commission")));
        row.put("status", code(tx));
        return row;
    }

    /** A card report of these services, with the PDF of its rows at path. */
    static JSONObject cards(StubServer server, Map<String, byte[]> pdfs, StubServer.Request r, String title, String... services) throws Exception {
        JSONArray rows = new JSONArray();
        List<String> lines = new ArrayList<>();
        for (JSONObject tx : server.store.transactions(r.user().getString("user_id"), r.param("from"), r.param("to"), services)) {
            JSONObject row = new JSONObject();
            String name = tx.optString("card_name", label(tx));
            String amount = Store.money(tx.getDouble("amount"));
            row.put("card_name", name);
            row.put("card_code", tx.optString("card_code"));
            row.put("serial_no", tx.optString("serial_no"));
            row.put("customer", tx.optString("customer"));
            row.put("date", tx.getString("date"));
            row.put("amount", amount);
            row.put("commission_applied", Store.money(tx.getDouble("commission")));
            row.put("header", tx.optString("header", name + ":" + amount + " SAR Card Number " + tx.optString("card_code")));
            row.put("body", tx.optString("body", name + "<br>Card Number : " + tx.optString("card_code") + "<br>Date : " + tx.getString("date")));
            row.put("footer1", tx.optString("footer1", "Trn Id : " + tx.getString("id")));
            row.put("footer2", tx.optString("footer2", "Thank you for choosing us"));
            rows.put(row);
            lines.add(tx.getString("date") + "  " + name + "  " + tx.optString("card_code") + "  SAR " + amount);
        }
        return list(rows).put("path", pdf(server, pdfs, title + " report " + r.param("from") + " to " + r.param("to"), lines));
    }

    /** A list reply; the app's screens read the rows under "details" or "records", so both are sent. */
    static JSONObject list(JSONArray rows) throws JSONException {
        return new JSONObject().put("status", "success").put("details", rows).put("records", rows);
    }

    /** Adds the sale to the sum (amount, commission, quantity) kept under name. */
    static void add(Map<String, double[]> sums, String name, JSONObject tx) throws JSONException {
        double[] sum = sums.get(name);
        if (sum == null) {
            sums.put(name, sum = new double[3]);
        }
        sum[0] += tx.getDouble("amount");
        sum[1] += tx.getDouble("commission");
        sum[2] += Integer.parseInt(tx.optString("count", "1"));
    }

    /** The day report rows ("results") of the sums and their totals ("footer"). */
    static JSONObject summary(Map<String, double[]> sums) throws JSONException {
        JSONArray results = new JSONArray();
        double[] total = new double[3];
        for (Map.Entry<String, double[]> entry : sums.entrySet()) {
            results.put(line(entry.getKey(), entry.getValue()));
            for (int i = 0; i < 3; i++) {
                total[i] += entry.getValue()[i];
            }
        }
        return new JSONObject().put("results", results).put("footer", line("Total", total));
    }

    static JSONObject line(String name, double[] sum) throws JSONException {
        return new JSONObject().put("name", name).put("amount", Store.money(sum[0])).put("commission", Store.money(sum[1]))
                .put("quantity", String.valueOf((int) sum[2]));
    }

    /** The status of a record as the all-report codes it: "0" failed, "1" success, "2" pending, "3" reversed. */
    static String code(JSONObject tx) {
        String status = tx.optString("status").toLowerCase(Locale.US);
        switch (status) {
            case "success": case "1": return "1";
            case "failed": case "0": return "0";
            case "pending": case "2": return "2";
            default: return "3";
        }
    }

    static String word(JSONObject tx) {
        return new String[]{"failed", "success", "pending", "reversed"}[Integer.parseInt(code(tx))];
    }

    static boolean isCard(JSONObject tx) {
        return java.util.Arrays.asList(CARDS).contains(tx.optString("service"));
    }

    static String label(JSONObject tx) {
        switch (tx.optString("service")) {
            case "india": return "Indian Recharge";
            case "dth": return "DTH";
            case "landline": return "Landline";
            case "electricity": return "Electricity";
            case "international": return "International Recharge";
            case "uae": return "UAE Recharge";
            case "recharge_card": return "Recharge Card";
            case "data_card": return "Data Card";
            case "calling_card": return "Calling Card";
            case "entertainment_card": return "Entertainment Card";
            case "voip": return "VOIP";
            default: return tx.optString("service");
        }
    }

    /** Makes a one-page PDF of the title and lines, served under reports/, and returns its URL. */
    static String pdf(StubServer server, Map<String, byte[]> pdfs, String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 40 800 Td 16 TL\n");
        text.append('(').append(pdfText(title)).append(") Tj T*\n");
        for (String line : lines) {
            text.append('(').append(pdfText(line)).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        String name = "report" + server.store.nextId() + ".pdf";
        pdfs.put(name, out.toByteArray());
        return server.url() + "/reports/" + name;
    }

    private static String pdfText(String line) {
        return line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
