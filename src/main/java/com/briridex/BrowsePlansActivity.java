/*
 * Lists recharge or DTH plans for the operator and circle passed in by the caller, and returns the
 * amount of the plan the user taps. Choosing a plan type in the spinner calls loadData, and its
 * reply reaches onCompleted, which rebuilds planList and hands it to a new BrowsePlanAdapter.
 * While the screen is resumed, a local broadcast receiver turns push messages into popups. One of
 * these popups lets the user accept or reject a wallet request, which OutwardSync then sends to
 * the server with the stored user id and token.
 */
package com.briridex;

import Adapter.BrowsePlanAdapter;
import Adapter.GeneralFunctions;

import Base.BaseActivity;

import Global.GlobalDeclarations;

import Model.BrowsePlanModel;

import Service.APIResponse;
import Service.HTTPCallback;
import Service.HTTPRequest;
import Service.JsonParser;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.NotificationUtils;

public class BrowsePlansActivity extends BaseActivity implements HTTPCallback {

    /**
     * Last parsed reply from the wallet request call, set in OutwardSync.onPostExecute.
     */
    JSONObject jsonResult;
    private NavUtils NavUtils;

    /**
     * Read from the launching intent; it picks both the spinner's plan-type list and the plans
     * endpoint that loadData calls.
     */
    private boolean isMobile;
    private ListView listView;
    /**
     * The key_ fields are sent to the server as "circle" and "operator"; the value_ fields read
     * beside them are not sent.
     */
    private String key_circle;
    private String key_operator;
    private String value_circle;
    private String value_operator;
    private String mobile_no;
    private BrowsePlanAdapter adapter;
    /**
     * Rebuilt from scratch on every reply in onCompleted, then sorted in setAdapter.
     */
    private ArrayList<BrowsePlanModel> planList;
    private String[] spinnerArray;
    private Spinner spinner_plan_type;
    private String plan_type;
    private SharedPreferences sharedPreferences;
    private String userId;
    private String apiKey;
    ProgressBar progressBar;
    private TextView textToast;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    ConnectionDetector connectionDetector;
    Integer selected_radio_button;
    /**
     * State for the wallet dialog: wallet_request is "1" for accept or "2" for reject, table_id
     * identifies the request named by the push, and type is set to "credit" before OutwardSync
     * sends all three.
     */
    String wallet_request, table_id, type;
    ActionBar actionBar;
    GeneralFunctions generalFunctions;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_plans);

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#009FE3")));
        actionBar.setTitle("Plans");

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        connectionDetector = new ConnectionDetector(this);
        generalFunctions = new GeneralFunctions(this);

        //Broadcast Reciever for Recieving Data from FCM

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    String title = intent.getStringExtra("title");
                    // String.matches tests the whole title as a regular expression, so a title
                    // counts only when it matches the pattern in full. The wallet title also
                    // carries the request id, which is stored in table_id before the dialog opens
                    // so that the dialog can capture it.
                    if (title.matches("HIPAY")) {
                        showDialog2(message);
                    } else if (title.matches("HIPAY-WALLET")) {
                        table_id = intent.getStringExtra("table_id");
                        showDialogWallet(message);
                    } else if (title.matches("HIPAY-WALLET-RESPONSE")) {
                        showDialog2(message);
                    }
                }
            }
        };

        // These preferences supply the user_id and token that OutwardSync sends with a wallet
        // decision.
        sharedPreferences = getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, MODE_PRIVATE);

        Intent i = getIntent();
        //for circle
        key_circle = i.getStringExtra("key_circle");
        value_circle = i.getStringExtra("value_circle");
        //for operator
        key_operator = i.getStringExtra("key_operator");
        value_operator = i.getStringExtra("value_operator");

        mobile_no = i.getStringExtra("mobile_no");
        // Defaults to false, so a caller that omits the extra gets the DTH plan types and the DTH
        // endpoint.
        isMobile = i.getBooleanExtra("isMobile", false);
        if (isMobile == true) {
            spinnerArray = this.getResources().getStringArray(R.array.recharge_plan_types);
        } else {
            spinnerArray = this.getResources().getStringArray(R.array.dth_plan_types);
        }

        textToast = (TextView) findViewById(R.id.text_toast);

        spinner_plan_type = (Spinner) findViewById(R.id.spinner_plan_type);
        // The adapter is set before the selection listener is attached; the first load comes from
        // the spinner reporting its initial selection to that listener.
        setSpinnerData(spinner_plan_type);

        listView = (ListView) findViewById(R.id.list_plan_type);
        listView.setVisibility(View.VISIBLE);

        spinner_plan_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                progressBar.setVisibility(View.VISIBLE);
                // The spinner position maps to plan_type as the position plus one, written as a
                // string: position 0 sends "1" and position 9 sends "10". A position above 9 keeps
                // the previous plan_type.
                switch (i) {
                    case 0:
                        plan_type = "1";
                        break;
                    case 1:
                        plan_type = "2";
                        break;
                    case 2:
                        plan_type = "3";
                        break;
                    case 3:
                        plan_type = "4";
                        break;
                    case 4:
                        plan_type = "5";
                        break;
                    case 5:
                        plan_type = "6";
                        break;
                    case 6:
                        plan_type = "7";
                        break;
                    case 7:
                        plan_type = "8";
                        break;
                    case 8:
                        plan_type = "9";
                        break;
                    case 9:
                        plan_type = "10";
                        break;
                }
                // Each selection sends a fresh request, and onCompleted replaces the whole list
                // rather than adding to it.
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returns the chosen plan's amount to the caller as the "amount" extra with
                // RESULT_OK, then closes.
                final BrowsePlanModel listItem = (BrowsePlanModel) adapterView.getItemAtPosition(i);
                Intent intent = new Intent();
                intent.putExtra("amount", listItem.getAmount());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        /*
         * Take appropriate action for each action item click
         */
        switch (item.getItemId()) {

            // Up navigation also reports RESULT_OK but adds no "amount" extra, so callers have to
            // check for the extra rather than rely on the result code.
            case android.R.id.home:
                setResult(RESULT_OK, new Intent());
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // One unregister call removes the receiver for both filters registered in onResume, so
        // push dialogs only appear while this screen is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Fills the spinner from spinnerArray, so onCreate has to choose the array before calling
     * this.
     */
    private void setSpinnerData(Spinner spinner) {

        /*Create adapter for spinner. The list options are passed in constructor*/
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArray);

        /*Drop down layout style*/
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        /*Set the adapter*/
        spinner.setAdapter(adapter);
    }

    /**
     * Shows a push message in a popup that cannot be cancelled and that only the later button
     * closes. The message is tested for keywords in a fixed order and the first hit wins: the
     * three success words turn it green, the four failure words turn it red, and anything else
     * keeps the layout's color. Example: "failed to complete" is shown green because "complete" is
     * tested first.
     */
    public void showDialog2(String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View myView = null;
        myView = layoutInflater.inflate(R.layout.popup_alert, null);

        Button later = (Button) myView.findViewById(R.id.later);
        TextView ticket = (TextView) myView.findViewById(R.id.ticket);
        if (message.contains("complete")) {
            ticket.setText(message);
            ticket.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(ticket, "complete", "1");
        } else if (message.contains("success")) {
            ticket.setText(message);
            ticket.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(ticket, "success", "1");
        } else if (message.contains("SUCCESS")) {
            ticket.setText(message);
            ticket.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(ticket, "SUCCESS", "1");
        } else if (message.contains("failed")) {
            ticket.setText(message);
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "failed", "0");
        } else if (message.contains("FAILED")) {
            ticket.setText(message);
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "FAILED", "0");
        } else if (message.contains("Failed")) {
            ticket.setText(message);
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "Failed", "0");
        } else if (message.contains("failure")) {
            ticket.setText(message);
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "failure", "0");
        } else {
            ticket.setText(message);
        }
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(myView, 0, 0, 0, 0);
        dialog.show();

    }


    /**
     * Sends plan, operator and circle as the request data to the mobile or DTH plans endpoint.
     * With no connection it only shows a toast and sends nothing; otherwise the reply comes back
     * to onCompleted or onConnectionFailed.
     */
    private void loadData() {
        showProgressBar();
        HashMap<String, String> data = new HashMap<>();
        data.put("plan", plan_type);
        data.put("operator", key_operator);
        data.put("circle", key_circle);
        String url = null;
        if (connectionDetector.isConnectingToInternet()) {
            if (isMobile == true) {
                url = "https://api.example/pay_api/mobileBrowsePlans";
            } else {
                url = GlobalDeclarations.DTH_PLAN_URL;
                url = "https://api.example/pay_api/getDTHBrowsePlans";
            }
            new HTTPRequest(BrowsePlansActivity.this, data, null, HTTPRequest.METHOD.GET, BrowsePlansActivity.this).execute(url);
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionFailed() {
        // Hiding the bar is posted with runOnUiThread because views may only be touched from the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressBar();
            }
        });
    }

    @Override
    public void onCompleted(JSONObject response) {
        // Only a reply with a "status" field changes the screen. "failed" shows the empty text and
        // a toast, and "success" parses "data". Any other status leaves the previous adapter on
        // screen, even though planList has already been replaced.
        hideProgressBar();
        planList = new ArrayList<>();
        if (response.has("status")) {
            String status = response.optString("status");

            if (status.equalsIgnoreCase("failed")) {
                progressBar.setVisibility(View.GONE);
                textToast.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Toast.makeText(this, response.optString("status"), Toast.LENGTH_SHORT).show();
            } else if (status.equalsIgnoreCase("success")) {
                try {
                    // A missing "data" key throws here and lands in the catch below, which shows
                    // the empty text in the same way an empty list does.
                    JSONArray jsonArray = response.getJSONArray("data");
                    Log.e("result", "" + jsonArray);
                    if (jsonArray.length() > 0 && jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject result_object = jsonArray.getJSONObject(i);
                            // Each entry becomes one model. optString gives an empty string for an
                            // absent field instead of failing, and selling_rate is stored as the
                            // talk time.
                            BrowsePlanModel model = new BrowsePlanModel();
                            model.setTalkTime(result_object.optString("selling_rate"));
                            model.setValidity(result_object.optString("validity"));
                            model.setAmount(result_object.optString("amount"));
                            model.setDescription(result_object.optString("description"));
                            planList.add(model);
                        }
                        textToast.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // setAdapter also sorts planList, so it has to run after the list is
                        // complete.
                        setAdapter();
                    } else {
                        planList.clear();
                        setAdapter();
                        textToast.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    planList.clear();
                    setAdapter();
                    textToast.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setAdapter() {

        // A new adapter is built on every call over the current planList. The list is then sorted
        // by BrowsePlanModel's own ordering, which Collections.sort requires that class to define.
        adapter = new BrowsePlanAdapter(this, planList);

        /*SetAdapter to ListView*/
        listView.setAdapter(adapter);

        Collections.sort(planList);
    }

    @Override
    public void onConnectionStarted() {

    }

    /**
     * Asks the user to accept or reject a wallet request that arrived by push. Accept sends status
     * "1" and reject sends "2" through OutwardSync, each only when online; the close icon
     * dismisses the dialog without sending anything.
     */
    public void showDialogWallet(String message) {
        Log.e("success", "2");
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View myView = null;
        myView = layoutInflater.inflate(R.layout.popup_wallet_request, null);

        Button ok = (Button) myView.findViewById(R.id.btn_accept);
        TextView ticket = (TextView) myView.findViewById(R.id.des);
        Button close = (Button) myView.findViewById(R.id.btn_reject);
        ImageButton btn_close = (ImageButton) myView.findViewById(R.id.close);
        ticket.setText(message);

        type = "credit";
        // this dialog answers the request it shows, whatever later pushes set table_id to
        final String request_id = table_id;

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallet_request = "1";
                // Writes this dialog's request id back into the shared field just before
                // OutwardSync reads it.
                table_id = request_id;
                if (connectionDetector.isConnectingToInternet()) {
                    new OutwardSync().execute("https://api.example/pay_api/alter_requests");
                } else {
                    Toast.makeText(BrowsePlansActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallet_request = "2";
                table_id = request_id;
                if (connectionDetector.isConnectingToInternet()) {
                    new OutwardSync().execute("https://api.example/pay_api/alter_requests");
                } else {
                    Toast.makeText(BrowsePlansActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        dialog.setView(myView, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Enlarges every occurrence of textToHighlight to twice its size and colors it red when s is
     * "0", green otherwise. The search resumes one character after each match start, so
     * overlapping matches are found too. Example: for "failed and failed" with "failed", spans go
     * at 0 and 11, then the search from 12 returns -1 and stops. With no occurrence, setText is
     * never called and the text stays as it was.
     */
    public void setHighLightedText(TextView tv, String textToHighlight, String s) {

        String tvt = tv.getText().toString();
        int ofe = tvt.indexOf(textToHighlight, 0);
        Spannable wordToSpan = new SpannableString(tv.getText());
        for (int ofs = 0; ofs < tvt.length() && ofe != -1; ofs = ofe + 1) {
            ofe = tvt.indexOf(textToHighlight, ofs);

            if (ofe == -1)
                break;
            else {
                wordToSpan.setSpan(new RelativeSizeSpan(2f), ofe, ofe + textToHighlight.length(), 0); // set size
                if (s.matches("0")) {
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), ofe, ofe + textToHighlight.length(), 0);// set color
                } else {
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.GREEN), ofe, ofe + textToHighlight.length(), 0);// set color
                }

                tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
            }

        }

    }

    /**
     * Sends the wallet decision in the background behind a modal progress dialog, which is shown
     * in onPreExecute and closed in onPostExecute. It reads wallet_request, type and table_id from
     * the activity when it runs, so those have to be set before execute is called.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog = new ProgressDialog(BrowsePlansActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {
            JsonParser jParser = new JsonParser(BrowsePlansActivity.this);
            JSONObject dataToSend = new JSONObject();
            // When the preferences lack them, user_id falls back to null and the token to an empty
            // string; JSONObject.put with a null value removes the key instead of storing it.
            try {
                dataToSend.put("status", wallet_request);
                dataToSend.put("type", type);
                dataToSend.put("user_id", sharedPreferences.getString("user_id", null));
                dataToSend.put("id", table_id);
                dataToSend.put("access_token", sharedPreferences.getString("token",""));
                dataToSend.put("device_id", generalFunctions.getDeviceID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jParser.OutwardSyncJSON("https://api.example/pay_api/alter_requests", dataToSend);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result_data) {
            super.onPostExecute(result_data);
            prgDialog.dismiss();
            Log.e("result", "" + result_data);
            // A null map means there was no reply at all and gives the generic error toast.
            // Otherwise Status has to name an APIResponse constant, since valueOf throws for any
            // other string. On HTTP_OK the Result text is parsed into jsonResult, and on any other
            // status Result itself is shown as the toast.
            if (result_data != null) {
                String Status = result_data.get("Status");
                String Result = result_data.get("Result");
                if (APIResponse.valueOf(Status) == APIResponse.HTTP_OK) {

                    try {
                        jsonResult = new JSONObject(Result);
                        Log.e("response isss",""+jsonResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BrowsePlansActivity.this, Result, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(BrowsePlansActivity.this, "" + "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
