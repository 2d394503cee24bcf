/*
 * Shows the user's unpaid wallet requests in a RecyclerView, with a count and amount header above
 * it. onCreateView binds the views and layout manager, loads the preferences and calls ApiCall.
 * When online, ApiCall clears the list, shows a spinner and posts the user id, token, device id
 * and page "0". Its callback fills downlineUnPaidList, including approved date and balance, writes
 * the totals into the header and calls setAdapterdata to attach a new DownlineUnpaidAdapter.
 * ApiCall runs on the caller's thread, and there is no scroll-driven reload.
 */
package notification.downline.DownlineUnPaid;

import Adapter.GeneralFunctions;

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

import notification.downline.DownlinePaid.DownlinePaidModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownlineUnpaidFragment extends Fragment {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    SessionManager sessionManager;

    RecyclerView downlinePaid_recyclerView;

    TextView tv_amount;
    TextView tv_count;
    View rootview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_downline_unpaid, container, false);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        downlinePaid_recyclerView = (RecyclerView) rootview.findViewById(R.id.userPaidList_recyclerView);

        // The RecyclerView needs a layout manager before it can lay out the rows from
        // setAdapterdata.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        downlinePaid_recyclerView.setLayoutManager(mLinearLayoutManager);
        tv_count=(TextView)rootview.findViewById(R.id.tv_count);
        tv_amount=(TextView)rootview.findViewById(R.id.tv_amount);
        // Preferences must be loaded before ApiCall, which reads "user_id" and "token" from them.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        ApiCall();




        return rootview;
    }


    ConnectionDetector cd;
    GeneralFunctions gnfn;



    ArrayList<String> reqDate = new ArrayList<String>();

    private DownlineUnpaidAdapter adapter;
    DownlinePaidModel downlinePaidModel;
    public List<DownlinePaidModel> downlineUnPaidList = new ArrayList<DownlinePaidModel>();

    JSONObject jsonObj;
    JSONArray jsonPaidArray;
    JSONArray jsonArray;

    Integer int_count;
    String str_amount;

    ProgressDialog progressDialog;

    public void ApiCall() {
        // The connection check comes before clear, so with no connection the previous rows stay in
        // the list.
        if (cd.isConnectingToInternet()) {
            downlineUnPaidList.clear();

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            final HashMap<String, String> map = new HashMap<>();
            map.put("user_id", sharedPreferences.getString("user_id",null));
            map.put("access_token", sharedPreferences.getString("token", ""));
            map.put("device_id", gnfn.getDeviceID());
            map.put("page", "0");
            System.out.println("DATA : " + map.keySet());

            new HTTPRequest2(getContext(), map, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onCompleted(JSONObject output) throws JSONException {
                    // If the fragment was detached before the response arrived, it returns before
                    // the dialog and views are touched.
                    if (getActivity() == null) return;
                    progressDialog.dismiss();
                    // A response without "status" makes getBoolean throw out of onCompleted.
                    boolean status = output.getBoolean("status");

                    if (status == true) {
                        try {
                            jsonObj = output.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            int_count = jsonObj.getInt("total_count");
                            // Here the amount comes from "total_balance", unlike the pending
                            // screen, which reads "total_amount".
                            str_amount = jsonObj.getString("total_balance");
                            jsonPaidArray = jsonObj.getJSONArray("details");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Each entry must hold all six keys; a missing key makes getString throw
                        // and stops the loop.
                        for (int i = 0; i < jsonPaidArray.length(); i++) {
                            String str_rqDate = jsonPaidArray.getJSONObject(i).getString("requested_date");
                            String str_approvedDate = jsonPaidArray.getJSONObject(i).getString("approved_date");
                            String str_rqAmount = jsonPaidArray.getJSONObject(i).getString("requested_amount");
                            String str_balanceAmnt = jsonPaidArray.getJSONObject(i).getString("balance_amount");
                            String str_status = jsonPaidArray.getJSONObject(i).getString("status");
                            String str_tranId = jsonPaidArray.getJSONObject(i).getString("tran_id");

                            downlinePaidModel = new DownlinePaidModel();

                            downlinePaidModel.setRequested_date(str_rqDate);
                            downlinePaidModel.setApproved_date(str_approvedDate);
                            downlinePaidModel.setRequested_amount(str_rqAmount);
                            downlinePaidModel.setStatus(str_status);
                            downlinePaidModel.setBalance_amount(str_balanceAmnt);
                            downlinePaidModel.setTran_id(str_tranId);

                            // The adapter reads this same list object, so rows added here appear
                            // once setAdapterdata attaches the adapter.
                            downlineUnPaidList.add(downlinePaidModel);

                        }
                    } else {
                        Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                    }

                    // Runs for both status values. On a false status before any successful
                    // response, both fields are still null and the header reads "Amount : null"
                    // and "Count : null". After an earlier success, the earlier totals stay.
                    tv_amount.setText("Amount : "+str_amount);
                    tv_count.setText(String.valueOf("Count : "+int_count));
                    setAdapterdata();
                }

                @Override
                public void onConnectionStarted() {
                }

                @Override
                public void onConnectionFailed() {
                    // On failure the dialog is dismissed; the header and adapter are left as they
                    // were.
                    progressDialog.dismiss();
                }
            }).execute("https://api.example/Web_api/my_unpaid_requests");

        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }



    private void setAdapterdata() {
        // Builds a new adapter on each response over the same list object and replaces the
        // previous one.
        adapter = new DownlineUnpaidAdapter(getActivity(), downlineUnPaidList);
        downlinePaid_recyclerView.setAdapter(adapter);
    }

    private LinearLayoutManager mLinearLayoutManager;
}
