/*
 * Loads the user's pending requests from the server, lists them with their total count and amount,
 * and lets the user accept or reject one, after which the list is fetched again. ApiCall fills
 * userPendingList and hands it to a fresh UserPendingAdapter; a row click opens a dialog, and its
 * buttons start OutwardSync to post the decision. The clicked row's tran_id, the fixed type and
 * the chosen wallet_request live in fields. They are written on the UI thread before OutwardSync
 * runs, and its doInBackground reads them, so they must be set first.
 */
package notification.UserPending;

import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Model.NotificationModel;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.SessionManager;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import notification.ClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPendingFragment extends Fragment {

    RecyclerView userPending_recyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    TextView tv_amount, tv_count, tv_nullValue;
    private SharedPreferences sharedPreferences;
    GeneralFunctions gnfn;
    ConnectionDetector cd;
    JSONObject jsonObj,jsonResult;
    JSONArray jsonArray, jsonPendingArray;
    /**
     * int_count and str_amount hold the totals from the latest successful parse. When a reply
     * lacks them, they keep their earlier values, and on a first load they are null, so the labels
     * read "Count : null".
     */
    Integer int_count;
    /**
     * tran_id, type and wallet_request form the body of the accept or reject request; only the
     * click and dialog handlers write them, and only OutwardSync.doInBackground reads them.
     */
    String str_amount, tran_id, type, wallet_request;
    private ArrayList<NotificationModel> planList;
    private UserPendingAdapter adapter;
    private SharedPreferences.Editor editor;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is fetched each time the view is created, so returning to this fragment always
        // shows fresh data.
        rootview = inflater.inflate(R.layout.fragment_user_pending, container, false);
        cd = new ConnectionDetector(getContext());
        sharedPreferences =  getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);

        userPending_recyclerView = (RecyclerView) rootview.findViewById(R.id.userPendingList_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        userPending_recyclerView.setLayoutManager(mLinearLayoutManager);

        tv_nullValue = (TextView) rootview.findViewById(R.id.tv_nullValue);
        tv_count = (TextView) rootview.findViewById(R.id.tv_count);
        tv_amount = (TextView) rootview.findViewById(R.id.tv_amount);
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        gnfn = new GeneralFunctions(getContext());

        ApiCall();


        return rootview;
    }

    /**
     * Needs cd, gnfn, sharedPreferences and the views from onCreateView, and is called again after
     * every accept or reject to reload the list.
     */
    public  void ApiCall(){

        if (cd.isConnectingToInternet()) {
            // Clearing before the request makes a reload replace the rows instead of appending
            // them, and it leaves the list empty if the reply fails or has status false.
            userPendingList.clear();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();

            // With no stored "user_id" the value is null; the token falls back to an empty string.
            // Only page "0" is ever requested.
            params.put("user_id", sharedPreferences.getString("user_id", null));
            params.put("access_token", sharedPreferences.getString("token", ""));
            params.put("device_id", gnfn.getDeviceID());
            params.put("page", "0");

            HTTPRequest2 httpRequest2 = new HTTPRequest2(getContext(), params, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onConnectionStarted() {

                }

                @Override
                public void onConnectionFailed() {
                    progressDialog.dismiss();
                }

                @Override
                public void onCompleted(JSONObject object) throws JSONException {
                    // A reply can arrive after the fragment is detached, when getContext() and the
                    // views can no longer be used.
                    if (getActivity() == null) return;
                    System.out.println(object.toString());
                    progressDialog.dismiss();

                    // A false status only shows a toast, then still falls through to
                    // setAdapterdata, so the list emptied at the start of ApiCall is shown.
                    if(object.getBoolean("status")==false){
                        Toast.makeText(getContext(),"No Data",Toast.LENGTH_SHORT).show();
                    }else {

                        try {
                            jsonObj = object.getJSONObject("data");

                            if(jsonObj.toString().equals(null)){
                                tv_nullValue.setVisibility(View.VISIBLE);
                                userPending_recyclerView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // All three reads share one try, so a missing "total_count" also skips
                            // "total_amount" and "details", and the error is only printed.
                            int_count = jsonObj.getInt("total_count");
                            str_amount = jsonObj.getString("total_amount");

                            jsonPendingArray = jsonObj.getJSONArray("details");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (jsonPendingArray.equals("")) {
                            Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                        } else {
                            // Each element of "details" becomes one NotificationPendingModel. A
                            // missing key makes getString throw JSONException out of onCompleted,
                            // leaving the list partly filled and the adapter unset.
                            for (int i = 0; i < jsonPendingArray.length(); i++) {
                                String str_name = jsonPendingArray.getJSONObject(i).getString("name");
                                String str_phone = jsonPendingArray.getJSONObject(i).getString("phone");
                                String str_reqDate = jsonPendingArray.getJSONObject(i).getString("requested_date");
                                String str_reqAmount = jsonPendingArray.getJSONObject(i).getString("requested_amount");
                                String str_status = jsonPendingArray.getJSONObject(i).getString("status");
                                String str_tran_id = jsonPendingArray.getJSONObject(i).getString("tran_id");

                                notificationPendingModel = new NotificationPendingModel();

                                notificationPendingModel.setRequested_date(str_reqDate);
                                notificationPendingModel.setRequested_amount(str_reqAmount);
                                notificationPendingModel.setStatus(str_status);
                                notificationPendingModel.setTran_id(str_tran_id);
                                notificationPendingModel.setName(str_name);
                                notificationPendingModel.setPhone(str_phone);

                                userPendingList.add(notificationPendingModel);


                            }

                        }
                    }
                    // A new adapter is built on every load rather than notifying the old one. For
                    // example, with a count of 3 the label reads "Count : 3".
                    setAdapterdata();
                    tv_amount.setText("Amount : "+ str_amount);
                    tv_count.setText(String.valueOf("Count : "+ int_count));


                }
            });
            httpRequest2.execute("https://api.example/Web_api/downline_pending_requests");
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by ApiCall (fills it), the adapter (displays it) and the click listener (looks rows
     * up by position), so all three see the same instance.
     */
    public List<NotificationPendingModel> userPendingList = new ArrayList<>();
    NotificationPendingModel notificationPendingModel;

    private void setAdapterdata() {

        // Kept in a field because OutwardSync refers to it after the server replies.
        adapter = new UserPendingAdapter(getActivity(), userPendingList, new ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // The position indexes userPendingList directly, so the adapter must show rows in
                // list order.
                NotificationPendingModel selectedOption = userPendingList.get(position);
                 String des = selectedOption.getRequested_amount();
                // Stored in a field because the dialog's buttons start OutwardSync, which reads
                // tran_id when building its request.
                tran_id = selectedOption.getTran_id();
                showDialogWallet(des);

            }

            @Override
            public void onOrderPositionClicked(int position, View view) {

            }
        });
        userPending_recyclerView.setAdapter(adapter);
    }

    /**
     * des is the row's requested amount, shown as the dialog text. type is always set to "credit"
     * before either button can be pressed.
     */
    public void showDialogWallet(final String des) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // Not cancelable, so back or an outside tap cannot close it. Only the close, accept and
        // reject buttons dismiss it.
        dialog.setCancelable(false);
        LayoutInflater factory = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.popup_wallet_request, null);

        // set the custom dialog components - text, image and button
        Button btn_accept = (Button) view.findViewById(R.id.btn_accept);
        TextView text_des = (TextView) view.findViewById(R.id.des);
        Button btn_reject = (Button) view.findViewById(R.id.btn_reject);
        ImageButton img_close = (ImageButton) view.findViewById(R.id.close);
        text_des.setText(des);
        type = "credit";
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cd.isConnectingToInternet()) {
                    // Accept sends status "1". The dialog closes at once, while OutwardSync shows
                    // its own progress dialog.
                    wallet_request = "1";
                    new OutwardSync().execute("https://api.example/Web_api/alter_requests");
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
                    // Reject sends status "2". Otherwise the path is the same as accept.
                    wallet_request = "2";
                    new OutwardSync().execute("https://api.example/Web_api/alter_requests");
                    dialog.dismiss();
                }else {
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }


    /**
     * Posts the accept or reject decision off the UI thread, then refreshes the list. prgDialog is
     * created when the task is constructed, so the task must be created while the fragment has a
     * context.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog = new ProgressDialog(getContext(), R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.prgDialog.setMessage("Please wait...");
            this.prgDialog.setCancelable(false);
            this.prgDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object[] objects) {
            // The body is built from the fields at background time, so it carries whatever
            // tran_id, type and wallet_request hold when the task runs.
            JsonParser _jsonParser = new JsonParser(getContext());
            JSONObject data = new JSONObject();
            try {
                data.put("status", wallet_request);
                data.put("type",type);
                data.put("user_id", sharedPreferences.getString("user_id", null));
                data.put("id", tran_id);
                data.put("access_token", sharedPreferences.getString("token", ""));
                data.put("device_id", gnfn.getDeviceID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The returned map is read in onPostExecute by its "Status" and "Result" keys.
            return _jsonParser.OutwardSyncJSON("https://api.example/Web_api/alter_requests", data);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            prgDialog.dismiss();
            Log.e("result", "" + result);
            // A null map gets a generic error toast and no reload.
            if (result != null) {
                String responseCode = result.get("Status");
                String response = result.get("Result");
                // Enum valueOf needs "Status" to be exactly a constant's name; a null throws
                // NullPointerException and any other string throws IllegalArgumentException.
                if (APIResponse.valueOf(responseCode) == APIResponse.HTTP_OK) {

                        try {
                            jsonResult = new JSONObject(response);
                            adapter.notifyDataSetChanged();
                            // Reloads the whole list from the server, so the accepted or rejected
                            // row drops out if the server no longer lists it as pending.
                            ApiCall();

                            // A "success" reply stays silent. Any other status shows the server's
                            // "message" text, while the reload above has already started.
                            if(!jsonResult.optString("status").equalsIgnoreCase("success")){

                                Toast.makeText(getContext(),jsonResult.optString("message"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                } else {
                        // On a non-OK status, the raw "Result" text is shown as the toast.
                        Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
