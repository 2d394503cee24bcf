/*
 * Lists the plans returned for the stored region and provider, and passes the one the user taps to
 * InternationalConfirmationActivity. onCreateView sets up a vertical list and calls ApiCall.
 * ApiCall clears bundleList, shows a spinner and posts the Country and ProviderCode preferences.
 * Its success callback turns each object of the response's data.data array into a BundleModel,
 * then calls setAdapterdata. Tapping a row stores that model in pendingModel. A plan whose accept
 * value is 1 opens showDialogAmount to ask for an amount inside the plan's min and max rate; any
 * other plan goes straight to confirmation with its fixed amount.
 */
package com.briridex.InterBrowsePlan.Data;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.SessionManager;
import com.briridex.InterBrowsePlan.Bundle.BundleAdapter;
import com.briridex.InterBrowsePlan.Bundle.BundleModel;
import com.briridex.InterBrowsePlan.Bundle.ClickListener;
import com.briridex.InternationalConfirmationActivity;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataHome extends Fragment {

    private BundleAdapter adapter;
    BundleModel bundleModel;
    JSONObject jsonObj;
    JSONArray jsonArray, jsonBundleArray;
    /**
     * Holds the parsed plans. The adapter is built over this same list instance, so the position
     * given to the click listener indexes straight into it. ApiCall empties it before each
     * request.
     */
    public List<BundleModel> bundleList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    RecyclerView userPending_recyclerView;
    ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    View rootview;
    ConnectionDetector cd;
    /**
     * Plan last tapped in the list. The row listener sets it before showDialogAmount runs, and
     * that method reads its rates, SKU, label and plan for the hint and the confirmation extras.
     */
    BundleModel pendingModel;
    SessionManager sessionManager;

    public DataHome() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_data_home, container, false);

        userPending_recyclerView=((RecyclerView) rootview.findViewById(R.id.userPendingList_recyclerView));

        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        userPending_recyclerView.setLayoutManager(mLinearLayoutManager);
        // Must be assigned before ApiCall runs, because ApiCall reads the Country and ProviderCode
        // entries from these preferences.
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        cd=new ConnectionDetector(getContext());

        // Runs after cd is created, because ApiCall needs it. A fresh request starts every time
        // this fragment's view is created.
        ApiCall();

        return rootview;

    }
    public void ApiCall(){

        if (cd.isConnectingToInternet()) {
            // Cleared before fetching so that a repeated call rebuilds the list instead of
            // appending the same plans again. The offline branch leaves the previous list as it
            // was.
            bundleList.clear();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            HashMap<String, String> postData = new HashMap<String, String>();
            // getString with a null default puts null into the map for any preference key that was
            // never stored.
            postData.put("region", sharedPreferences.getString("Country", null));
            postData.put("provider", sharedPreferences.getString("ProviderCode", null));
            System.out.println(postData);
            new HTTPRequest2(getContext(), postData, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onConnectionStarted() {

                }


                @Override
                public void onConnectionFailed() {
                    // The spinner is dismissed first, so a failure never leaves it on screen. The
                    // toast is guarded by isAdded because getContext returns null once the
                    // fragment is detached.
                    progressDialog.dismiss();
                    if (isAdded()) {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCompleted(JSONObject result) throws JSONException {
                    System.out.println(result.toString());

                    // Dismissed before parsing, so the early returns below on a malformed response
                    // also clear the spinner.
                    progressDialog.dismiss();

                    try {
                        // Expects a body shaped as {data: {data: [...]}}. If either level is
                        // missing, the stack trace is printed and the method returns with the list
                        // empty and no message to the user.
                        jsonObj = result.getJSONObject("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        jsonBundleArray = jsonObj.getJSONArray("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Each element must carry every key read below. getString or getInt throws
                    // JSONException for a missing key or a non-numeric amount or accept_value.
                    // That exception leaves through the throws clause, with the items parsed so
                    // far in bundleList but no adapter set by this call.
                    for (int i = 0; i < jsonBundleArray.length(); i++) {

                        String plan = jsonBundleArray.getJSONObject(i).getString("plan");
                        String validity = jsonBundleArray.getJSONObject(i).getString("validity");
                        String discription = jsonBundleArray.getJSONObject(i).getString("description");
                        int amount = jsonBundleArray.getJSONObject(i).getInt("amount");
                        String SkuCode = jsonBundleArray.getJSONObject(i).getString("SkuCode");
                        String minRate = jsonBundleArray.getJSONObject(i).getString("min_rate");
                        String maxRate = jsonBundleArray.getJSONObject(i).getString("max_rate");
                        String label = jsonBundleArray.getJSONObject(i).getString("label");
                        int AcceptValue = jsonBundleArray.getJSONObject(i).getInt("accept_value");

                        bundleModel = new BundleModel();

                        bundleModel.setPlan(plan);
                        bundleModel.setValidity(validity);
                        bundleModel.setDiscription(discription);
                        bundleModel.setSkuCode(SkuCode);
                        bundleModel.setAmount(amount);
                        bundleModel.setMinRate(minRate);
                        bundleModel.setMaxRate(maxRate);
                        bundleModel.setLabel(label);
                        bundleModel.setAcceptValue(AcceptValue);

                        bundleList.add(bundleModel);
                    }

                    // Reached only after the whole array parses. It builds a fresh adapter over
                    // bundleList, which replaces any previous one on the RecyclerView.
                    setAdapterdata();

                }

            }).execute("https://topup-service.example/Hipay_api/fetch_inter_browse_plans");
        }


        else {

            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Creates a new BundleAdapter on every call rather than notifying an existing one. Row taps go
     * to onPositionClicked; onOrderPositionClicked does nothing.
     */
    private void setAdapterdata() {
        adapter = new BundleAdapter(getActivity(), bundleList, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {


                // The chosen plan is kept in a field because showDialogAmount reads it from
                // there.
                pendingModel = bundleList.get(position);


                // Plans with accept value 1 ask the user for an amount within the rate range
                if( String.valueOf(pendingModel.getAcceptValue()).equals("1")){
                    showDialogAmount();
                }else{
                    // Any accept value other than 1 comes here. The plan's fixed integer amount is
                    // sent as text, so an amount of 25 becomes "25". send_value carries the min
                    // rate string unchanged.
                    Intent next = new Intent(getContext(), InternationalConfirmationActivity.class);

                    Bundle bundle = new Bundle();
                    // Extras with no source in the plan are sent as empty strings. operator_name
                    // carries the literal text operator_name, and uae_type is "2" on this screen.
                    bundle.putString("number", "");
                    bundle.putString("amount", String.valueOf(pendingModel.getAmount()));
                    bundle.putString("sk", pendingModel.getSkuCode());
                    bundle.putString("send_value", String.valueOf(pendingModel.getMinRate()));
                    bundle.putString("currency", "");
                    bundle.putString("ciso", ""); //Country iso code
                    bundle.putString("country_code", "");
                    bundle.putString("DefaultDisplayText", "");
                    bundle.putString("iso_code", "");
                    bundle.putString("label", pendingModel.getLabel());
                    bundle.putString("provider_code", "");
                    bundle.putString("operator_name", "operator_name");
                    bundle.putString("plan", pendingModel.getPlan());
                    bundle.putString("uae_type", "2");
                    next.putExtras(bundle);

                    startActivity(next);


                }
            }

            @Override
            public void onOrderPositionClicked(int position, View view) {

            }
        });

        userPending_recyclerView.setAdapter(adapter);
    }

    /**
     * Needs pendingModel to be set, which the row listener does just before calling this method.
     */
    public void showDialogAmount() {


        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // Back presses and outside taps do not dismiss the dialog; the close button's cancel call
        // does.
        dialog.setCancelable(false);


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. setView below attaches it with zero spacing on every side.
        View dialogLayout = inflater.inflate(R.layout.popup_price_range, null);

        Button btn_accept = (Button) dialogLayout.findViewById(R.id.btn_accept);
        TextView des = (TextView) dialogLayout.findViewById(R.id.des);

        ImageButton close = (ImageButton) dialogLayout.findViewById(R.id.close);
        final EditText num = (EditText) dialogLayout.findViewById(R.id.num);


        // The hint shows the raw rate strings, so min 10 and max 50 give "Amount B/W  10 -50".
        num.setHint("Amount B/W  " + pendingModel.getMinRate() + " -" + pendingModel.getMaxRate());


        close.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                dialog.cancel();

            }
        });


        btn_accept.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // min_rate and max_rate must hold decimal text for these parses to succeed. Both
                // are parsed again on every tap of accept.
                float min = Float.parseFloat(pendingModel.getMinRate());
                float max = Float.parseFloat(pendingModel.getMaxRate());

                Float amount;
                try {
                    // Empty or non-numeric input throws NumberFormatException here. That shows the
                    // range toast and leaves the dialog open for another try.
                    amount = Float.valueOf(num.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "Please Enter Value with in the Range", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Float.compare makes i positive when min exceeds the amount and j negative when
                // the amount exceeds max, so both bounds are inclusive. With min 10 and max 50, 5
                // gives i>0 and is rejected, 60 gives j<0 and is rejected, and 10 or 50 passes.
                int i = Float.compare(min, amount);
                int j = Float.compare(max, amount);

                if (i > 0) {
                    System.out.println(min + " is greater and " + max + " is smaller.");

                    Toast.makeText(getContext(), "Please Enter Value with in the Range", Toast.LENGTH_SHORT).show();
                } else if (j < 0) {
                    System.out.println(min + " is smaller " + max + " is greater.");
                    Toast.makeText(getContext(), "Please Enter Value with in the Range", Toast.LENGTH_SHORT).show();
                } else {


                    // The typed text is forwarded as amount exactly as entered, so "12.50" stays
                    // "12.50". send_value still carries the plan's min rate, not the entered
                    // amount.
                    Intent next = new Intent(getContext(), InternationalConfirmationActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("number", "");
                    bundle.putString("amount", num.getText().toString());
                    bundle.putString("sk", pendingModel.getSkuCode());
                    bundle.putString("send_value", String.valueOf(pendingModel.getMinRate()));
                    bundle.putString("currency", "");
                    bundle.putString("ciso", ""); //Country iso code
                    bundle.putString("country_code", "");
                    bundle.putString("DefaultDisplayText", "");
                    bundle.putString("iso_code", "");
                    bundle.putString("label", pendingModel.getLabel());
                    bundle.putString("provider_code", "");
                    bundle.putString("operator_name", "operator_name");
                    bundle.putString("plan", pendingModel.getPlan());
                    bundle.putString("uae_type", "2");
                    next.putExtras(bundle);

                    startActivity(next);


                }


            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();


    }

}
