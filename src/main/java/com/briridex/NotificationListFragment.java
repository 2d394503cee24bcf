/*
 * Fetches the user's wallet requests from a remote API, lists them with approved and due totals,
 * and lets the user accept or reject pending requests from others. onCreateView wires up the views
 * and reads the stored user_id and token, then calls ApiCall. ApiCall's HTTPRequest2 callback
 * turns each record whose is_add is "0" into a NotificationModel, fills planList and sets the
 * adapter. Tapping a pending others_request row stores its id in table_id and opens a dialog.
 * Accept or reject sets wallet_request and starts OutwardSync, which posts the decision and, on
 * HTTP_OK, clears planList and calls ApiCall again so the list is rebuilt.
 */
package com.briridex;

import Adapter.GeneralFunctions;
import Adapter.NotificationAdapter;

import DB.DBHelper;

import Global.GlobalDeclarations;

import Model.NotificationModel;

import Service.APIResponse;
import Service.HTTPCallback;
import Service.HTTPRequest2;
import Service.JsonParser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NotificationListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NotificationListFragment extends Fragment {
    View rootview;
    ProgressDialog progressDialog;
    JSONArray jsonArray;
    GeneralFunctions gnfn;
    ListView lv;
    private NotificationAdapter adapter;
    /**
     * Backing list for the adapter. ApiCall only appends to it, so OutwardSync clears it before
     * each refetch.
     */
    private ArrayList<NotificationModel> planList;
    JSONObject jsonObject;
    Button rprt;
    String st, user_type;
    Integer selected_radio_button;
    String user_id;
    ConnectionDetector cd;
    Fragment fragment = null;
    JSONObject jsonResult;
    JSONArray data;
    private SharedPreferences sharedPreferences;
    NotificationModel model;
    /**
     * Filled from the tapped row in onItemClick. table_id is later sent by OutwardSync as the id
     * of the request to update, and type is set to credit by showDialogWallet.
     */
    String message, is_read, type, status_notfy, table_id;
    JSONObject user_data, ResultData;
    TextView total_paid, total_rejected, user_paid, user_due, total_credit;
    /**
     * Decision code that OutwardSync sends as status: "1" from the accept button, "2" from the
     * reject button.
     */
    String wallet_request;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    DBHelper dbhelper;
    String firebaseid;
    private String mParam1;
    private String mParam2;

    String cal = "1";

    private OnFragmentInteractionListener mListener;
    String data_main;

    /**
     * Running totals for the latest response. t_paid sums approved amounts and t_reject sums
     * approved amounts whose is_paid is "0"; both are reset at the start of each ApiCall callback.
     */
    Double t_paid = 0.0;
    Double t_credit = 0.0, t_reject = 0.0, u_reject = 0.0, u_paid = 0.0;
    String  url;

    public NotificationListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NotificationListFragment.
     */
    public static NotificationListFragment newInstance(String param1, String param2) {
        // Stores both strings in the argument Bundle so they survive re-creation of the fragment
        // by the framework; onCreate reads them back under the same keys.
        NotificationListFragment fragment = new NotificationListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_notification_list, container, false);
        lv = (ListView) rootview.findViewById(R.id.lst1);
        total_rejected = (TextView) rootview.findViewById(R.id.t_reject);
        total_credit = (TextView) rootview.findViewById(R.id.t_credit);
        total_paid = (TextView) rootview.findViewById(R.id.t_paid);
        // A fresh list on each view creation, which ApiCall then appends to.
        planList = new ArrayList<NotificationModel>();
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Copies the tapped row's fields into the fragment so the dialog and OutwardSync
                // can use them after this callback returns.
                NotificationModel item = (NotificationModel) parent.getItemAtPosition(position);
                message = item.getMessage();
                is_read = item.getIsopen();
                table_id = item.getId();
                status_notfy = item.getStatus();
                // matches is a whole-string regex test, so only a request type exactly equal to
                // others_request qualifies, and the dialog opens only while that row's status is
                // pending, ignoring case.
                if (item.getRequest().matches("others_request")) {

                    if(status_notfy.equalsIgnoreCase("pending")) {
                        showDialogWallet(message);
                    }
                }
            }
        });
        dbhelper = new DBHelper(getContext());
        firebaseid = dbhelper.getFirebaseID();
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // Stored user_id, or null if the key is absent.
        user_id = sharedPreferences.getString("user_id", null);
        user_type = sharedPreferences.getString("user_type", null);
        // Called last because it reads user_id, sharedPreferences and gnfn, all set just above.
        ApiCall();
        return rootview;
    }

    public void onButtonPressed(Uri uri) {
        // Forwards the URI only when a host listener is set; otherwise the call does nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setAdapter() {
        // Builds a new adapter over planList each time, so the ListView reflects the list as it
        // stands after parsing.
        adapter = new NotificationAdapter(getContext(), planList);
        lv.setAdapter(adapter);
    }

    public void ApiCall() {
        // Posts user_id, token and device id. If cd.isConnectingToInternet() returns false, only a
        // toast is shown and the list stays as it is.
        if (cd.isConnectingToInternet()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_id", user_id);
            // A missing token is sent as an empty string, while a missing user_id goes into the
            // map as null.
            data.put("access_token", sharedPreferences.getString("token", ""));
            data.put("device_id", gnfn.getDeviceID());


            final String api = "https://api.example/Hipay_api/wallet_requests";


            new HTTPRequest2(getContext(), data,
                    null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onCompleted(JSONObject result) {
                    progressDialog.dismiss();
                    // Totals restart from zero for every response so a refetch does not add onto
                    // old sums. planList itself is not cleared here.
                    t_reject = 0.0;
                    t_paid = 0.0;
                    u_reject = 0.0;
                    u_paid = 0.0;
                    Log.e("result", "" + result);
                    if (result.has("status")) {
                        String status = result.optString("status");
                        // The error status is matched case-sensitively and its response text is
                        // toasted. Success is matched ignoring case, and any other status is
                        // ignored.
                        if (status.equals("error")) {
                            Toast.makeText(getContext(), result.optString("response"), Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("success")) {
                            try {
                                jsonArray = result.getJSONArray("data");
                                // An empty data array leaves the adapter and both total labels as
                                // they were.
                                if (jsonArray.length() > 0 && jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        // Only records whose is_add is exactly "0" are listed and
                                        // counted; all others are skipped entirely.
                                        if(jsonObject.optString("is_add").matches("0")) {
                                            model = new NotificationModel();
                                            model.setId(jsonObject.optString("id"));
                                            // status fills both rate and status, and amount fills
                                            // both amount and PAmount.
                                            model.setrate(jsonObject.optString("status"));
                                            model.setAmount(jsonObject.optString("amount"));
                                            model.setdate(jsonObject.optString("requested_date"));
                                            model.setMessage(jsonObject.optString("message"));
                                            model.setIsopen(jsonObject.optString("is_read"));
                                            model.setRequest(jsonObject.optString("type"));
                                            model.setStatus(jsonObject.optString("status"));
                                            model.setName(jsonObject.optString("name"));
                                            model.setPStatus(jsonObject.optString("is_paid"));
                                            model.setP_date(jsonObject.optString("paid_date"));
                                            model.setPAmount(jsonObject.optString("amount"));
                                            model.setPType(jsonObject.optString("payment_type"));
                                            model.setApDate(jsonObject.optString("approved_date"));
                                            // Example: approved records with amounts 100 and 50,
                                            // where the second has is_paid 0, give t_paid 150.0
                                            // and t_reject 50.0. Pending or rejected records add
                                            // to neither total.
                                            if (jsonObject.optString("status").equalsIgnoreCase("approved")) {
                                                t_paid = t_paid + Double.parseDouble(jsonObject.optString("amount"));
                                                if (jsonObject.optString("is_paid").matches("0"))
                                                    t_reject = t_reject + Double.parseDouble(jsonObject.optString("amount"));
                                            }
                                            planList.add(model);
                                        }
                                    }
                                    setAdapter();

                                    // Concatenating a Double prints a decimal point, e.g. Total
                                    // Approved Amount SAR : 150.0.
                                    total_paid.setText("Total Approved Amount SAR : "+t_paid);
                                    total_rejected.setText("Total Due Amount SAR : "+t_reject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onConnectionFailed() {
                }

                @Override
                public void onConnectionStarted() {
                }
            }).execute(api);

        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialogWallet(String msg) {
        // Not cancelable, so the dialog closes only through the close, accept or reject buttons.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_wallet_request, null);
        Button btn_accept = (Button) dialogLayout.findViewById(R.id.btn_accept);
        TextView msg_txt = (TextView) dialogLayout.findViewById(R.id.des);
        Button btn_reject = (Button) dialogLayout.findViewById(R.id.btn_reject);
        ImageButton close = (ImageButton) dialogLayout.findViewById(R.id.close);

        msg_txt.setText(msg);
        // Requests answered from this dialog are always sent with type credit, alongside
        // wallet_request and table_id.
        type = "credit";

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // Set before execute because doInBackground reads this field on its worker
                    // thread.
                    wallet_request = "1";
                    String url = "https://api.example/Hipay_api/alter_requests";
                    new OutwardSync().execute(url);
                    // The dialog closes at once; progress is then shown by OutwardSync's own
                    // dialog.
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });

        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    wallet_request = "2";
                    String url = "https://api.example/Hipay_api/alter_requests";
                    new OutwardSync().execute(url);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });

        // Zero spacing lets the inflated popup layout fill the dialog edge to edge.
        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Sends the accept or reject decision for the request in table_id and, on HTTP_OK, reloads the
     * list through ApiCall.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog;

        OutwardSync() {
            prgDialog = new ProgressDialog(getContext(),R.style.CustomDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Please wait...");
            // Not cancelable, so the list can't be used while the decision is in flight.
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {

            JsonParser jsonParser = new JsonParser(getContext());

            JSONObject dataToSend = new JSONObject();

            try {
                // Reads fields set on the main thread before execute: wallet_request from the
                // button, type from showDialogWallet and table_id from the tapped row.
                dataToSend.put("status", wallet_request);
                dataToSend.put("type", type);
                // user_id is read again from preferences here, not taken from the field loaded in
                // onCreateView.
                dataToSend.put("user_id", sharedPreferences.getString("user_id", null));
                dataToSend.put("id", table_id);
                dataToSend.put("access_token", sharedPreferences.getString("token", ""));
                dataToSend.put("device_id", gnfn.getDeviceID());
            } catch (JSONException e) {
                // If a put fails, the exception is printed and the partly filled object is still
                // sent.
                e.printStackTrace();
            }
            String apiname = "https://api.example/Hipay_api/alter_requests";
            // onPostExecute reads the returned map under the keys Status and Result.
            return jsonParser.OutwardSyncJSON(apiname, dataToSend);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            prgDialog.dismiss();
            Log.e("result", "" + result);
            // A null map shows a generic error toast and the list is left unchanged.
            if (result != null) {
                String res_code = result.get("Status");
                String res = result.get("Result");

                // valueOf needs Status to equal an APIResponse constant name exactly.
                APIResponse status = APIResponse.valueOf(res_code);
                switch (status) {
                    case HTTP_OK:
                        try {
                            jsonResult = new JSONObject(res);
                            adapter.notifyDataSetChanged();
                            // Clearing before ApiCall matters because ApiCall appends; the refetch
                            // rebuilds rows and totals, including the changed request.
                            planList.clear();
                            ApiCall();
                            // ApiCall is started whatever the reply's status; a non-success reply
                            // only adds a toast of its message.
                            if (!jsonResult.optString("status").equalsIgnoreCase("success"))
                                Toast.makeText(getContext(), jsonResult.optString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Any other response code shows the raw Result text as a toast.
                        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callback for passing interaction events from this fragment
     * to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
