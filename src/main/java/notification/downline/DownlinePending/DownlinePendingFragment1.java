/*
 * Shows the signed-in user's pending wallet requests in a ListView, loaded with one POST request
 * for page "0". onCreateView binds the views and preferences and then calls ApiCall. ApiCall
 * clears both lists, shows a spinner on the UI thread and posts the user id, token and device id.
 * Its callback turns each "details" entry into a DownlinePaidModel and calls setAdapter.
 * setAdapter builds a new DownlinePendingAdapter1 over planList, shows or hides the "no data" text
 * and registers this fragment as scroll listener. onScroll then calls ApiCall again while flag is
 * "0".
 */
package notification.downline.DownlinePending;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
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

public class DownlinePendingFragment1 extends Fragment implements AbsListView.OnScrollListener  {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    ListView lv;
    SessionManager sessionManager;

    TextView nodata;

    /**
     * Puts the two strings into the arguments Bundle under ARG_PARAM1 and ARG_PARAM2, which
     * onCreate reads back into mParam1 and mParam2.
     */
    public static DownlinePendingFragment1 newInstance(String param1, String param2) {

        DownlinePendingFragment1 fragment = new DownlinePendingFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance; mParam1 and mParam2
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    View rootview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_downline_pending2, container, false);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        lv = (ListView) rootview.findViewById(R.id.list);
        nodata = (TextView) rootview.findViewById(R.id.nodata);
        // Preferences must be loaded before ApiCall, which reads "user_id" and "token" from them.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        ApiCall();




        return rootview;
    }
    /**
     * Clearing both lists first means each call replaces the rows rather than appending to them,
     * since every request asks for page "0".
     */
    public void ApiCall() {
        downlinePendingList.clear();
        planList.clear();
        // The ProgressDialog and Toasts are created inside this runnable, so they run on the UI
        // thread even when ApiCall is reached from a scroll callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cd.isConnectingToInternet()) {
                    // Marks a request as running, so onScroll will not start another; only
                    // onConnectionFailed sets it back to "0".
                    flag="1";
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Wait Please.....");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    final HashMap<String, String> map = new HashMap<>();
                    // A missing "user_id" is sent as null, while a missing "token" is sent as an
                    // empty string.
                    map.put("user_id", sharedPreferences.getString("user_id",null));
                    map.put("access_token", sharedPreferences.getString("token", ""));
                    map.put("device_id", gnfn.getDeviceID());
                    map.put("page", "0");
                    // Prints only the key names, not the values sent.
                    System.out.println("DATA : " + map.keySet());

                    new HTTPRequest2(getContext(), map, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                        @Override
                        public void onCompleted(JSONObject output) throws JSONException {
                            // If the fragment was detached before the response arrived, it returns
                            // before touching the dialog or views, because getContext and
                            // getActivity would be null.
                            if (getActivity() == null) return;

                            progressDialog.dismiss();
                            // A response without "status" makes getBoolean throw, and onCompleted
                            // passes that JSONException on to its caller.
                            boolean status = output.getBoolean("status");

                            if (status == true) {
                                try {
                                    jsonObj = output.getJSONObject("data");
                                    System.out.println("LJT :" + jsonObj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // total_count and total_amount are stored in fields, but this
                                // fragment does not display them; only "details" feeds the list.
                                try {
                                    int_count = jsonObj.getInt("total_count");
                                    str_amount = jsonObj.getString("total_amount");
                                    jsonPaidArray = jsonObj.getJSONArray("details");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Each entry must hold all four keys; a missing key makes
                                // getString throw and ends the loop.
                                for (int i = 0; i < jsonPaidArray.length(); i++) {
                                    String str_rqDate = jsonPaidArray.getJSONObject(i).getString("requested_date");
                                    String str_rqAmount = jsonPaidArray.getJSONObject(i).getString("requested_amount");
                                    String str_status = jsonPaidArray.getJSONObject(i).getString("status");
                                    String str_tranId = jsonPaidArray.getJSONObject(i).getString("tran_id");

                                    downlinePaidModel = new DownlinePaidModel();

                                    downlinePaidModel.setRequested_date(str_rqDate);
                                    downlinePaidModel.setRequested_amount(str_rqAmount);
                                    downlinePaidModel.setStatus(str_status);
                                    downlinePaidModel.setTran_id(str_tranId);

                                    // The same model object goes into both lists; planList is the
                                    // one handed to the adapter.
                                    downlinePendingList.add(downlinePaidModel);
                                    planList.add(downlinePaidModel);

                                }
                            } else {
                                Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                            }
                            // Runs for a false status too, so the cleared list is shown empty and
                            // the "no data" text becomes visible.
                            setAdapter();
                        }

                        @Override
                        public void onConnectionStarted() {
                        }

                        @Override
                        public void onConnectionFailed() {
                            flag="0";
                            progressDialog.dismiss();

                        }
                    }).execute("https://api.example/Wallet_request/my_pending_requests");

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    int start=0,end=0;
    String list_flag="0",flag="0";
    int pos=0;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 5, visibleItemCount 6 and totalItemCount 11 give 11 >= 11,
        // so loadMore is true. An empty list, 0 >= 0, is also true.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // setAdapter uses this value as start-1 to restore the selection after the reload.
        start=totalItemCount;
        // reload only when no request is in progress
        if(loadMore && flag.matches("0")) {
            ApiCall();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private DownlinePendingAdapter1 adapter;

    /**
     * Creates a new adapter on every call instead of updating the old one.
     */
    private void setAdapter() {
        adapter = new DownlinePendingAdapter1(getContext(), planList);
        Log.e("planlist size", "" + planList.size());
        // The "no data" text is visible only when planList is empty.
        if (planList.size() > 0) {
            nodata.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }



        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // When list_flag is "1", the old pos is kept. Otherwise pos becomes start-1: with
                // start 11, item 10, the last row seen before the reload, is selected. With start
                // still 0, pos is -1.
                if (list_flag.matches("1")) {
                    pos = pos;
                } else {
                    pos=start-1;
                }
                lv.setOnScrollListener(DownlinePendingFragment1.this);
                lv.setSelection(pos);
                // Resets list_flag after each use, so a "1" affects only one refresh.
                list_flag="0";
            }
        });

    }


    private LinearLayoutManager mLinearLayoutManager;

    ConnectionDetector cd;
    GeneralFunctions gnfn;

    RecyclerView downlinePaid_recyclerView;

    TextView tv_amount;
    TextView tv_count;

    ArrayList<String> reqDate = new ArrayList<String>();

    DownlinePaidModel downlinePaidModel;
    public List<DownlinePaidModel> downlinePendingList = new ArrayList<DownlinePaidModel>();

    JSONObject jsonObj;
    JSONArray jsonPaidArray;
    JSONArray jsonArray;

    Integer int_count;
    String str_amount;
    String dscr;

    ProgressDialog progressDialog;
    private ArrayList<DownlinePaidModel> planList = new ArrayList<DownlinePaidModel>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
}
