/*
 * Fetches the current user's downline unpaid wallet requests from a POST endpoint and shows them
 * in a ListView, with the total balance above it. onCreateView wires the views and calls ApiCall.
 * ApiCall checks connectivity on the UI thread, shows a spinner and posts the user id, token,
 * device id and page "0". On completion it parses the "details" array into
 * NotificationPendingModel objects, stores them in two lists and calls setAdapter to rebuild the
 * list. The fragment is also the list's scroll listener, and onScroll calls ApiCall again at the
 * end of the list only while flag is "0".
 */
package notification.UnPaid;

import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import notification.UserPending.NotificationPendingModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UserUnpaidFragment1#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserUnpaidFragment1 extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Both lists receive the same model objects. planList backs the adapter, and userPendingList
     * decides whether the empty-state view is shown.
     */
    public List<NotificationPendingModel> userPendingList = new ArrayList<NotificationPendingModel>();
    private ArrayList<NotificationPendingModel> planList = new ArrayList<NotificationPendingModel>();
    private String mParam1;
    private String mParam2;



    View rootview;
    private SharedPreferences sharedPreferences;
    GeneralFunctions gnfn;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    JSONObject jsonObj;
    JSONArray jsonPaidArray;
    JSONArray jsonPendingArray;
    Integer int_count;
    /**
     * flag becomes "1" when a request is sent, and only onConnectionFailed sets it back to "0".
     * After a successful response, onScroll therefore does not call ApiCall again. When list_flag
     * is "1", setAdapter keeps the current pos; setAdapter resets list_flag to "0" after each run.
     */
    String list_flag = "0",flag = "0",str_amount;
    JSONObject ResultData;
    JSONArray jsonArray;
    String dscr;
    NotificationPendingModel notificationPendingModel;
    private UserUnpaidAdapter1 adapter;
    ListView lv;
    /**
     * start holds the totalItemCount from the latest onScroll callback, and setAdapter derives the
     * row to select from it.
     */
    int start = 0,end = 0,pos=0;
    TextView tv_amount,nodata;

    public UserUnpaidFragment1() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UserUnpaidFragment1.
     */
    public static UserUnpaidFragment1 newInstance(String param1, String param2) {
        UserUnpaidFragment1 fragment = new UserUnpaidFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created with the empty constructor instead of
        // newInstance, so the params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_user_unpaid1, container, false);

        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        lv  = rootview.findViewById(R.id.list);
        nodata  = rootview.findViewById(R.id.nodata);

        tv_amount = (TextView) rootview.findViewById(R.id.tv_count);
        // Must be assigned before ApiCall, because the request reads user_id and token from these
        // preferences.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        ApiCall();
        return rootview;
    }

    /**
     * Both lists are cleared before the request, so each response replaces the rows instead of
     * appending them; the page sent is always "0".
     */
    public void ApiCall() {
        userPendingList.clear();
        planList.clear();
        // The connectivity check, ProgressDialog and Toasts all run inside this Runnable on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cd.isConnectingToInternet()) {
                    flag = "1";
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
                    System.out.println("DATA : " + map.keySet());
                    new HTTPRequest2(getContext(), map, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                        @Override
                        public void onConnectionStarted() {
                        }

                        @Override
                        public void onCompleted(JSONObject obj) throws JSONException {
                            // Returns when the fragment is no longer attached to an activity,
                            // before any dialog, Toast or view is touched.
                            if (getActivity() == null) return;
                            progressDialog.dismiss();
                            boolean status = obj.getBoolean("status");
                            // A false status only shows a Toast and then falls through to the
                            // amount text and setAdapter. The lists are already empty, so nodata
                            // becomes visible, and str_amount keeps its previous value: "Amount :
                            // null" on a first call.
                            if (status == false) {
                                Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                            } else {
                                // A JSONException here or in the next block is printed and
                                // swallowed, so jsonObj, int_count, str_amount and
                                // jsonPendingArray keep whatever they held before.
                                try {
                                    jsonObj = obj.getJSONObject("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    int_count = jsonObj.getInt("total_count");
                                    str_amount = jsonObj.getString("total_balance");
                                    jsonPendingArray = jsonObj.getJSONArray("details");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Every element must carry all eight keys. getString throws
                                // JSONException for a missing key, and it leaves onCompleted
                                // through its throws clause before the amount or the adapter are
                                // updated.
                                for (int i = 0; i < jsonPendingArray.length(); i++) {
                                    String str_requestDate = jsonPendingArray.getJSONObject(i).getString("requested_date");
                                    String str_apprpveDate = jsonPendingArray.getJSONObject(i).getString("approved_date");
                                    String str_requestAmount = jsonPendingArray.getJSONObject(i).getString("requested_amount");
                                    String str_balanceAmount = jsonPendingArray.getJSONObject(i).getString("balance_amount");
                                    String str_stauts = jsonPendingArray.getJSONObject(i).getString("status");
                                    String str_tranId = jsonPendingArray.getJSONObject(i).getString("tran_id");
                                    String str_name = jsonPendingArray.getJSONObject(i).getString("name");
                                    String str_phone = jsonPendingArray.getJSONObject(i).getString("phone");

                                    notificationPendingModel = new NotificationPendingModel();
                                    notificationPendingModel.setRequested_date(str_requestDate);
                                    notificationPendingModel.setApprove_date(str_apprpveDate);
                                    notificationPendingModel.setRequested_amount(str_requestAmount);
                                    notificationPendingModel.setBalance_amnt(str_balanceAmount);
                                    notificationPendingModel.setStatus(str_stauts);
                                    notificationPendingModel.setTran_id(str_tranId);
                                    notificationPendingModel.setName(str_name);
                                    notificationPendingModel.setPhone(str_phone);

                                    userPendingList.add(notificationPendingModel);
                                    planList.add(notificationPendingModel);
                                }
                            }
                            // Concatenating the string shows "null" when total_balance was never
                            // read.
                            tv_amount.setText("Amount : " + str_amount);
                            setAdapter();

                        }

                        @Override
                        public void onConnectionFailed() {
                            // Putting flag back to "0" lets the next scroll to the end of the list
                            // retry the request.
                            flag = "0";
                            progressDialog.dismiss();
                        }
                    }).execute("https://backend.example/Wallet_request/downline_unpaid_requests");
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * A new adapter is built over planList on every response, instead of reusing the previous one.
     */
    private void setAdapter() {
        adapter = new UserUnpaidAdapter1(getContext(), planList);
        Log.e("planlist size", "" + planList.size());

        // The empty-state view is shown exactly when the parsed list has no rows.
        if (userPendingList.size() > 0) {
            nodata.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is attached on the UI thread; the notify calls around setAdapter
                // refresh the same new adapter.
                adapter.notifyDataSetChanged();
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // With list_flag "0", pos is start - 1. On the first load no scroll has happened,
                // so start is 0 and pos is -1. After a callback reported totalItemCount 10, pos is
                // 9.
                if (list_flag.matches("1")) {
                    pos = pos;
                } else {
                    pos = start - 1;
                }
                // The listener is attached after the new adapter, so later onScroll calls see the
                // new item count.
                lv.setOnScrollListener(UserUnpaidFragment1.this);
                lv.setSelection(pos);
                list_flag = "0";
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end of the list is reached when the last visible row touches the total. For example,
        // first 5 + 5 visible >= 10 gives true, and an empty list (0 + 0 >= 0) counts as well.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // start is updated on every callback, whether or not a reload follows.
        start = totalItemCount;
        if (loadMore) {
            if (flag.matches("0")) {
                ApiCall();
            }
        }
    }
}
