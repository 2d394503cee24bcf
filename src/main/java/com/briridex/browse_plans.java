/*
 * Shows recharge or DTH plans for an operator and circle, and returns the amount of the plan the
 * user taps. The caller's intent supplies the operator and circle keys and isMobile, which picks
 * both the spinner's plan-type names and the endpoint. Each spinner selection sets plan_type and
 * calls loadData, which issues a GET request with this activity as callback. onCompleted rebuilds
 * planList from the response and sets a new BrowsePlanAdapter, or shows the text_toast view when
 * there is nothing to list. Tapping a plan finishes the activity with RESULT_OK and an amount
 * extra.
 */
package com.briridex;

import Adapter.BrowsePlanAdapter;

import Base.BaseActivity;

import Global.GlobalDeclarations;

import Model.BrowsePlanModel;

import Service.HTTPCallback;
import Service.HTTPRequest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class browse_plans extends BaseActivity implements HTTPCallback {

    private SharedPreferences sharedPreferences;
    private String userId, apiKey;
    private Spinner spinner_plan_type;
    private String[] spinnerArray;
    private String plan_type;
    private ListView listView;
    private BrowsePlanAdapter adapter;
    private TextView textToast;
    private boolean isMobile = false;
    private ArrayList<BrowsePlanModel> planList;

    private String key_circle, value_circle, key_operator, value_operator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse_plans);

        setupToolBar();
        setTitle("Browse Plans");
        displayBackNavigation();
        setupProgressBar();

        sharedPreferences = getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, MODE_PRIVATE);
        // The empty-string defaults keep userId and apiKey non-null when nothing was saved, so the
        // request map always receives a string for them.
        userId = sharedPreferences.getString("user_id", "");
        apiKey = sharedPreferences.getString(GlobalDeclarations.API_KEY, "");

        Intent intent = getIntent();

        key_circle   = intent.getStringExtra("key_circle");
        value_circle = intent.getStringExtra("value_circle");

        key_operator   = intent.getStringExtra("key_operator");
        value_operator = intent.getStringExtra("value_operator");

        // Defaults to DTH when the caller omits the extra. The flag decides both the spinner array
        // below and the endpoint in loadData.
        isMobile      = intent.getBooleanExtra("isMobile", false);


        if (isMobile) {
            // Mobile plan types
            spinnerArray = getResources().getStringArray(R.array.recharge_plan_types);

        } else {
            // DTH plan types
            spinnerArray = getResources().getStringArray(R.array.dth_plan_types);
        }


        textToast = (TextView) findViewById(R.id.text_toast);

        spinner_plan_type = (Spinner) findViewById(R.id.spinner_plan_type);
        setSpinnerData(spinner_plan_type);

        listView = (ListView) findViewById(R.id.list_plan_type);


        spinner_plan_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Plan types are sent as one-based positions: the first spinner entry sends "1",
                // the third sends "3". The spinner also reports its initial selection, so the
                // first load runs without user action.
                plan_type = String.valueOf(i + 1);
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The item comes from the adapter's list, which is the planList passed to the most
                // recent setAdapter.
                BrowsePlanModel selectedPlan = (BrowsePlanModel) adapterView.getItemAtPosition(i);

                Intent result = new Intent();
                result.putExtra("amount", selectedPlan.getAmount());
                // The caller reads the plan price from the amount extra. Leaving with Back instead
                // leaves the result cancelled.
                setResult(RESULT_OK, result);

                finish();
            }
        });
    }


    private void setSpinnerData(Spinner spinner) {

        ArrayAdapter<String> ar = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
        ar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(ar);
    }

    private void loadData() {

        showProgressBar();

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("users_id", userId);
        parameter.put("key", apiKey);
        // Only plantype changes between requests; the user, key, operator and circle stay fixed
        // for the life of this activity.
        parameter.put("plantype", plan_type);

        parameter.put("operator", key_operator);
        parameter.put("circle", key_circle);

        String API = null;

        if (isMobile) {
            API = GlobalDeclarations.RECHARGE_PLAN;
        } else {
            API = GlobalDeclarations.DTH_PLAN_URL;
        }

        // Initiating API Call
        new HTTPRequest(this, parameter, null, HTTPRequest.METHOD.GET, this).execute(API);
    }

    @Override
    public void onConnectionStarted() {

    }

    @Override
    public void onConnectionFailed() {

        // Only the progress bar is hidden. No message is shown and the list keeps whatever it
        // displayed before.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressBar();
            }
        });
    }

    @Override
    public void onCompleted(JSONObject result) {

        Log.d("Result Data : ", result.toString());
        hideProgressBar();

        // A fresh list is built for each response. On the error branch only a toast is shown and
        // the adapter is not replaced.
        planList = new ArrayList<>();


        // A response with no status, or with a status other than error or success, changes nothing
        // on screen beyond hiding the progress bar.
        if (result.has("status")) {

            String status = result.optString("status");

            if (status.equals("error")) {

                Toast.makeText(this, result.optString("response"), Toast.LENGTH_SHORT).show();

            } else if (status.equals("success")) {

                try {
                    // getJSONArray throws if response is missing or is not an array; the catch
                    // below then shows the empty state.
                    JSONArray plans = result.getJSONArray("response");

                    if(plans.length() > 0 && plans != null) {
                        for (int i = 0; i < plans.length(); i++) {

                            JSONObject plan = plans.getJSONObject(i);

                            BrowsePlanModel b_plan = new BrowsePlanModel();

                            b_plan.setTalkTime(plan.optString("talktime"));
                            b_plan.setValidity(plan.optString("validity"));
                            b_plan.setAmount(plan.optString("amount"));
                            b_plan.setDescription(plan.optString("description"));

                            planList.add(b_plan);
                        }

                        textToast.setVisibility(View.GONE);

                        setAdapter();

                    } else {
                        // An empty array still resets the adapter, so plans from an earlier plan
                        // type are not left visible next to the empty-state text.
                        planList.clear();

                        setAdapter();

                        textToast.setVisibility(View.VISIBLE);
                    }

                } catch (Exception exception) {

                    // Failed to load data
                    exception.printStackTrace();
                    planList.clear();
                    setAdapter();
                    textToast.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setAdapter() {

        // Recreating the adapter binds it to the new planList object that onCompleted just built.
        adapter = new BrowsePlanAdapter(this, planList);
        listView.setAdapter(adapter);
    }
}
