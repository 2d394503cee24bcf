/*
 * Fetches the user's paid wallet requests from the my_paid_requests endpoint and lists them in a
 * ListView, showing the no-data label when nothing comes back. onCreateView finds the views and
 * opens the shared preferences, then calls ApiCall, which posts the stored user_id, token and
 * device id. The response callback turns each entry of data.details into a DownlinePaidModel and
 * then calls setAdapter. setAdapter attaches a new DownLinePaidAdapter1 over planList and
 * registers this fragment as the scroll listener, so onScroll can call ApiCall again. The flag
 * field connects these steps by recording whether a request has started and not yet failed.
 */
package notification.downline.DownlinePaid;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ListView.OnScrollListener so that setAdapter can pass this fragment to
 * lv.setOnScrollListener.
 */
public class DownlinePaidFragment1 extends Fragment implements ListView.OnScrollListener {
    GeneralFunctions gnfn;
    ConnectionDetector cd;
    JSONObject jsonObj;
    JSONArray jsonArray;
    Integer int_count;
    JSONArray jsonPaidArray;
    String str_amount ;
    TextView tv_count;
    TextView tv_amount;
    RecyclerView downlinePaid_recyclerView;
    private DownLinePaidAdapter1 adapter;
    private LinearLayoutManager mLinearLayoutManager;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    String dscr;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    View rootview;
    ArrayList<String>  reqDate = new ArrayList<>();
    DownlinePaidModel downlinePaidModel;
    public List<DownlinePaidModel> downlinePendingList = new ArrayList<>();
    /**
     * downlinePaidList and planList receive the same model objects in the same order, but only
     * planList is handed to the adapter.
     */
    public List<DownlinePaidModel> downlinePaidList = new ArrayList<>();
    private ArrayList<DownlinePaidModel> planList = new ArrayList<>();
    ListView lv;
    TextView nodata;
/**
 * start holds totalItemCount from the latest onScroll call, and setAdapter uses it to pick the row
 * to select.
 */
int start=0, end=0;

    /**
     * The two strings go into the argument Bundle so that onCreate can read them back when the
     * framework re-creates the fragment.
     */
    public static DownlinePaidFragment1 newInstance(String param1, String param2) {
        DownlinePaidFragment1 fragment = new DownlinePaidFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DownlinePaidFragment1() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment is built with the plain constructor
        // instead of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootview = inflater.inflate(R.layout.fragment_downline_pending2, container, false);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        lv = (ListView) rootview.findViewById(R.id.list);
        nodata = (TextView) rootview.findViewById(R.id.nodata);
         // This file holds the user_id and token that ApiCall sends.
         sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // ApiCall reads cd, gnfn and sharedPreferences, so it must run after they are assigned
        // above.
        ApiCall();
        return rootview;
    }

    public void ApiCall() {
        // The lists are cleared before the connectivity check, so with no connection they stay
        // empty and setAdapter is not called.
        downlinePaidList.clear();
        planList.clear();
        // The ProgressDialog and the Toasts need the main thread, and runOnUiThread runs the block
        // at once when it is already called from there.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if(cd.isConnectingToInternet()==true) {
                    // flag returns to "0" only in onConnectionFailed, so after a successful
                    // response onScroll does not start another request.
                    flag="1";
                    progressDialog=new ProgressDialog(getContext());
                    progressDialog.setMessage("Wait Please.....");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    HashMap<String,String> map = new HashMap<>();
                    map.put("user_id", sharedPreferences.getString("user_id",null));
                    map.put("access_token", sharedPreferences.getString("token",""));
                    map.put("device_id", gnfn.getDeviceID());
                    // page is always "0", so a request started from onScroll asks for the same
                    // first page again.
                    map.put("page","0");
                    // Keep the access token out of the log output
                    HashMap<String,String> loggedMap = new HashMap<>(map);
                    loggedMap.remove("access_token");
                    System.out.println("DATA : "+loggedMap);

                    new HTTPRequest2(getContext(), map, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {

                        @Override
                        public void onConnectionStarted() {

                        }
                        @Override
                        public void onConnectionFailed() {
                            flag = "0";
                            progressDialog.dismiss();
                        }
                        @Override
                        public void onCompleted(JSONObject json) throws JSONException {
                            // If the fragment was detached while the request ran, getActivity() is
                            // null and the callback stops before it touches views or the Context.
                            if (getActivity() == null) return;
                            progressDialog.dismiss();

                            // On a false status only a toast is shown, but setAdapter still runs
                            // below with the cleared planList, so the no-data label becomes
                            // visible.
                            if(!json.getBoolean("status")){
                                Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                            }

                            else {

                                try {

                                    // A missing "data" key is only printed, and jsonObj keeps
                                    // whatever the previous response set.
                                    jsonObj = json.getJSONObject("data");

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
                                // getString throws JSONException for a missing key, and
                                // onCompleted rethrows it, so one incomplete entry stops the loop
                                // and skips setAdapter.
                                for(int i=0;i<jsonPaidArray.length();i++) {
                                    String requestedDate = jsonPaidArray.getJSONObject(i).getString("requested_date");
                                    String approvedDate = jsonPaidArray.getJSONObject(i).getString("approved_date");
                                    String paidDate = jsonPaidArray.getJSONObject(i).getString("paid_date");
                                    String requestedAmount = jsonPaidArray.getJSONObject(i).getString("requested_amount");
                                    String paidAmount = jsonPaidArray.getJSONObject(i).getString("paid_amount");
                                    String balanceAmount = jsonPaidArray.getJSONObject(i).getString("balance_amount");
                                    String tranId = jsonPaidArray.getJSONObject(i).getString("tran_id");
                                    downlinePaidModel = new DownlinePaidModel();
                                    downlinePaidModel.setRequested_date(requestedDate);
                                    downlinePaidModel.setApproved_date(approvedDate);
                                    downlinePaidModel.setPaid_date(paidDate);
                                    downlinePaidModel.setRequested_amount(requestedAmount);
                                    downlinePaidModel.setPaid_amount(paidAmount);
                                    downlinePaidModel.setBalance_amount(balanceAmount);
                                    downlinePaidModel.setTran_id(tranId);
                                    downlinePaidList.add(downlinePaidModel);
                                    planList.add(downlinePaidModel);
                                }
                            }
                            setAdapter();
                        }
                    }).execute("https://api.example/Wallet_request/my_paid_requests");
                }  else  {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    String list_flag="0";
    String flag="0";
    int pos=0;
    /**
     * Builds a new adapter over planList on each response instead of updating the old one.
     */
    private void setAdapter() {
        adapter = new DownLinePaidAdapter1(getContext(), planList);
        Log.e("planlist size", "" + planList.size());
        // The no-data label is toggled from planList's size, for example hidden for 3 rows and
        // shown for 0.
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
                // In this file list_flag is only ever assigned "0", so pos comes from start - 1.
                // For example, if the previous list had 20 rows, start is 20 and the selection
                // moves to row 19.
                if (list_flag.matches("1")) {
                    pos = pos;
                } else {
                    pos = start - 1;
                }
                // The listener is attached after the adapter, so onScroll sees the counts of the
                // new list.
                lv.setOnScrollListener(DownlinePaidFragment1.this);
                lv.setSelection(pos);
                list_flag = "0";
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Reload once the end of the list is visible and no request has been started
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Example: first visible row 12 plus 8 visible rows reaches a total of 20, so loadMore is
        // true and start becomes 20.
        start=totalItemCount;

        if (loadMore) {
            if(flag.matches("0")) {
                ApiCall();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
