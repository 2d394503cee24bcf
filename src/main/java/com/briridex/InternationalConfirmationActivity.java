package com.briridex;

import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import helper.ConnectionDetector;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Confirms an international or UAE top-up: shows the number, operator, plan, the amount received
 * and the price, sends the top-up on Confirm and shows its result. Done hands back the caller's
 * "uae_type" after a top-up went through (so the host returns home on "2"); Cancel, Back or Done
 * after a refusal hand back type "back", so the caller's screen keeps what was typed.
 * The plan browser's pages send an empty number, country and operator: those come from the
 * preferences that the international screen stored before opening the browser.
 */
public class InternationalConfirmationActivity extends AppCompatActivity {

    TextView details, result;
    Button pay, cancel, done;
    Bundle extras;
    SharedPreferences sharedPreferences;
    String number, iso_code, provider_code, operator_name;
    boolean recharged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        details = (TextView) findViewById(R.id.confirm_details);
        result = (TextView) findViewById(R.id.confirm_result);
        pay = (Button) findViewById(R.id.confirm_pay);
        cancel = (Button) findViewById(R.id.confirm_cancel);
        done = (Button) findViewById(R.id.confirm_done);
        sharedPreferences = getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);

        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        number = orPreference(extras.getString("number"), "MobileNo");
        iso_code = orPreference(extras.getString("iso_code"), "Country");
        provider_code = orPreference(extras.getString("provider_code"), "ProviderCode");
        operator_name = extras.getString("operator_name", "");
        if (operator_name.isEmpty() || operator_name.equals("operator_name")) {
            operator_name = provider_code;
        }
        String plan = extras.getString("plan", "");
        details.setText("Number : " + extras.getString("country_code", "") + " " + number
                + "\nOperator : " + operator_name
                + "\nPlan : " + (plan.isEmpty() ? extras.getString("DefaultDisplayText", "") : plan)
                + "\nAmount : " + extras.getString("amount", "") + " " + extras.getString("ciso", "")
                + "\nYou pay : " + extras.getString("send_value", "") + " " + extras.getString("currency", ""));

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new ConnectionDetector(InternationalConfirmationActivity.this).isConnectingToInternet()) {
                    pay.setEnabled(false);
                    recharge();
                } else {
                    Toast.makeText(InternationalConfirmationActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private String orPreference(String value, String key) {
        return value == null || value.isEmpty() ? sharedPreferences.getString(key, "") : value;
    }

    /**
     * Sends the top-up. The server checks the product and the amount, debits the price from the
     * balance and records the top-up for the reports.
     */
    void recharge() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.CustomDialog);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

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
        data.put("user_id", sharedPreferences.getString("user_id", null));
        data.put("access_token", sharedPreferences.getString("token", ""));
        data.put("device_id", new GeneralFunctions(this).getDeviceID());
        new HTTPRequest2(this, data, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
            @Override
            public void onCompleted(JSONObject response) {
                progressDialog.dismiss();
                recharged = response.optString("status").equals("true");
                if (recharged) {
                    result.setText(response.optString("message") + "\nTransaction ID : " + response.optString("txid")
                            + "\nBalance : " + response.optString("balance"));
                } else {
                    result.setText(response.optString("message"));
                }
                showResult();
            }

            @Override
            public void onConnectionStarted() {
            }

            @Override
            public void onConnectionFailed() {
                // HTTPRequest2 calls this from its worker thread too.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        result.setText("An error occured please try again .");
                        showResult();
                    }
                });
            }
        }).execute("https://api-host.example/Hipay_api/internationalTopup");
    }

    private void showResult() {
        result.setVisibility(View.VISIBLE);
        done.setVisibility(View.VISIBLE);
        pay.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        if (recharged) {
            data.putExtra("type", "done");
            data.putExtra("uae_type", extras.getString("uae_type", ""));
            setResult(RESULT_OK, data);
        } else {
            data.putExtra("type", "back");
            setResult(RESULT_CANCELED, data);
        }
        super.onBackPressed();
    }
}
