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
 * Confirms an Indian mobile recharge, a DTH recharge or a landline bill (extra "dth": "recharge",
 * "dth" or "landline"): shows the number, operator, amount and the SAR to be paid, sends the payment
 * on Confirm and shows its result. Done after a payment hands back type "done" (the form goes home);
 * Cancel, Back or Done after a refusal hand back type "back", so the form keeps what was typed.
 */
public class ConfirmationActivity extends AppCompatActivity {

    TextView details, result;
    Button pay, cancel, done;
    Bundle extras;
    SharedPreferences sharedPreferences;
    boolean paid = false;

    /** What is paid: "recharge", "dth", "landline" or "electricity". */
    String service() {
        return extras.getString("dth", "recharge");
    }

    /** SAR per INR: the rate the form fetched for the operator. */
    String conversion() {
        return extras.getString("conversion");
    }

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

        details.setText(details());

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new ConnectionDetector(ConfirmationActivity.this).isConnectingToInternet()) {
                    pay.setEnabled(false);
                    submit();
                } else {
                    Toast.makeText(ConfirmationActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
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

    String details() {
        String text = "Number : " + extras.getString("number", "")
                + "\nOperator : " + extras.getString("value_operator", "");
        if (service().equals("recharge")) {
            text += "\nCircle : " + extras.getString("value_circle", "")
                    + "\nType : " + extras.getString("post_pre", "");
            if ("prepaid".equals(extras.getString("post_pre"))) {
                text += "0".equals(extras.getString("recharge_type")) ? " top-up" : " other";
            }
        }
        return text + "\nAmount : Rs " + extras.getString("amount", "") + "\nYou pay : SAR " + sar();
    }

    /**
     * The SAR to pay, as the form previews it: bills (postpaid, landline, electricity) add the
     * surcharge, 5 more above Rs 1000; prepaid and DTH recharges convert the amount alone.
     */
    String sar() {
        try {
            double amount = Double.parseDouble(extras.getString("amount", "").trim());
            double surcharge = 0;
            if (service().equals("landline") || service().equals("electricity") || "postpaid".equals(extras.getString("post_pre"))) {
                surcharge = Double.parseDouble(sharedPreferences.getString("surcharge", "0")) + (amount > 1000 ? 5 : 0);
            }
            return String.format("%.2f", (amount + surcharge) * Double.parseDouble(conversion()));
        } catch (Exception e) {
            return "-";
        }
    }

    String url() {
        switch (service()) {
            case "dth":
                return "https://recharge-service.example/Hipay_api/dthRecharge";
            case "landline":
                return "https://recharge-service.example/Hipay_api/landlineBill";
            case "electricity":
                return "https://billing-service.example/Hipay_api/electricityBill";
            default:
                return "https://recharge-service.example/Hipay_api/indianRecharge";
        }
    }

    /** What the payment sends besides the user's session. */
    HashMap<String, String> payment() {
        HashMap<String, String> data = new HashMap<>();
        for (String key : new String[]{"number", "amount", "consumer", "key_operator", "key_circle", "post_pre", "recharge_type"}) {
            if (extras.getString(key) != null) {
                data.put(key, extras.getString(key));
            }
        }
        return data;
    }

    /** The result shown after a payment went through. */
    String receipt(JSONObject response) {
        return response.optString("message") + "\nTransaction ID : " + response.optString("txid")
                + "\nPaid : SAR " + response.optString("amount") + "\nBalance : " + response.optString("balance");
    }

    /**
     * Sends the payment. The server checks the operator and the amount, debits the SAR price from
     * the balance and records the payment for the reports.
     */
    void submit() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.CustomDialog);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> data = payment();
        data.put("user_id", sharedPreferences.getString("user_id", null));
        data.put("access_token", sharedPreferences.getString("token", ""));
        data.put("device_id", new GeneralFunctions(this).getDeviceID());
        new HTTPRequest2(this, data, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
            @Override
            public void onCompleted(JSONObject response) {
                progressDialog.dismiss();
                paid = response.optString("status").equals("true");
                result.setText(paid ? receipt(response) : response.optString("message"));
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
        }).execute(url());
    }

    void showResult() {
        result.setVisibility(View.VISIBLE);
        done.setVisibility(View.VISIBLE);
        pay.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("type", paid ? "done" : "back");
        if (paid) {
            // the caller's uae_type comes back, so the host returns home on "2"
            data.putExtra("uae_type", extras.getString("uae_type", ""));
        }
        setResult(paid ? RESULT_OK : RESULT_CANCELED, data);
        super.onBackPressed();
    }
}
