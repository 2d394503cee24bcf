/*
 * Loads the current user's downline paid wallet requests through a POST request and shows them in
 * a vertical RecyclerView, with a total count and a total balance. onCreateView sets up the
 * RecyclerView and calls ApiCall once. ApiCall checks connectivity, shows a spinner and sends the
 * user id, token, device id and page "0". On completion it parses "details" into
 * Noti8ficationPaidModel entries in userPaidList, updates the two totals and attaches a new
 * UserPaidAdapter through setAdapterdata.
 */
package notification.UserPaid;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class UserSuccessFragment extends Fragment {
    /**
     * Collects the requested_date of each parsed row. ApiCall never clears it, so it keeps growing
     * across calls.
     */
    ArrayList<String> reqDate = new ArrayList<String>();

    /**
     * Cleared at the start of each online ApiCall and refilled from the response; the adapter
     * shares this same list.
     */
    public List<Noti8ficationPaidModel> userPaidList = new ArrayList<Noti8ficationPaidModel>();


    View rootview;
    RecyclerView userPaid_recyclerView;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private LinearLayoutManager mLinearLayoutManager;
    GeneralFunctions gnfn;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    JSONObject jsonObj;
    JSONArray jsonArray;
    JSONArray jsonPaidArray;
    Integer int_count;
    String str_amount;
    TextView t1;
    Noti8ficationPaidModel notificationPaidModel;
    TextView tv_count, tv_amount;
    SessionManager sessionManager;
    private UserPaidAdapter adapter;


    public UserSuccessFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_user_success, container, false);

        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        userPaid_recyclerView = (RecyclerView) rootview.findViewById(R.id.userPaidList_recyclerView);
        // A LinearLayoutManager built from only a context lays out rows vertically.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        userPaid_recyclerView.setLayoutManager(mLinearLayoutManager);
        tv_count = (TextView) rootview.findViewById(R.id.tv_count);
        tv_amount = (TextView) rootview.findViewById(R.id.tv_amount);


        // Must be set before ApiCall, which reads user_id and token from these preferences.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        ApiCall();
        return rootview;
    }
    /**
     * Called from onCreateView on the main thread, which the ProgressDialog and Toasts need,
     * because nothing here switches threads.
     */
    public void ApiCall() {
        if (cd.isConnectingToInternet()) {
            // The list is cleared only when online; with no connection the previous rows stay and
            // only a Toast appears.
            userPaidList.clear();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            HashMap<String, String> map = new HashMap<>();
            // A missing user_id is sent as null and a missing token as an empty string.
            map.put("user_id", sharedPreferences.getString("user_id", null));
            map.put("access_token", sharedPreferences.getString("token", ""));
            map.put("device_id", gnfn.getDeviceID());
            map.put("page", "0");
            System.out.println(map.keySet());
            new HTTPRequest2(getContext(), map, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onConnectionStarted() {

                }

                @Override
                public void onCompleted(JSONObject obj) throws JSONException {
                    // Returns when the fragment is detached, before touching the dialog, Toasts or
                    // views.
                    if (getActivity() == null) return;
                    progressDialog.dismiss();
                    boolean status = obj.getBoolean("status");
                    // On a false status a Toast is shown and the code still falls through to the
                    // totals and setAdapterdata. The list is already empty, and the totals keep
                    // earlier values: on a first call, "Amount : null" and "Count : null".
                    if (status == false) {
                        Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                    } else {
                        // A JSONException here or in the next block is printed and swallowed, so
                        // jsonObj and the parsed fields keep their previous values.
                        try {
                            jsonObj = obj.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            int_count = jsonObj.getInt("total_count");
                            str_amount = jsonObj.getString("total_balance");
                            jsonPaidArray = jsonObj.getJSONArray("details");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each element needs all nine keys. A missing one makes getString throw
                        // JSONException out of onCompleted, leaving the totals and the adapter
                        // unchanged.
                        for (int i = 0; i < jsonPaidArray.length(); i++) {

                            String str_requestDate = jsonPaidArray.getJSONObject(i).getString("requested_date");
                            String str_apprpveDate = jsonPaidArray.getJSONObject(i).getString("approved_date");
                            String str_paidDate = jsonPaidArray.getJSONObject(i).getString("paid_date");
                            String str_requestAmount = jsonPaidArray.getJSONObject(i).getString("requested_amount");
                            String str_paidAmount = jsonPaidArray.getJSONObject(i).getString("paid_amount");
                            String str_balanceAmount = jsonPaidArray.getJSONObject(i).getString("balance_amount");
                            String str_tranId = jsonPaidArray.getJSONObject(i).getString("tran_id");
                            String str_name = jsonPaidArray.getJSONObject(i).getString("name");
                            String str_phone = jsonPaidArray.getJSONObject(i).getString("phone");

                            notificationPaidModel = new Noti8ficationPaidModel();
                            notificationPaidModel.setRequested_date(str_requestDate);
                            notificationPaidModel.setApproved_date(str_apprpveDate);
                            notificationPaidModel.setPaid_date(str_paidDate);
                            notificationPaidModel.setRequested_amount(str_requestAmount);
                            notificationPaidModel.setPaid_amount(str_paidAmount);
                            notificationPaidModel.setBalance_amount(str_balanceAmount);
                            notificationPaidModel.setTran_id(str_tranId);
                            notificationPaidModel.setName(str_name);
                            notificationPaidModel.setPhone(str_phone);

                            userPaidList.add(notificationPaidModel);

                            reqDate.add(str_requestDate);
                        }
                    }
                    tv_amount.setText("Amount : " + str_amount);
                    // int_count is an Integer, so it prints "null" when total_count was never
                    // read.
                    tv_count.setText("Count : " + int_count);
                    setAdapterdata();

                }


                @Override
                public void onConnectionFailed() {
                    // On failure only the spinner is dismissed; nothing retries the request.
                    progressDialog.dismiss();
                }
            }).execute("https://backend.example/Web_api/downline_paid_requests");
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }
    private void setAdapterdata() {
        // Each response builds a new adapter over userPaidList and attaches it, which replaces the
        // earlier adapter.
        adapter = new UserPaidAdapter(getActivity(), userPaidList);
        userPaid_recyclerView.setAdapter(adapter);
    }

}
