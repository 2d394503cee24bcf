/*
 * Fetches the user's paid payout requests from a wallet web service and lists them. onCreateView
 * binds the views and preferences, then calls ApiCall, which shows a spinner and posts user id,
 * token, device id and page to the endpoint. The callback turns each entry of data.details into a
 * Noti8ficationPaidModel and appends it to userPaidList and planList. setAdapter then wraps
 * planList in a new UserPaidAdapter1, toggles the empty-state text and attaches this fragment as
 * scroll listener. onScroll calls ApiCall again once the last row is visible and flag is "0".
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSuccessFragment1 extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Reassigned for each row parsed in onCompleted, so it only holds the last model built.
     */
    Noti8ficationPaidModel notificationPaidModel;
    UserPaidAdapter1 adapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    ConnectionDetector cd;
    GeneralFunctions gnfn;
    ProgressDialog progressDialog;
    JSONObject jsonObj;
    JSONObject ResultData;
    JSONArray jsonArray,jsonPaidArray,jsonPendingArray;
    Integer int_count;
    TextView nodata;
    String dscr;
    String str_amount;
    /**
     * When "1", setAdapter keeps pos as it is instead of moving it to start - 1; setAdapter sets
     * it back to "0" after each use.
     */
    String list_flag="0";
    /**
     * Guards reloads: ApiCall sets it to "1" when a request is sent and onConnectionFailed sets it
     * back to "0"; onScroll only calls ApiCall while it is "0".
     */
    String flag="0";
    /**
     * Holds the totalItemCount seen by the latest onScroll call; setAdapter selects row start - 1.
     */
    int start=0;
    int end=0;
    int pos=0;
    ArrayList<String> reqDate = new ArrayList<>();
    View rootview;
    ListView lv;
    private SharedPreferences sharedPreferences;
    /**
     * Both lists receive the same model objects, but only planList is handed to the adapter.
     */
    public List<Noti8ficationPaidModel> userPaidList = new ArrayList<>();
    private ArrayList<Noti8ficationPaidModel> planList = new ArrayList<>();
    public UserSuccessFragment1() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.

     * @return A new instance of fragment UserSuccessFragment1.
     */
    public static UserSuccessFragment1 newInstance(String param1, String param2) {
        // The values go into the arguments Bundle, which the framework keeps when it recreates the
        // fragment; onCreate reads them back.
        UserSuccessFragment1 fragment = new UserSuccessFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Arguments are absent when the fragment comes from the no-argument constructor rather
        // than newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_user_success1, container, false);
        // All helpers and views are bound before ApiCall, because its callback uses cd, gnfn,
        // sharedPreferences, nodata and lv.
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        lv =(ListView)rootview.findViewById(R.id.list);
        nodata =(TextView)rootview.findViewById(R.id.nodata);
        this.sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE,
                Context.MODE_PRIVATE);
        // Data is requested each time the view is created, so a recreated view loads the list
        // again.
        ApiCall();
        return rootview;
    }

    public void ApiCall(){
        // Clearing first makes each call replace the shown rows instead of adding to them; the
        // request always asks for page 0.
        userPaidList.clear();
        planList.clear();
        // The dialog and toasts need the main thread; onCreateView and onScroll already run there,
        // in which case runOnUiThread runs the block at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cd.isConnectingToInternet()) {
                    // Set before the request is sent so scroll events during loading do not start
                    // a second request.
                    flag = "1";
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Wait Please.....");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    HashMap<String, String> map = new HashMap<>();
                    // user_id falls back to null and the token to an empty string when they are
                    // not stored.
                    map.put("user_id", sharedPreferences.getString("user_id", null));
                    map.put("access_token", sharedPreferences.getString("token", ""));
                    map.put("device_id", gnfn.getDeviceID());
                    map.put("page", "0");
                    // Only the key names are printed, not their values.
                    System.out.println("DATA : " + map.keySet());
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
                        public void onCompleted(JSONObject result) throws JSONException {
                            // A response arriving after the fragment has left its activity is
                            // dropped before any view is touched, and the dialog is not dismissed
                            // in that case.
                            if (getActivity() == null) return;
                            progressDialog.dismiss();
                            // With status false no rows are parsed, but setAdapter still runs with
                            // the cleared lists, so the empty-state text is shown.
                            if (result.getBoolean("status") == false) {
                                Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    jsonObj = result.getJSONObject("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // total_count and total_balance are kept in fields; only the
                                    // details array feeds the list.
                                    int_count = jsonObj.getInt("total_count");
                                    str_amount = jsonObj.getString("total_balance");
                                    jsonPaidArray = jsonObj.getJSONArray("details");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Each details entry needs all nine keys; getString throws
                                // JSONException for a missing one, which leaves onCompleted
                                // through its throws clause before setAdapter runs.
                                for (int i = 0; i < jsonPaidArray.length(); i++) {
                                    String requested_date = jsonPaidArray.getJSONObject(i).getString("requested_date");
                                    String approved_date = jsonPaidArray.getJSONObject(i).getString("approved_date");
                                    String paid_date = jsonPaidArray.getJSONObject(i).getString("paid_date");
                                    String requested_amount = jsonPaidArray.getJSONObject(i).getString("requested_amount");
                                    String paid_amount = jsonPaidArray.getJSONObject(i).getString("paid_amount");
                                    String balance_amount = jsonPaidArray.getJSONObject(i).getString("balance_amount");
                                    String tran_id = jsonPaidArray.getJSONObject(i).getString("tran_id");
                                    String name = jsonPaidArray.getJSONObject(i).getString("name");
                                    String phone = jsonPaidArray.getJSONObject(i).getString("phone");

                                    notificationPaidModel = new Noti8ficationPaidModel();
                                    notificationPaidModel.setRequested_date(requested_date);
                                    notificationPaidModel.setApproved_date(approved_date);
                                    notificationPaidModel.setPaid_date(paid_date);
                                    notificationPaidModel.setRequested_amount(requested_amount);
                                    notificationPaidModel.setPaid_amount(paid_amount);
                                    notificationPaidModel.setBalance_amount(balance_amount);
                                    notificationPaidModel.setTran_id(tran_id);
                                    notificationPaidModel.setName(name);
                                    notificationPaidModel.setPhone(phone);
                                    userPaidList.add(notificationPaidModel);
                                    planList.add(notificationPaidModel);
                                    reqDate.add(requested_date);
                                }
                            }
                            // Reached for both status outcomes, so the list and empty-state text
                            // always reflect the latest response.
                            setAdapter();
                        }
                    }).execute("https://wallet-api.example/Wallet_request/downline_paid_requests");


                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void setAdapter()
    {
        // A new adapter is built over the same planList on every call.
        adapter = new UserPaidAdapter1(getContext(), planList);
        Log.e("planlist size", "" + planList.size());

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
                // With list_flag "1" the previous pos is kept; otherwise the list goes to the row
                // before the old end, e.g. after an onScroll that saw 10 rows start is 10 and row
                // 9 is selected. Before any scroll start is 0, which gives -1.
                if (list_flag.matches("1")) {

                    pos = pos;
                } else {
                    pos = start -1;

                }
                // The scroll listener is attached only here, so the reload logic in onScroll
                // starts after the first response has completed.
                lv.setOnScrollListener(UserSuccessFragment1.this);
                lv.setSelection(pos);
                list_flag="0";
            }
        });
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last visible row is the last item: with first 5, 5 visible and 10 in
        // total, 5 + 5 >= 10. An empty list also gives true, since 0 + 0 >= 0.
        boolean loadMore =  firstVisibleItem + visibleItemCount >= totalItemCount;
        // Recorded on every scroll callback, not only when a reload starts.
        start = totalItemCount;
        if(loadMore && flag.matches("0")){
            ApiCall();
        }
    }
}
