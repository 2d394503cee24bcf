/*
 * Fetches the current user's pending wallet requests with a POST, shows them in a list, and lets
 * the user accept or reject one through a dialog. onCreateView builds the views, reads the stored
 * credentials and calls ApiCall. ApiCall clears both lists, sends the request and, on completion,
 * keeps the whole response in ResultData. It then turns each entry of data.details into a
 * NotificationPendingModel and hands the rows to setAdapter. Tapping a row opens ShowAcceptOption,
 * which reads the amount and id for that position from ResultData; accept or reject then runs
 * OutwardSync, which posts the decision and calls ApiCall again. The string fields flag and
 * list_flag carry state between these callbacks and onScroll.
 */
package notification.UserPending;

import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Service.APIResponse;
import Service.HTTPCallback;
import Service.HTTPRequest2;
import Service.JsonParser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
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

public class UserPendingFragment1 extends Fragment implements AbsListView.OnScrollListener {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Set to "1" on a row tap so the next setAdapter keeps the tapped row selected; setAdapter
     * resets it to "0" once it has used it.
     */
    String list_flag = "0";
    /**
     * Set to "1" when a list request starts and back to "0" in onConnectionFailed; onScroll only
     * calls ApiCall while it is "0".
     */
    String flag = "0";
    /**
     * start holds the totalItemCount from the latest onScroll, and pos is the row that setAdapter
     * selects after a reload.
     */
    int start = 0, end = 0, pos = 0;
    TextView nodata;
    /**
     * Gets the same model objects as planList; its size decides whether the empty-list text is
     * shown, while planList backs the adapter.
     */
    public List<NotificationPendingModel> userPendingList = new ArrayList<>();
    String type;
    String wallet_request;
    ConnectionDetector cd;
    GeneralFunctions gnfn;
    /**
     * ResultData keeps the last full list response, and ShowAcceptOption indexes its details array
     * by list position, so the rows must stay in the response's order.
     */
    JSONObject jsonResult, jsonObj, ResultData;
    JSONArray pendingArray, jsonArray;
    JSONArray jsonPendingArray;
    JSONArray jsonPaidArray;
    Integer int_count;
    /**
     * strReqAmount and strTran_id are set by ShowAcceptOption for the tapped row; OutwardSync
     * later sends strTran_id as "id".
     */
    String str_amount, strReqAmount, strTran_id;
    ProgressDialog progressDialog;
    String dscr;
    ListView lv;
    View rootview;
    NotificationPendingModel notificationPendingModel;
    private ArrayList<NotificationPendingModel> planList = new ArrayList<>();
    private UserPendingAdapter1 adapter;
    private SharedPreferences sharedPreferences;

    /**
     * Stores both strings in the arguments Bundle so that onCreate can read them back after the
     * fragment is created.
     */
    public static UserPendingFragment1 newInstance(String param1, String param2) {
        UserPendingFragment1 fragment = new UserPendingFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created without newInstance, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_user_pending1, container, false);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        lv = (ListView) rootview.findViewById(R.id.list);
        nodata = (TextView) rootview.findViewById(R.id.nodata);
        // The same preferences supply user_id and token to both the list request and OutwardSync.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The adapter position is also the index into ResultData's details array, because
                // both come from the same response in the same order.
                NotificationPendingModel obj = (NotificationPendingModel) adapterView.getItemAtPosition(position);
                pos = position;
                // Marks that the refresh after this action should reselect the tapped row instead
                // of the row derived from start.
                list_flag = "1";
                start = 0;
                try {
                    // Relies on ResultData already holding a response; it is only filled in
                    // onCompleted of the list request.
                    ShowAcceptOption(ResultData, position, obj.name, obj.phone, obj.requested_date, obj.status, obj.tran_id, obj.balance_amnt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ResultData.length();


            }


        });

        // Loads the list as soon as the view exists; later loads come from onScroll and
        // OutwardSync.
        ApiCall();

        return rootview;
    }


    public void ApiCall() {
        // Emptying both lists first makes each call replace the rows instead of appending to them.
        userPendingList.clear();
        planList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        // Posted to the UI thread because the progress dialog and toasts need it, and ApiCall is
        // also reached from scroll and AsyncTask callbacks.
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
                    HashMap<String, String> Data = new HashMap<>();
                    // user_id is sent as null when it was never stored, and the token defaults to
                    // an empty string.
                    Data.put("user_id", sharedPreferences.getString("user_id", null));
                    Data.put("access_token", sharedPreferences.getString("token", ""));
                    Data.put("device_id", gnfn.getDeviceID());
                    // The page is always "0", so every call asks for the same first page and
                    // replaces the list.
                    Data.put("page", "0");
                    new HTTPRequest2(getContext(), Data, null, HTTPRequest2.METHOD.POST,
                            new HTTPCallback() {
                                @Override
                                public void onConnectionStarted() {

                                }

                                @Override
                                public void onConnectionFailed() {

                                    // Clearing flag here lets a later scroll try the request
                                    // again.
                                    flag = "0";
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onCompleted(JSONObject jsonObject) throws JSONException {
                                    // Stops if the fragment is no longer attached, since the code
                                    // below needs a Context and the activity.
                                    if (getActivity() == null) return;
                                    System.out.println(jsonObject.toString());
                                    // Kept whole for ShowAcceptOption, which reads the tapped
                                    // row's amount and id from it.
                                    ResultData = jsonObject;
                                    System.out.println("RES : " + ResultData.toString());
                                    progressDialog.dismiss();
                                    // getBoolean throws JSONException when "status" is missing;
                                    // onCompleted declares it, so the exception passes up to the
                                    // caller.
                                    boolean status = jsonObject.getBoolean("status");
                                    if (status != true) {
                                        Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                                    } else {
                                        try {
                                            jsonObj = jsonObject.getJSONObject("data");

                                            if (jsonObj.toString().equals(null)) {
                                                Toast.makeText(getContext(), "No Data to Fetch", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            // total_count and total_amount are stored but not used
                                            // when building the rows; only details is.
                                            int_count = jsonObj.getInt("total_count");
                                            str_amount = jsonObj.getString("total_amount");
                                            jsonPendingArray = jsonObj.getJSONArray("details");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (jsonPendingArray.equals("")) {
                                            Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Builds one model per entry, for example three
                                            // entries in details give three rows, each added to
                                            // both lists; a missing field throws and the later
                                            // entries are skipped.
                                            for (int i = 0; i < jsonPendingArray.length(); i++) {
                                                String name = jsonPendingArray.getJSONObject(i).getString("name");
                                                String phone = jsonPendingArray.getJSONObject(i).getString("phone");
                                                String requested_date = jsonPendingArray.getJSONObject(i).getString("requested_date");
                                                String requested_amount = jsonPendingArray.getJSONObject(i).getString("requested_amount");
                                                String status1 = jsonPendingArray.getJSONObject(i).getString("status");
                                                String tran_id = jsonPendingArray.getJSONObject(i).getString("tran_id");

                                                notificationPendingModel = new NotificationPendingModel();
                                                notificationPendingModel.setRequested_date(requested_date);
                                                notificationPendingModel.setRequested_amount(requested_amount);
                                                notificationPendingModel.setStatus(status1);
                                                notificationPendingModel.setTran_id(tran_id);
                                                notificationPendingModel.setName(name);
                                                notificationPendingModel.setPhone(phone);
                                                userPendingList.add(notificationPendingModel);
                                                planList.add(notificationPendingModel);
                                            }
                                        }
                                    }


                                    // Runs for both status values; with a false status both lists
                                    // are still empty from ApiCall, so the empty-list text is
                                    // shown.
                                    setAdapter();

                                }
                            }).

                            execute("https://wallet-api.example/Wallet_request/downline_pending_requests");

                } else {
                    // No request is sent here, so flag and the existing lists are not changed.
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Builds a fresh adapter over planList on every load, so the rows always reflect the latest
     * response.
     */
    private void setAdapter() {
        adapter = new UserPendingAdapter1(getContext(), planList);
        Log.e("planlist size", "" + planList.size());
        if (userPendingList.size() > 0) {
            nodata.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }
        // Attaching the adapter and moving the selection must happen on the UI thread, because
        // onCompleted may run elsewhere.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // After a row action the tapped row stays selected; otherwise pos becomes start
                // minus one, so a scroll that saw ten rows selects row 9, and start 0 gives -1.
                if (list_flag.matches("1")) {
                    pos = pos;
                } else {
                    pos = start - 1;
                }
                // The scroll listener is attached only after the adapter is set, so totalItemCount
                // in onScroll counts the new rows.
                lv.setOnScrollListener(UserPendingFragment1.this);
                lv.setSelection(pos);
                list_flag = "0";
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reload once the end of the list is visible and no request is running
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Recorded on every scroll so that setAdapter can work out the row to select after a
        // reload.
        start = totalItemCount;

        if (loadMore && flag.matches("0")) {
            ApiCall();
        }
    }

    /**
     * The pos parameter hides the field of the same name; the amount and id shown come from
     * resualtdata at that index.
     */
    public void ShowAcceptOption(JSONObject resualtdata, int pos, String name, String number, String date, String status, String tranId, String balance_amount) throws JSONException {
        final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        alert.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.popup_wallet_request, null);
        Button accept = (Button) dialogView.findViewById(R.id.btn_accept);
        TextView des = (TextView) dialogView.findViewById(R.id.des);
        Button reject = (Button) dialogView.findViewById(R.id.btn_reject);
        ImageButton close = (ImageButton) dialogView.findViewById(R.id.close);
        try {
            // When data or details is missing the error is printed and pendingArray keeps its
            // previous value, which is null before the first success.
            pendingArray = resualtdata.getJSONObject("data").getJSONArray("details");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every action sent from this dialog uses the type "credit"; only wallet_request differs
        // between accept and reject.
        type = "credit";
        // getJSONObject(pos) throws JSONException when pos is past the end of the array, and that
        // exception goes back to the item click handler.
        strReqAmount = pendingArray.getJSONObject(pos).getString("requested_amount");
        strTran_id = pendingArray.getJSONObject(pos).getString("tran_id");
        des.setText(strReqAmount);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed in both branches, so without a connection the user has
                // to tap the row again.
                if (cd.isConnectingToInternet()) {
                    // "1" marks an accept; OutwardSync sends this value as "status".
                    wallet_request = "1";
                    new OutwardSync().execute("https://wallet-api.example/Web_api/alter_requests");
                    alert.dismiss();
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    alert.dismiss();
                }
            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    // "2" marks a reject, sent the same way as an accept.
                    wallet_request = "2";
                    new OutwardSync().execute("https://wallet-api.example/Web_api/alter_requests");
                    alert.dismiss();
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    alert.dismiss();
                }
            }
        });

        // Zero padding lets the inflated layout fill the dialog.
        alert.setView(dialogView, 0, 0, 0, 0);
        alert.show();

    }

    /**
     * Sends the accept or reject decision off the UI thread, then shows the result and reloads the
     * list.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        /**
         * Built when the task object is created, which happens on the UI thread inside the click
         * handler.
         */
        private ProgressDialog prgDialog = new ProgressDialog(getContext(), R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {
            // The body is built from the fields that the dialog set just before execute; the
            // address used is the local url, not the params.
            JsonParser jsonParser = new JsonParser(getContext());
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("status", wallet_request);
                jObject.put("type", type);
                jObject.put("user_id", sharedPreferences.getString("user_id", null));
                jObject.put("id", strTran_id);
                jObject.put("access_token", sharedPreferences.getString("token", ""));
                jObject.put("device_id", gnfn.getDeviceID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "https://wallet-api.example/Web_api/alter_requests";
            // The returned map is read in onPostExecute under the "Status" and "Result" keys.
            return jsonParser.OutwardSyncJSON(url, jObject);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            // Dismissed first so that the dialog closes whatever the outcome.
            prgDialog.dismiss();
            Log.e("result", "" + result);
            if (result != null) {
                String Status = result.get("Status");
                String Result = result.get("Result");
                if (APIResponse.valueOf(Status) == APIResponse.HTTP_OK) {
                    try {
                        jsonResult = new JSONObject(Result);
                        // The list is reloaded after any OK response, and the server message is
                        // shown only when its status is not "success".
                        adapter.notifyDataSetChanged();
                        ApiCall();
                        if (!jsonResult.optString("status").equalsIgnoreCase("success")) {
                            Toast.makeText(getContext(), jsonResult.optString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On a non-OK status the raw Result text is shown to the user.
                    Toast.makeText(getContext(), Result, Toast.LENGTH_SHORT).show();
                }

            } else {
                // A null map means no usable response came back from the call.
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
