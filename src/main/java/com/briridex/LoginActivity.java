/*
 * Signs the user in. Saved credentials fill the form, and the request is sent only after the
 * fields are checked and the device is online. The screen is its own HTTPRequest2 callback. On
 * success it stores the session in MY_PREFERENCE and the feature switches in SessionManager, saves
 * or clears the remember-me values in loginPrefs, then opens NavigationHome and finishes.
 */
package com.briridex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import Adapter.GeneralFunctions;
import Global.GlobalDeclarations;
import Service.HTTPCallback;
import Service.HTTPRequest2;
import helper.ConnectionDetector;

public class LoginActivity extends AppCompatActivity implements HTTPCallback {

    EditText username, password;
    CheckBox remember;
    Button login_button;
    TextView signup_link, version;
    ConnectionDetector cd;
    GeneralFunctions gnfn;
    SharedPreferences loginPreferences;
    String s_username, s_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        remember = (CheckBox) findViewById(R.id.remember);
        login_button = (Button) findViewById(R.id.btn_login);
        signup_link = (TextView) findViewById(R.id.link_signup);
        version = (TextView) findViewById(R.id.version);
        username.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);
        password.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);

        cd = new ConnectionDetector(this);
        gnfn = new GeneralFunctions(this);
        // loginPrefs holds only the remember-me values and is kept apart from the session
        // preferences.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);

        Intent intent = getIntent();
        if (intent.getStringExtra("version") != null) {
            version.setText("Version " + intent.getStringExtra("version"));
        }
        if (loginPreferences.getBoolean("saveLogin", false)) {
            username.setText(loginPreferences.getString("username", ""));
            password.setText(loginPreferences.getString("password", ""));
            remember.setChecked(true);
        }
        // Applied after the saved login, so a passed mobile number replaces the remembered
        // username but keeps the remembered password.
        if (intent.getStringExtra("mobile") != null) {
            username.setText(intent.getStringExtra("mobile"));
        }

        signup_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_username = username.getText().toString().trim();
                // Both values are trimmed, and the trimmed password is what gets sent and later
                // stored.
                s_password = password.getText().toString().trim();
                // Checks run in order and the first one that fails stops the rest, so no request
                // leaves with an empty field.
                if (s_username.isEmpty()) {
                    username.setError("Enter your mobile number");
                } else if (s_password.isEmpty()) {
                    password.setError("Enter your password");
                } else if (!cd.isConnectingToInternet()) {
                    Toast.makeText(LoginActivity.this, GlobalDeclarations.NO_INTERNET, Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("mobile", s_username);
                    data.put("password", s_password);
                    data.put("device_id", gnfn.getDeviceID());
                    // Disabled to stop a second submit; both onCompleted and onConnectionFailed
                    // turn it back on.
                    login_button.setEnabled(false);
                    new HTTPRequest2(LoginActivity.this, data, null, HTTPRequest2.METHOD.POST, LoginActivity.this).execute(GlobalDeclarations.LOGIN_URL);
                }
            }
        });
    }

    @Override
    public void onConnectionStarted() {

    }

    @Override
    public void onConnectionFailed() {
        // HTTPRequest2 may call this from its worker thread, so the view changes are moved to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login_button.setEnabled(true);
                Toast.makeText(LoginActivity.this, "Connection Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCompleted(JSONObject response) throws JSONException {
        Log.e("login", "" + response);
        login_button.setEnabled(true);
        // The match ignores case. A missing status gives "" and takes the failure path, which
        // shows the message field.
        if (!response.optString("status").equalsIgnoreCase("true")) {
            Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
            return;
        }
        // data, user_id, token, mobile and user_type are required, and getJSONObject and getString
        // throw JSONException when any is missing. The other fields fall back to a default.
        JSONObject data = response.getJSONObject("data");

        // surcharge and ksebprice default to "0" because the confirmation screens parse them with
        // Double.parseDouble. An unparsable value makes them show "-" as the price.
        getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString("user_id", data.getString("user_id"))
                .putString("token", data.getString("token"))
                .putString("USERNAME", data.getString("mobile"))
                .putString("PASSWORD", s_password)
                .putString("BPNAME", data.optString("product"))
                .putString("user_type", data.getString("user_type"))
                .putString("name", data.optString("name"))
                .putString("CURRENCY", data.optString("currency"))
                .putString("flash", data.optString("flash"))
                .putString("flash1", data.optString("flash1"))
                .putString("surcharge", data.optString("surcharge", "0"))
                .putString("ksebprice", data.optString("ksebprice", "0"))
                .apply();

        SessionManager session = new SessionManager(this);
        session.setToken(data.getString("token"));
        // A feature switch missing from the reply defaults to "1".
        session.setIndianrechargeStatus(data.optString("indian_recharge", "1"));
        session.setDatacardStatus(data.optString("data_cards", "1"));
        session.setRechargecardStatus(data.optString("recharge_cards", "1"));
        session.setIntrnationalrechargeStatus(data.optString("international_recharges", "1"));
        session.setEntcardStatus(data.optString("entertainment_cards", "1"));
        session.setDthStatus(data.optString("dth", "1"));
        session.setCallingcardStatus(data.optString("calling_cards", "1"));
        session.setLandlineStatus(data.optString("landline", "1"));
        session.setElectricityStatus(data.optString("electricity", "1"));
        session.setMobiletransferStatus(data.optString("mobile_transfer", "1"));

        SharedPreferences.Editor login = loginPreferences.edit();
        // Unticking clears every key, saveLogin included, so the next launch starts with empty
        // fields.
        if (remember.isChecked()) {
            login.putBoolean("saveLogin", true).putString("username", s_username).putString("password", s_password);
        } else {
            login.clear();
        }
        login.apply();

        Intent intent = new Intent(this, NavigationHome.class);
        // Missing counts default to "0" so the home screen always receives a value.
        intent.putExtra("count_new", data.optString("count_new", "0"));
        intent.putExtra("due", data.optString("due", "0"));
        startActivity(intent);
        finish();
    }
}
