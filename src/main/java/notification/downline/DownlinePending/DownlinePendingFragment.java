/*
 * Loads the user's pending wallet requests from the my_pending_requests endpoint and shows them in
 * a RecyclerView above count and amount labels. onCreateView wires the views and preferences and
 * then calls ApiCall. On a reachable network, ApiCall posts the stored user_id, token and device
 * id with page "0". Its callback fills downlinePendingList with requested date, amount, status and
 * transaction id from data.details, writes the totals into the labels and attaches a new
 * DownlinePendingAdapter. The request is started only from onCreateView.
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

public class DownlinePendingFragment extends Fragment {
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
    private DownlinePendingAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    TextView t1;
    View rootview;
    ArrayList<String>  reqDate = new ArrayList<>();
    DownlinePaidModel downlinePaidModel;
    public List<DownlinePaidModel> downlinePendingList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The RecyclerView needs its LinearLayoutManager before an adapter is attached, or it
         // lays out nothing.
         rootview = inflater.inflate(R.layout.fragment_downline_pending, container, false);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());

        downlinePaid_recyclerView = (RecyclerView) rootview.findViewById(R.id.userPaidList_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        downlinePaid_recyclerView.setLayoutManager(mLinearLayoutManager);
tv_count = (TextView)rootview.findViewById(R.id.tv_count);
tv_amount = (TextView)rootview.findViewById(R.id.tv_amount);
         // ApiCall reads user_id and token from these preferences, so they must be opened before
         // it runs.
         sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);


        ApiCall();
        return rootview;
    }

    public void ApiCall(){
        // Unlike the paid fragment, the list is cleared only after the connectivity check passes,
        // so with no connection the earlier rows and adapter stay as they were.
        if(cd.isConnectingToInternet()){
            downlinePendingList.clear();
            progressDialog=new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            HashMap<String,String> map = new HashMap<>();
            map.put("user_id", sharedPreferences.getString("user_id",null));
            map.put("access_token", sharedPreferences.getString("token",""));
            map.put("device_id", gnfn.getDeviceID());
            map.put("page","0");
            // Keep the access token out of the log output
            HashMap<String,String> loggedMap = new HashMap<>(map);
            loggedMap.remove("access_token");
            System.out.println(loggedMap);

            new HTTPRequest2(getContext(), map, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {

                @Override
                public void onConnectionStarted() {

                }
                @Override
                public void onConnectionFailed() {
                    progressDialog.dismiss();
                }
                @Override
                public void onCompleted(JSONObject json) throws JSONException {
                    // Stops when the fragment has been detached during the request, before any
                    // view or Context is used.
                    if (getActivity() == null) return;
                    progressDialog.dismiss();

                    // On a false status, the labels below are still written with str_amount and
                    // int_count left from an earlier response, which print as "null" before any
                    // response has set them.
                    if(!json.getBoolean("status")){
                        Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                    }

                    else {

                        try {

                            jsonObj = json.getJSONObject("data");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {

                            int_count = jsonObj.getInt("total_count");
                            // This endpoint returns total_amount, while the paid endpoint returns
                            // total_balance.
                            str_amount = jsonObj.getString("total_amount");
                            jsonPaidArray = jsonObj.getJSONArray("details");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A missing key throws out of onCompleted, so the labels and the adapter
                        // are then left unchanged.
                        for(int i=0;i<jsonPaidArray.length();i++) {
                            String requestedDate = jsonPaidArray.getJSONObject(i).getString("requested_date");
                            String requestedAmount = jsonPaidArray.getJSONObject(i).getString("requested_amount");
                            String status = jsonPaidArray.getJSONObject(i).getString("status");
                            String tranId = jsonPaidArray.getJSONObject(i).getString("tran_id");
                            downlinePaidModel = new DownlinePaidModel();
                            downlinePaidModel.setRequested_date(requestedDate);
                            downlinePaidModel.setRequested_amount(requestedAmount);
                            downlinePaidModel.setStatus(status);
                            downlinePaidModel.setTran_id(tranId);
                            downlinePendingList.add(downlinePaidModel);

                        }
                    }
                    // String concatenation turns a null total into the text "null" instead of
                    // throwing.
                    tv_amount.setText("Amount : "+str_amount);
                    tv_count.setText(String.valueOf("Count : "+int_count));

                    // A new adapter replaces the previous one on each response, so the
                    // RecyclerView redraws from the current downlinePendingList.
                    setAdapterdata();
                }
            }).execute("https://api.example/Web_api/my_pending_requests");
        }
        else{
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setAdapterdata() {
        adapter = new DownlinePendingAdapter(getActivity(), downlinePendingList);
        downlinePaid_recyclerView.setAdapter(adapter);
    }
}
