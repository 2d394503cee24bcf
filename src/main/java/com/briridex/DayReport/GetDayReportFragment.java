/*
 * Fetches and shows a day report for a stored date range. onCreateView binds the header and footer
 * text views and the RecyclerView, then calls ApiCall. When connected, ApiCall shows a progress
 * dialog and posts the user id and date range to the day_report endpoint. The callback fills the
 * header and footer texts from the response's "data" object and turns each "results" entry into a
 * DailyReportModel in dailyReportList. setAdapterdata then attaches a fresh adapter over that
 * list. The list is shared state and is cleared at the start of each connected request.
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

public class GetDayReportFragment extends Fragment {
    View rootview;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    String from_date;
    String to_date;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    TextView tv_company,tv_marchntId1,tv_date,tv_period,tv_amount,tv_commission,tv_quantity,tv_name;
    JSONObject jsonObj,jsonObjHeader,jsonObjFooter;
    JSONArray jsonArray,jsonPaidArray;
    SessionManager sessionManager;
    Context context;
    ArrayList<String> reqDate = new ArrayList<>();
    RecyclerView userPaid_recyclerView;
    /**
     * Filled by ApiCall's callback and handed to DailyReportAdapter; it is the same instance each
     * time.
     */
    public List<DailyReportModel> dailyReportList = new ArrayList<>();
    DailyReportModel dailyReportModel;
    private DailyReportAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_get_day_report, container, false);
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        from_date = sharedPreferences.getString("from_date_report", null);
        to_date = sharedPreferences.getString("to_date_report", null);
        cd = new ConnectionDetector(getContext());
        userPaid_recyclerView =(RecyclerView)rootview.findViewById(R.id.userPaidList_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        userPaid_recyclerView.setLayoutManager(mLinearLayoutManager);


        tv_company =(TextView)rootview.findViewById(R.id.tv_company);
        tv_marchntId1 =(TextView)rootview.findViewById(R.id.tv_marchntId1);
        tv_date =(TextView)rootview.findViewById(R.id.tv_date);
        tv_period =(TextView)rootview.findViewById(R.id.tv_period);
        tv_amount =(TextView)rootview.findViewById(R.id.tv_amount);
        tv_commission =(TextView)rootview.findViewById(R.id.tv_commission);
        tv_quantity =(TextView)rootview.findViewById(R.id.tv_quantity);
        tv_name =(TextView)rootview.findViewById(R.id.tv_name);



        // Called after every view is found, because the response callback writes straight into
        // these fields.
        ApiCall();

        return rootview;




    }

    /**
     * Requires cd and sharedPreferences, which onCreateView sets before calling this.
     */
    public void ApiCall() {
        if (cd.isConnectingToInternet()) {
            // Clearing first stops a repeated call from appending rows after those of the earlier
            // response.
            dailyReportList.clear();

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            HashMap<String, String> req_access = new HashMap<>();
            // A missing preference key puts a null value into the request map.
            req_access.put("user_id", sharedPreferences.getString("user_id", null));
            req_access.put("from_date", sharedPreferences.getString("from_date_report", null));
            req_access.put("to_date", sharedPreferences.getString("to_date_report", null));
            System.out.println(req_access);

            HTTPRequest2 obj = new HTTPRequest2(getContext(), req_access, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onCompleted(JSONObject result) throws JSONException {
                    // The dialog is dismissed before parsing, so it closes even on the early
                    // returns below.
                    progressDialog.dismiss();
                    // Without a "data" object the method returns and the list stays empty, with no
                    // adapter set.
                    try {
                        jsonObj = result.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Header, footer and rows are parsed in separate try blocks, so a bad header
                    // does not stop the footer or the list. A missing key skips only the rest of
                    // its own block; fields set before it stay filled.
                    try {
                        jsonObjHeader = jsonObj.getJSONObject("header");
                        tv_company.setText("Company  : "+jsonObjHeader.getString("company"));
                        tv_marchntId1.setText("Marchent Id  : "+jsonObjHeader.getString("merchant_id"));
                        tv_date.setText("Date & Time  : "+jsonObjHeader.getString("date_time"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObjFooter = jsonObj.getJSONObject("footer");
                        tv_amount.setText("Amount  : "+jsonObjFooter.getString("amount"));
                        tv_commission.setText("Commission  : "+jsonObjFooter.getString("commission"));
                        tv_quantity.setText("Quantity  : "+jsonObjFooter.getString("quantity"));
                        tv_name.setText("Name  : "+jsonObjFooter.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A missing "results" array returns before setAdapterdata, so the list on
                    // screen is left as it was.
                    try {
                        jsonPaidArray = jsonObj.getJSONArray("results");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // A result entry without one of the four keys throws JSONException out of
                    // onCompleted. Rows added before it stay in the list, but no adapter is set.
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
                    // Runs once after all rows are added, rather than per row.
                    setAdapterdata();
                }

                @Override
                public void onConnectionStarted() {

                }

                @Override
                public void onConnectionFailed() {
                    progressDialog.dismiss();
                    // The failure can arrive after the fragment has been detached, when getContext
                    // may be null, so the toast is shown only while it is added.
                    if (isAdded()) {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

            });
            obj.execute("https://api.example/Web_api/day_report");
        } else {
            // Offline, no dialog is shown and no request is made. The list keeps whatever the last
            // response left in it.
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setAdapterdata() {

        // A new adapter is built on each successful response, over the same list instance.
        adapter = new DailyReportAdapter(getActivity(), dailyReportList);
        userPaid_recyclerView.setAdapter(adapter);
    }
}
