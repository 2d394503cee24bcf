/*
 * Fetches one day report from the server and shows it as a header, a list of rows and a footer of
 * totals. onCreateView binds the views and calls ApiCall straight away. ApiCall posts the user id
 * and the date range saved by DailyReportDatePickFragment in shared preferences. Its onCompleted
 * callback parses data.header into the top labels, each entry of distibutor.results into a
 * DailyReportModel in dailyReportList, and distibutor.footer into the total labels, then
 * setAdapterdata attaches a fresh adapter. The list is cleared at the start of each connected
 * request, so rows never pile up across calls.
 */
package com.briridex.DayReport;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.SessionManager;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayReportDistributorFragment extends Fragment {
    Context context;
    ConnectionDetector cd;
    View rootview;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    SessionManager sessionManager;
    ProgressDialog progressDialog;
    private LinearLayoutManager mLinearLayoutManager;
    JSONObject jsonObj, jsonObjHeader, jsonObjDistributor, jsonObjFooter;


    String from_date, to_date;

    JSONArray jsonArray, jsonPaidArray;
    RecyclerView userPaid_recyclerView;
    private DailyReportAdapter adapter;
    DailyReportModel dailyReportModel;
  TextView  tv_company,  tv_period,tv_date,tv_marchntId1;

    TextView  tv_amount,  tv_commission,tv_name,tv_quantity;


    ArrayList<String> reqDate = new ArrayList<String>();

    /**
     * Shared between the parse loop and the adapter. ApiCall clears it before each request, so a
     * repeat call starts empty.
     */
    public List<DailyReportModel> dailyReportList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_get_day_report, container, false);
        from_date = "05/05/2021";
        to_date = "25/05/2021";

        // This must be the same preference file that DailyReportDatePickFragment writes, or the
        // date keys read in ApiCall come back null.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);


        cd = new ConnectionDetector(getContext());
        userPaid_recyclerView = (RecyclerView) rootview.findViewById(R.id.userPaidList_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        userPaid_recyclerView.setLayoutManager(mLinearLayoutManager);

        tv_company = (TextView) rootview.findViewById(R.id.tv_company);
        tv_marchntId1 = (TextView) rootview.findViewById(R.id.tv_marchntId1);
        tv_date = (TextView) rootview.findViewById(R.id.tv_date);
        tv_period = (TextView) rootview.findViewById(R.id.tv_period);

        tv_amount = (TextView) rootview.findViewById(R.id.tv_amount);
        tv_commission = (TextView) rootview.findViewById(R.id.tv_commission);
        tv_quantity = (TextView) rootview.findViewById(R.id.tv_quantity);
        tv_name = (TextView) rootview.findViewById(R.id.tv_name);


        // The request starts as soon as the view exists, so each time this fragment's view is
        // created a new report is fetched.
        ApiCall();


        return rootview;
    }

    public void ApiCall() {
        String url = "https://reports.example/Web_api/day_report";
        // Offline, only a toast appears. The list, labels and recycler stay as they were and no
        // progress dialog opens.
        if (cd.isConnectingToInternet()) {
            dailyReportList.clear();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            HashMap<String, String> parameter = new HashMap<>();
            // Each lookup defaults to null, so a key that was never saved puts a null value into
            // the parameter map.
            parameter.put("user_id", sharedPreferences.getString("user_id", null));
            parameter.put("from_date", sharedPreferences.getString("from_date_report", null));
            parameter.put("to_date", sharedPreferences.getString("to_date_report", null));

            // Writes the parameter map to standard output, which on Android goes to the system
            // log.
            System.out.println(parameter);


            new HTTPRequest2(getContext(), parameter, null, HTTPRequest2.METHOD.POST,
                    new HTTPCallback() {
                        @Override
                        public void onConnectionStarted() {

                        }

                        @Override
                        public void onConnectionFailed() {
                            // The dialog is dismissed first so a failure never leaves the spinner
                            // up. isAdded guards the toast because the fragment may have been
                            // detached while the request ran.
                            progressDialog.dismiss();
                            if (isAdded()) {
                                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCompleted(JSONObject result) throws JSONException {
                            progressDialog.dismiss();
                            try {
                                // Without a data object nothing below can be parsed, so the method
                                // returns with header, rows and footer left unset.
                                jsonObj = result.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            try {
                                // Header errors are caught and only logged. A missing field skips
                                // the labels after it in this block, but the rows and footer still
                                // load.
                                jsonObjHeader = jsonObj.getJSONObject("header");

                                String company = jsonObjHeader.getString("company");
                                tv_company.setText("Company  : " + company);

                                String merchantId = jsonObjHeader.getString("merchant_id");
                                tv_marchntId1.setText("Marchent Id  : " + merchantId);

                                String dateTime = jsonObjHeader.getString("date_time");
                                tv_date.setText("Date & Time  : " + dateTime);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                // The key is matched exactly as spelled here. Renaming it on one
                                // side stops the rows and the footer from loading.
                                jsonObjDistributor = jsonObj.getJSONObject("distibutor");
                                jsonPaidArray = jsonObjDistributor.getJSONArray("results");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            // Each getString here throws on a missing field, and onCompleted
                            // declares JSONException. One bad row therefore ends the method before
                            // the footer and setAdapterdata run, and rows added so far stay in
                            // dailyReportList without being shown.
                            for (int i = 0; i < jsonPaidArray.length(); i++) {
                                String amount = jsonPaidArray.getJSONObject(i).getString("amount");
                                String commission = jsonPaidArray.getJSONObject(i).getString("commission");
                                String quantity = jsonPaidArray.getJSONObject(i).getString("quantity");
                                String name = jsonPaidArray.getJSONObject(i).getString("name");

                                dailyReportModel = new DailyReportModel();
                                dailyReportModel.setAmount(amount);
                                dailyReportModel.setCommission(commission);
                                dailyReportModel.setQuantity(quantity);
                                dailyReportModel.setName(name);

                                dailyReportList.add(dailyReportModel);
                            }
                            try {
                                // Footer errors are only logged, so setAdapterdata still shows the
                                // rows even when the totals fail to parse.
                                jsonObjFooter = jsonObjDistributor.getJSONObject("footer");

                                String amount = jsonObjFooter.getString("amount");
                                tv_amount.setText("Amount  : " + amount);

                                String commission = jsonObjFooter.getString("commission");
                                tv_commission.setText("Commission  : " + commission);

                                String quantity = jsonObjFooter.getString("quantity");
                                tv_quantity.setText("Quantity  : " + quantity);

                                String name = jsonObjFooter.getString("name");
                                tv_name.setText("Name  : " + name);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setAdapterdata();
                        }
                    }).execute(url);
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    private void setAdapterdata() {
        // A new adapter wraps the same list each time. The list is already filled when this runs,
        // so no change notification is needed.
        adapter = new DailyReportAdapter(getActivity(), dailyReportList);
        userPaid_recyclerView.setAdapter(adapter);
    }


}
