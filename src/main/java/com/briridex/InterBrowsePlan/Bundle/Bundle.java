/*
 * Lists international browse plans fetched for the stored country and provider, and forwards the
 * chosen plan to InternationalConfirmationActivity. onCreateView sets up the list and preferences,
 * then ApiCall posts the request. Its callback turns each entry of data.bundle into a BundleModel
 * in bundleList, and setAdapterdata binds that list to a new BundleAdapter. A tap stores the plan
 * in pendingModel. Plans with accept_value 1 go through showDialogAmount, which checks a typed
 * amount against the plan's min and max rates; the rest open the confirmation screen at once with
 * the plan's fixed amount.
 */
package com.briridex.InterBrowsePlan.Bundle;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.briridex.InternationalConfirmationActivity;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bundle extends Fragment {
    View rootview;
    /**
     * The adapter is given this same list object, so clearing and refilling it changes what the
     * list shows once the adapter is rebound.
     */
    public List<BundleModel> bundleList = new ArrayList<>();
    private BundleAdapter adapter;
    RecyclerView userPending_recyclerView;
    ConnectionDetector cd;
    /**
     * jsonObj and jsonBundleArray hold the data object and its bundle array from the last reply
     * parsed.
     */
    JSONObject jsonObj;
    JSONArray jsonArray,jsonBundleArray;

    private LinearLayoutManager mLinearLayoutManager;
    private SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    /**
     * pendingModel holds the last tapped plan; showDialogAmount and its accept button read it, so
     * it must be set before the dialog opens.
     */
    BundleModel bundleModel,pendingModel;
    SessionManager sessionManager;
    Fragment fragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_bundle, container, false);
        userPending_recyclerView=(RecyclerView)rootview.findViewById(R.id.userPendingList_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        userPending_recyclerView.setLayoutManager(mLinearLayoutManager);
        // Must be ready before ApiCall, which reads the Country and ProviderCode entries from
        // these preferences.
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        cd = new ConnectionDetector(getContext());
        ApiCall();
        return rootview;



    }

    /**
     * Reloads the plan list. Without a connection it only shows a toast and leaves the current
     * list alone; otherwise it empties bundleList, shows a spinner and posts region and provider
     * in a POST request.
     */
    public void ApiCall() {
        if (cd.isConnectingToInternet()) {
            // Clearing first keeps a repeated call from appending a second copy of every plan.
            bundleList.clear();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            HashMap<String, String> param = new HashMap<>();
            // getString returns null for a key that was never stored.
            param.put("region", sharedPreferences.getString("Country", null));
            param.put("provider", sharedPreferences.getString("ProviderCode", null));
            System.out.println(param);
            new HTTPRequest2(getContext(), param, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onCompleted(JSONObject jsonObject) throws JSONException {


                    System.out.println(jsonObject.toString());
                    // Dismissed before parsing, so the spinner closes even when the reply is
                    // dropped below.
                    progressDialog.dismiss();
                    // A missing "data" or "bundle" key is logged and the reply is dropped, so no
                    // plans are listed.
                    try{
                        jsonObj = jsonObject.getJSONObject("data");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    try{
                        jsonBundleArray = jsonObj.getJSONArray("bundle");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Each entry needs every listed field. A missing or wrongly typed one makes
                    // getString or getInt throw JSONException out of onCompleted, so
                    // setAdapterdata is not reached for that reply.
                    for (int i=0;i<jsonBundleArray.length();i++)
                    {
                        String plan =jsonBundleArray.getJSONObject(i).getString("plan");
                        String validity =jsonBundleArray.getJSONObject(i).getString("validity");
                        String description =jsonBundleArray.getJSONObject(i).getString("description");
                        int amount =jsonBundleArray.getJSONObject(i).getInt("amount");
                        String skuCode =jsonBundleArray.getJSONObject(i).getString("SkuCode");
                        String minRate =jsonBundleArray.getJSONObject(i).getString("min_rate");
                        String maxRate =jsonBundleArray.getJSONObject(i).getString("max_rate");
                        String label =jsonBundleArray.getJSONObject(i).getString("label");
                        int acceptValue =jsonBundleArray.getJSONObject(i).getInt("accept_value");

                        bundleModel = new BundleModel();
                        bundleModel.setPlan(plan);
                        bundleModel.setValidity(validity);
                        bundleModel.setDiscription(description);
                        bundleModel.setSkuCode(skuCode);
                        bundleModel.setAmount(amount);
                        bundleModel.setMinRate(minRate);
                        bundleModel.setMaxRate(maxRate);
                        bundleModel.setLabel(label);
                        bundleModel.setAcceptValue(acceptValue);
                        bundleList.add(bundleModel);

                    }
                    // A fresh adapter is built on each parsed reply rather than notifying the old
                    // one.
                    setAdapterdata();

                }

                @Override
                public void onConnectionFailed() {
                    progressDialog.dismiss();
                    // isAdded guards the toast, since getContext returns null once the fragment is
                    // detached, which can happen before the request ends.
                    if (isAdded()) {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onConnectionStarted() {

                }
            }).execute("https://api.example/Hipay_api/fetch_inter_browse_plans");
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Binds bundleList to a new adapter whose click listener decides, for each plan, between the
     * amount dialog and a direct jump to the confirmation screen.
     */
    private void setAdapterdata() {
        adapter = new BundleAdapter(getActivity(), bundleList,new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // The position indexes bundleList, the same list object the adapter shows. The
                // chosen plan is kept in pendingModel for showDialogAmount.
                pendingModel = bundleList.get(position);

                // accept_value 1: the user enters an amount within the plan's rate range
                if(String.valueOf(pendingModel.getAcceptValue()).equals("1"))
                {
                    showDialogAmount();
                }
                else
                {
                    // Fixed-price plan: amount is the plan's integer amount and send_value is its
                    // min rate, while the number, currency and code extras are left empty.
                    Intent i= new Intent(getContext(),InternationalConfirmationActivity.class);
                    android.os.Bundle extras = new android.os.Bundle();
                    extras.putString("number", "");
                    extras.putString("amount", String.valueOf(pendingModel.getAmount()));
                    extras.putString("sk", pendingModel.getSkuCode());
                    extras.putString("send_value", String.valueOf(pendingModel.getMinRate()));
                    extras.putString("currency", "");
                    extras.putString("ciso", "");
                    extras.putString("country_code", "");
                    extras.putString("DefaultDisplayText", "");
                    extras.putString("iso_code","");
                    extras.putString("label", pendingModel.getLabel());
                    extras.putString("provider_code", "");
                    extras.putString("operator_name", "operator_name");
                    extras.putString("plan", pendingModel.getPlan());
                    extras.putString("uae_type", "2");

                    i.putExtras(extras);
                    startActivity(i);
                }
            }

            @Override
            public void onOrderPositionClicked(int position, View v) {

            }



        });
        userPending_recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a dialog that back presses and outside taps cannot dismiss. The close button cancels
     * it, and the accept button validates the typed amount against pendingModel's rates.
     */
    public void showDialogAmount() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_price_range, null);
        final Button btn_Accept= (Button) dialogLayout.findViewById(R.id.btn_accept);
        final TextView tv_des=(TextView) dialogLayout.findViewById(R.id.des);

        ImageButton imageButton = (ImageButton) dialogLayout.findViewById(R.id.close);
        final EditText num=(EditText)dialogLayout.findViewById(R.id.num);
        // With rates 5 and 50 the hint reads "Amount B/W  5 -50".
        num.setHint("Amount B/W  "+pendingModel.getMinRate() +" -"+pendingModel.getMaxRate());

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        btn_Accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rates arrive as strings in the reply and are parsed again on each press.
                float min = Float.parseFloat(pendingModel.getMinRate());
                float max=Float.parseFloat(pendingModel.getMaxRate());
                float amount;
                try {
                    // Empty or non-numeric input throws NumberFormatException, which shows the
                    // range toast instead of going on.
                    amount= Float.valueOf(num.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(),"Please Enter Value with in the Range",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both bounds are inclusive. With min 5 and max 50, an entry of 3 gives comp 1 and
                // is rejected, 60 gives comp2 -1 and is rejected, and 5 and 50 pass. Float.compare
                // ranks NaN above every value, so an entry of NaN fails the max check.
                int comp = Float.compare(min,amount);
                int comp2 = Float.compare(max, amount);


                if (comp>0) {
                    System.out.println(min +" is greater and "+max+" is smaller.");
                    Toast.makeText(getContext(),"Please Enter Value with in the Range",Toast.LENGTH_SHORT).show();
                }
                else if (comp2 < 0) {
                    System.out.println(min+" is smaller " +max+" is greater.");
                    Toast.makeText(getContext(),"Please Enter Value with in the Range",Toast.LENGTH_SHORT).show();

                }

                else {

                    // Same extras as the fixed-price path, except that amount is the text the user
                    // typed, passed unchanged; send_value is still the plan's min rate.
                    Intent i= new Intent(getContext(),InternationalConfirmationActivity.class);
                    android.os.Bundle extras = new android.os.Bundle();
                    extras.putString("number", "");
                    extras.putString("amount", num.getText().toString());
                    extras.putString("sk", pendingModel.getSkuCode());
                    extras.putString("send_value", String.valueOf(pendingModel.getMinRate()));
                    extras.putString("currency", "");
                    extras.putString("ciso", "");
                    extras.putString("country_code", "");
                    extras.putString("DefaultDisplayText", "");
                    extras.putString("iso_code","");
                    extras.putString("label", pendingModel.getLabel());
                    extras.putString("provider_code", "");
                    extras.putString("operator_name", "operator_name");
                    extras.putString("plan", pendingModel.getPlan());
                    extras.putString("uae_type", "2");

                    i.putExtras(extras);
                    startActivity(i);
                }

            }
        });


        // Zero spacing lets the inflated layout fill the dialog edge to edge.
        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();


    }
}
