/*
 * Shows the signed-in user's unpaid wallet requests in a list. It fetches them with one POST
 * request and rebuilds the adapter each time data comes back. onCreateView starts the first fetch
 * with ApiCall; its callback fills the model lists and calls setAdapter, which binds the list,
 * registers this fragment as its scroll listener and restores the scroll position. From then on
 * onScroll can call ApiCall again once the last row is visible. The string flag is shared between
 * ApiCall and onScroll to stop a second request while one is running.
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

import notification.downline.DownlinePaid.DownlinePaidModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownlineUnpaidFragment1 extends Fragment implements AbsListView.OnScrollListener{


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    View rootview;
    private SharedPreferences sharedPreferences;
    /**
     * Compared with "1" in setAdapter to keep pos as it is; every assignment in this class sets it
     * to "0", so pos is always recomputed from start there.
     */
    String list_flag ="0";
    ProgressDialog progressDialog;
    /**
     * "1" while a request is in flight and "0" otherwise. Only onConnectionFailed sets it back to
     * "0", so after a successful response onScroll does not start another fetch.
     */
    String flag = "0";
    GeneralFunctions gnfn;
    ConnectionDetector cd;
    ListView lv;
    private DownlineUnpaidAdapter1 adapter;
    /**
     * Backs the adapter; it receives the same model objects as downlineUnPaidList, and both are
     * cleared together at the start of ApiCall.
     */
    private ArrayList<DownlinePaidModel> planList;
    JSONObject jsonObj,ResultData;
    JSONArray jsonArray,jsonPaidArray;
    String str_amount,dscr;

    Integer int_count;
    TextView nodata;

    ArrayList<String> reqDate = new ArrayList<>();

    DownlinePaidModel downlinePaidModel;
    public List<DownlinePaidModel> downlineUnPaidList= new ArrayList<>();


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DownlineUnpaidFragment1.
     */
    public static DownlineUnpaidFragment1 newInstance(String param1, String param2) {
        // Arguments go through a Bundle rather than a constructor so the framework can recreate
        // the fragment with the same values through the empty constructor.
        DownlineUnpaidFragment1 fragment = new DownlineUnpaidFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DownlineUnpaidFragment1() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * start holds the totalItemCount last reported to onScroll, and setAdapter derives the row to
     * reselect from it.
     */
    int start =0,end=0,pos=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview= inflater.inflate(R.layout.fragment_downline_pending2, container, false);

        cd =new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        lv = (ListView) rootview.findViewById(R.id.list);
        nodata=(TextView)rootview.findViewById(R.id.nodata);
        planList = new ArrayList<>();
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // Runs once per view creation, so the list is fetched again whenever the view is rebuilt.
        ApiCall();
        return rootview;
    }

    public void ApiCall()
    {
        // Both lists are emptied before the request, so each response replaces the shown rows
        // instead of adding to them; the page parameter below is always "0".
        downlineUnPaidList.clear();
        planList.clear();
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With no connection, only a toast is shown: flag stays "0" and setAdapter is not
                // called, so the previous adapter and empty-state view remain.
                if (cd.isConnectingToInternet())
                {
                    flag="1";
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Wait Please.....");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();

                    HashMap<String, String> params = new HashMap<>();
                    // The user id and token come from the preferences written elsewhere under
                    // GlobalDeclarations.MY_PREFERENCE; a missing user_id is sent as null and a
                    // missing token as an empty string.
                    params.put("user_id", sharedPreferences.getString("user_id",null));
                    params.put("access_token", sharedPreferences.getString("token",""));
                    params.put("device_id", gnfn.getDeviceID());
                    params.put("page", "0");
                    System.out.println("DATA : " + params);

                    new HTTPRequest2(getContext(), params, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                        @Override
                        public void onConnectionStarted() {

                        }

                        @Override
                        public void onConnectionFailed() {
                            flag="0";
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onCompleted(JSONObject response) throws JSONException {
                            // The response can arrive after the fragment has left its activity;
                            // returning here avoids using a null activity or context below.
                            if (getActivity() == null) return;
                            progressDialog.dismiss();
                            boolean status= response.getBoolean("status");
                            // A false status only shows a toast, but setAdapter still runs
                            // afterwards, which binds the now empty list and shows the nodata
                            // view.
                            if (status == false){
                                Toast.makeText(getContext(),"No Data",Toast.LENGTH_SHORT).show();
                            }else {
                                try {
                                    jsonObj = response.getJSONObject("data");
                                    System.out.println("JSON" +jsonObj.toString());
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                try {

                                    int_count = jsonObj.getInt("total_count");
                                    str_amount = jsonObj.getString("total_balance");
                                    jsonPaidArray = jsonObj.getJSONArray("details");

                                }catch (JSONException e){e.printStackTrace();}

                                // Every element of details must carry all six keys; a missing one
                                // makes getString throw, and that JSONException leaves onCompleted
                                // before setAdapter runs.
                                for (int j = 0; j < jsonPaidArray.length(); j++) {
                                    String requested_date = jsonPaidArray.getJSONObject(j).getString("requested_date");
                                    String approved_date = jsonPaidArray.getJSONObject(j).getString("approved_date");
                                    String requested_amount = jsonPaidArray.getJSONObject(j).getString("requested_amount");
                                    String balance_amount = jsonPaidArray.getJSONObject(j).getString("balance_amount");
                                    String status1 = jsonPaidArray.getJSONObject(j).getString("status");
                                    String tran_id = jsonPaidArray.getJSONObject(j).getString("tran_id");

                                    // A new model object is built per row; the field
                                    // downlinePaidModel only ever holds the last one.
                                    downlinePaidModel = new DownlinePaidModel();
                                    downlinePaidModel.setRequested_date(requested_date);
                                    downlinePaidModel.setApproved_date(approved_date);
                                    downlinePaidModel.setRequested_amount(requested_amount);
                                    downlinePaidModel.setStatus(status1);
                                    downlinePaidModel.setBalance_amount(balance_amount);
                                    downlinePaidModel.setTran_id(tran_id);

                                    downlineUnPaidList.add(downlinePaidModel);
                                    planList.add(downlinePaidModel);

                                }
                            }
                            setAdapter();
                        }
                    }).execute("https://wallet-api.example/Wallet_request/my_unpaid_requests");
                }
                else
                {
                    Toast.makeText(getContext(), "No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a new adapter over planList on every call and switches the empty-state text from the
     * list size, for example GONE for 3 rows and VISIBLE for 0.
     */
    private void setAdapter()
    {
        adapter = new DownlineUnpaidAdapter1(getContext(), planList);
        Log.e("planlist size", "" + planList.size());
        if(planList.size()>0)
        {
            nodata.setVisibility(View.GONE);
        }
        else
        {
            nodata.setVisibility(View.VISIBLE);
        }

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Aims the list at the row just before the previous end. If the last onScroll
                // reported 20 items, start is 20 and the selection becomes row 19.
                if (list_flag.matches("1")) {
                    pos = pos;
                } else {
                    pos = start - 1;
                }
                // The listener is attached only after the first data binding, so scroll-driven
                // reloads can start only once a response has been shown.
                lv.setOnScrollListener(DownlineUnpaidFragment1.this);
                lv.setSelection(pos);
                list_flag = "0";
            }


        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastItem is one past the last visible row. With rows 10–19 of 20 visible, 10 + 10 = 20
        // >= 20, so the end of the list counts as reached. An empty list (0 >= 0) also qualifies.
        final int lastItem = firstVisibleItem + visibleItemCount;
        start = totalItemCount;

        // reload once the end of the list is reached and no request is running
        if (lastItem >= totalItemCount && flag.matches("0")) {
            ApiCall();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
