package com.briridex;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Confirms an international or UAE top-up: shows the number, operator, plan, the amount received
 * and the price, sends the top-up on Confirm and shows its result. Done hands back the caller's
 * "uae_type" after a top-up went through (so the host returns home on "2"); Cancel, Back or Done
 * after a refusal hand back type "back", so the caller's screen keeps what was typed.
 * The plan browser's pages send an empty number, country and operator: those come from the
 * preferences that the international screen stored before opening the browser.
 */
public class InternationalConfirmationActivity extends ConfirmationActivity {

    String number, iso_code, provider_code, operator_name;

    @Override
    String details() {
        number = orPreference(extras.getString("number"), "MobileNo");
        iso_code = orPreference(extras.getString("iso_code"), "Country");
        provider_code = orPreference(extras.getString("provider_code"), "ProviderCode");
        operator_name = extras.getString("operator_name", "");
        if (operator_name.isEmpty() || operator_name.equals("operator_name")) {
            operator_name = provider_code;
        }
        String plan = extras.getString("plan", "");
        return "Number : " + extras.getString("country_code", "") + " " + number
                + "\nOperator : " + operator_name
                + "\nPlan : " + (plan.isEmpty() ? extras.getString("DefaultDisplayText", "") : plan)
                + "\nAmount : " + extras.getString("amount", "") + " " + extras.getString("ciso", "")
                + "\nYou pay : " + extras.getString("send_value", "") + " " + extras.getString("currency", "");
    }

    private String orPreference(String value, String key) {
        return value == null || value.isEmpty() ? sharedPreferences.getString(key, "") : value;
    }

    @Override
    String url() {
        return "https://api-host.example/Hipay_api/internationalTopup";
    }

    /**
     * What the top-up sends. The server checks the product and the amount, debits the price from the
     * balance and records the top-up for the reports.
     */
    @Override
    HashMap<String, String> payment() {
        HashMap<String, String> data = new HashMap<>();
        data.put("number", number);
        data.put("amount", extras.getString("amount"));
        data.put("SkuCode", extras.getString("sk"));
        data.put("send_value", extras.getString("send_value"));
        data.put("currency", extras.getString("currency"));
        data.put("ciso", extras.getString("ciso"));
        data.put("country_code", extras.getString("country_code"));
        data.put("iso_code", iso_code);
        data.put("provider_code", provider_code);
        data.put("operator_name", operator_name);
        data.put("plan", extras.getString("plan", extras.getString("DefaultDisplayText")));
        return data;
    }

    @Override
    String receipt(JSONObject response) {
        return response.optString("message") + "\nTransaction ID : " + response.optString("txid")
                + "\nBalance : " + response.optString("balance");
    }
}
