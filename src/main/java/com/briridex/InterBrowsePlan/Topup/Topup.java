/*
 * Shows top-up plans for the stored region and provider in a list and sends the chosen plan to
 * InternationalConfirmationActivity, following the same flow as DataHome. The differences are the
 * layout and reading the plans from the response's data.top_up array. onCreateView prepares the
 * list and calls ApiCall. ApiCall posts region and provider from shared preferences and parses
 * each plan into bundleList before setAdapterdata attaches the adapter. A tapped plan with accept
 * value 1 goes through showDialogAmount for a bounded amount; any other plan is confirmed with its
 * fixed amount.
 */
package com.briridex.InterBrowsePlan.Topup;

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

public class Topup extends Fragment {

    private BundleAdapter adapter;
    BundleModel bundleModel;
    JSONObject jsonObj;
    JSONArray jsonArray, jsonBundleArray;
    /**
     * List shared with the adapter. Click positions index into it, and ApiCall clears it only when
     * a request is actually sent.
     */
    public List<BundleModel> bundleList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    RecyclerView userPending_recyclerView;
    ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    View rootview;
    ConnectionDetector cd;
    /**
     * Set by the row listener to the tapped plan. showDialogAmount reads it for the range hint,
     * the validation bounds and the extras.
     */
    BundleModel pendingModel;
    public Topup() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_topup, container, false);

        userPending_recyclerView=((RecyclerView) rootview.findViewById(R.id.userPendingList_recyclerView));

        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        userPending_recyclerView.setLayoutManager(mLinearLayoutManager);

        cd = new ConnectionDetector(getContext());
        // Must be ready before ApiCall, which reads Country and ProviderCode from these
        // preferences.
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // Both dependencies are initialised above, so the request can start here. It starts again
        // whenever the view is recreated.
        ApiCall();

        return rootview;

    }
    public void ApiCall(){

        if (cd.isConnectingToInternet()) {
            // Emptied first so that results from an earlier call are not duplicated when the new
            // response is parsed.
            bundleList.clear();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            HashMap<String, String> postData = new HashMap<String, String>();
            // A preference key that was never stored puts null into the map for that field.
            postData.put("region", sharedPreferences.getString("Country", null));
            postData.put("provider", sharedPreferences.getString("ProviderCode", null));
            System.out.println(postData);

            new HTTPRequest2(getContext(), postData, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onConnectionStarted() {

                }


                @Override
                public void onConnectionFailed() {
                    // Dismissing before the isAdded check clears the spinner even when the
                    // fragment has left its activity. The check avoids a toast with a null
                    // context.
                    progressDialog.dismiss();
                    if (isAdded()) {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCompleted(JSONObject result) throws JSONException {
                    System.out.println(result.toString());

                    // Done before any parsing, so the early returns below also remove the spinner.
                    progressDialog.dismiss();

                    try {
                        jsonObj = result.getJSONObject("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        // The key is top_up, where DataHome reads data. If it is missing, the
                        // stack trace is printed and the list stays empty with no message to the
                        // user.
                        jsonBundleArray = jsonObj.getJSONArray("top_up");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Each element must hold all nine keys below. A missing key or a non-numeric
                    // amount or accept_value throws JSONException out through the throws clause
                    // before setAdapterdata, so the list keeps only the earlier items and no new
                    // adapter is attached.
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

                    // Called once per successful response. It rebuilds the adapter over bundleList
                    // and swaps it onto the RecyclerView.
                    setAdapterdata();

                }

            }).execute("https://topup-service.example/Hipay_api/fetch_inter_browse_plans");
        }


        else {

            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Each call constructs a new BundleAdapter instead of notifying the existing one. Only
     * onPositionClicked acts; onOrderPositionClicked does nothing.
     */
    private void setAdapterdata() {
        adapter = new BundleAdapter(getActivity(), bundleList, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {


                // The chosen plan is stored in a field because showDialogAmount reads it.
                pendingModel = bundleList.get(position);


                // Plans with accept value 1 ask the user for an amount within the rate range
                if( String.valueOf(pendingModel.getAcceptValue()).equals("1")){
                    showDialogAmount();
                }else{
                    // Any accept value other than 1 takes this branch. The integer amount becomes
                    // text, so 30 becomes "30", and send_value holds the min rate string.
                    Intent next = new Intent(getContext(), InternationalConfirmationActivity.class);

                    Bundle bundle = new Bundle();
                    // Fields the plan does not supply are sent empty. operator_name is the literal
                    // text operator_name and uae_type is fixed at "2".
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
     * Depends on pendingModel having been set by the row listener immediately before this call.
     */
    public void showDialogAmount() {


        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // Not cancelable, so back presses and outside taps leave the dialog open. Only the close
        // button cancels it.
        dialog.setCancelable(false);


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then attached below through setView with no spacing.
        View dialogLayout = inflater.inflate(R.layout.popup_price_range, null);

        Button btn_accept = (Button) dialogLayout.findViewById(R.id.btn_accept);
        TextView des = (TextView) dialogLayout.findViewById(R.id.des);

        ImageButton close = (ImageButton) dialogLayout.findViewById(R.id.close);
        final EditText num = (EditText) dialogLayout.findViewById(R.id.num);


        // Builds the hint from the raw rate strings, so min 5 and max 100 give "Amount B/W  5
        // -100".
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


                // Both rates must be decimal text for parseFloat to succeed. They are parsed fresh
                // on each tap of accept.
                float min = Float.parseFloat(pendingModel.getMinRate());
                float max = Float.parseFloat(pendingModel.getMaxRate());

                Float amount;
                try {
                    // Blank or non-numeric input raises NumberFormatException. The range toast
                    // appears and the dialog stays open.
                    amount = Float.valueOf(num.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "Please Enter Value with in the Range", Toast.LENGTH_SHORT).show();
                    return;
                }

                // i is positive only when the amount is below min, and j is negative only when it
                // is above max, so both bounds are inclusive. With min 5 and max 100, 4 is
                // rejected by i, 101 is rejected by j, and 5 or 100 is accepted.
                int i = Float.compare(min, amount);
                int j = Float.compare(max, amount);

                if (i > 0) {
                    System.out.println(min + " is greater and " + max + " is smaller.");

                    Toast.makeText(getContext(), "Please Enter Value with in the Range", Toast.LENGTH_SHORT).show();
                } else if (j < 0) {
                    System.out.println(min + " is smaller " + max + " is greater.");
                    Toast.makeText(getContext(), "Please Enter Value with in the Range", Toast.LENGTH_SHORT).show();
                } else {


                    Intent next = new Intent(getContext(), InternationalConfirmationActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("number", "");
                    // The amount is sent exactly as typed, so "7.5" stays "7.5". send_value
                    // remains the plan's min rate.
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
