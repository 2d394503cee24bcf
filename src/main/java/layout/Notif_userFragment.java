/*
 * Loads the signed-in user's wallet requests, lists them, and lets the user accept or reject a
 * pending request from someone else. ApiCall posts the user id, token and device id, then turns
 * each entry flagged is_add "1" into a NotificationModel in planList. It also sums approved
 * amounts, and approved-but-unpaid amounts, into the two labels. Tapping a pending
 * "others_request" row stores that row's fields and opens showDialogWallet. Its buttons set
 * wallet_request and run OutwardSync, which posts the choice for the stored table_id and, on an
 * HTTP OK reply, clears the list and calls ApiCall again.
 */
package layout;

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
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notif_userFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    JSONObject jsonResult;
    ConnectionDetector cd;
    JSONObject user_data;
    String user_id;
    /**
     * These hold the last tapped row. The item click listener fills message, is_read, table_id and
     * status_notfy, and OutwardSync later sends table_id as "id". name actually carries the stored
     * user_id, and type and wallet_request are set by the dialog before each sync.
     */
    String name, message,is_read,table_id,status_notfy,type,user_type,wallet_request;
    String url;
    GeneralFunctions gnfn;
    JSONArray jsonArray;
    JSONObject jsonObject;
    ProgressDialog progressDialog;
    JSONArray data;
    String data_main;
    ListView lv;
    TextView user_paid,user_due;
    TextView total_paid, total_credit, total_rejected;
    View rootview;
    Button rprt;
    Fragment fragment = null;
    private NotificationAdapter adapter;
    /**
     * Only u_paid and u_reject reach the screen. u_paid totals the approved amounts and u_reject
     * totals approved amounts not yet paid, and both are reset to zero at the start of each
     * response.
     */
    Double t_paid, t_credit,t_reject,u_reject,u_paid;
    String cal = "1";
    NotificationModel model;
    JSONObject ResultData;
    private String mParam1;
    private String mParam2;
    Integer selected_radio_button;
    String firebaseid;
    String st;
    DBHelper dbhelper;
    private OnFragmentInteractionListener mListener;
    private ArrayList<NotificationModel> planList;
    private SharedPreferences sharedPreferences;

    public Notif_userFragment() {
        // Required public no-argument constructor
        t_paid = 0.0;
        t_credit = 0.0;
        t_reject = 0.0;
        u_reject = 0.0;
        u_paid=0.0;
    }

    /**
     * The two strings travel in the argument Bundle so they survive fragment recreation. onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static Notif_userFragment newInstance(String param1, String param2) {
        Notif_userFragment fragment = new Notif_userFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_notif_user, container, false);
        // The views, planList, cd and gnfn must exist before ApiCall runs at the end of this
        // method, because the response handler and the request both use them.
        lv = (ListView) rootview.findViewById(R.id.lst1);
        user_paid=(TextView)rootview.findViewById(R.id.u_appr);
        user_due=(TextView)rootview.findViewById(R.id.u_due);
        planList = new ArrayList<>();
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // The row object is the NotificationModel that ApiCall built, so these getters
                // return the strings taken from that entry's JSON.
                NotificationModel value = (NotificationModel) adapter.getItemAtPosition(position);
                message = value.getMessage();
                is_read=value.getIsopen();
                table_id=value.getId();
                status_notfy=value.getStatus();
                // Only an "others_request" entry whose status is "pending" (any case) opens the
                // dialog. For example, type "others_request" with status "Pending" opens it, while
                // the same type with "approved" does nothing. matches takes a regex, but this
                // pattern has no special characters, so it acts as a full-string equals.
                if(value.getRequest().matches("others_request")&&status_notfy.equalsIgnoreCase("pending"))
                {
                    showDialogWallet(message);
                }
            }
        });


        dbhelper = new DBHelper(getContext());

        firebaseid = dbhelper.getFirebaseID();


        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);

        // The stored user_id goes into name, which ApiCall sends as the "user_id" request
        // parameter.
        name = sharedPreferences.getString("user_id", null);

        user_type = sharedPreferences.getString("user_type", null);

        ApiCall();
        return rootview;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Each call builds a fresh adapter over the same planList object, so the ListView shows
     * whatever the list holds at that moment.
     */
    private void setAdapter() {
        adapter = new NotificationAdapter(getContext(), planList);
        lv.setAdapter(adapter);
    }

    public void ApiCall() {

        // With no connection, only a toast appears: no dialog is shown and the list and labels
        // stay as they were.
        if (cd.isConnectingToInternet()) {

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            // A missing token is sent as an empty string. A missing user_id is sent as null,
            // because the preference default above is null.
            HashMap<String, String> rqst_pars = new HashMap<String, String>();
            rqst_pars.put("user_id", name);
            rqst_pars.put("access_token", sharedPreferences.getString("token", ""));
            rqst_pars.put("device_id", gnfn.getDeviceID());
            System.out.println(rqst_pars);
            HTTPRequest2 request2 = new HTTPRequest2(getContext(), rqst_pars, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {


                @Override
                public void onCompleted(JSONObject result) {
                    // A null activity means the fragment is no longer attached, so getContext()
                    // would be null for the toast and adapter. The handler stops before touching
                    // any views.
                    if (getActivity() == null) return;


                    progressDialog.dismiss();
                    // The totals restart at zero here, so a reload after OutwardSync sums only the
                    // fresh response and does not add to the old figures.
                    t_paid = 0.0;
                    t_reject = 0.0;
                    u_paid=0.0;
                    u_reject = 0.0;
                    Log.e("result", "" + result);
                    if (result.has("status")) {
                        String strStatus = result.optString("status");
                        if (strStatus.equals("error")) {
                            Toast.makeText(getContext(), result.optString("response"), Toast.LENGTH_SHORT).show();
                        } else if (strStatus.equalsIgnoreCase("success")) {
                            try {
                                jsonArray = result.getJSONArray("data");
                                // The adapter and labels are only refreshed when the data array
                                // has at least one entry. For an empty array the screen keeps its
                                // previous contents.
                                if (jsonArray.length() > 0 && jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        // Entries whose is_add is anything other than exactly "1"
                                        // are neither shown nor counted.
                                        if(jsonObject.optString("is_add").matches("1")) {
                                            model = new NotificationModel();
                                            model.setId(jsonObject.optString("id"));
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

                                            // Worked example: approved 100 with is_paid "0",
                                            // approved 50 with is_paid "1", and pending 30. That
                                            // gives u_paid = 150 and u_reject = 100, and the
                                            // pending entry adds nothing. Each approved amount
                                            // must parse as a number for Double.parseDouble.
                                            if(jsonObject.optString("status").equalsIgnoreCase("approved")){
                                                u_paid=u_paid+Double.parseDouble(jsonObject.optString("amount"));
                                                if(jsonObject.optString("is_paid").matches("0")){

                                                    u_reject=u_reject+Double.parseDouble(jsonObject.optString("amount"));
                                                }
                                            }

                                            // Rows are appended, not replaced. The reload path in
                                            // OutwardSync clears planList before calling ApiCall
                                            // so that entries are not duplicated.
                                            planList.add(model);
                                        }
                                    }
                                    setAdapter();
                                    // The Double totals are concatenated with their default string
                                    // form, so 150 shows as "150.0".
                                    user_paid.setText("Total User Approved Amount SAR : "+u_paid);
                                    user_due.setText("Total User Due Amount SAR : "+u_reject);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onConnectionStarted() {


                }

                @Override
                public void onConnectionFailed() {
                    // The spinner is dismissed on failure too, so it never stays on screen after a
                    // dropped connection.
                    progressDialog.dismiss();
                }
            });
            request2.execute("https://api.example/wallet_api/wallet_requests");
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * The dialog is not cancelable, so back presses and outside touches are ignored. Only the
     * close, accept and reject buttons dismiss it. type is always "credit" for syncs started from
     * here.
     */
    public void showDialogWallet(String text) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.popup_wallet_request, null);

        Button btn_ok = (Button) dialogLayout.findViewById(R.id.btn_accept);
        TextView dis=(TextView)dialogLayout.findViewById(R.id.des);
        Button btn_cancel = (Button) dialogLayout.findViewById(R.id.btn_reject);
        ImageButton btn_close = (ImageButton) dialogLayout.findViewById(R.id.close);


        dis.setText(text);
        type="credit";


        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // "1" marks acceptance. The field must be set before OutwardSync starts,
                    // because doInBackground reads it when it builds the body.
                    wallet_request="1";
                    new OutwardSync().execute("https://api.example/wallet_api/alter_requests");
                    dialog.dismiss();
                } else {
                    Toast.makeText(
                            getContext(), "No Internet Connection", Toast.LENGTH_SHORT)
                            .show();
                    dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // "2" marks rejection and goes through the same sync path as acceptance.
                    wallet_request="2";
                    new OutwardSync().execute("https://api.example/wallet_api/alter_requests");
                    dialog.dismiss();
                }else {
                    Toast.makeText(getContext(),"No Internet Connection", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }
    /**
     * Runs one status change off the UI thread. It reads the fragment's current wallet_request,
     * type and table_id fields when doInBackground runs, not when it was created.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog;

        public OutwardSync() {
            // The dialog is built in the constructor, which runs on the UI thread from the button
            // handler. onPreExecute only configures and shows it.
            prgDialog = new ProgressDialog(getContext(), R.style.CustomDialog);

        }

        protected void onPreExecute() {
            super.onPreExecute();

            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        protected HashMap<String, String> doInBackground(Object... params) {
            JsonParser jparser = new JsonParser(getContext());
            JSONObject jobject = new JSONObject();
            try {

                // The body carries the accept or reject code, the type, the user id, the tapped
                // row's id, and the same token and device id that ApiCall sends.
                jobject.put("status", wallet_request);
                jobject.put("type", type);
                jobject.put("user_id", sharedPreferences.getString("user_id", null));
                jobject.put("id",table_id);
                jobject.put("access_token", sharedPreferences.getString("token", ""));
                jobject.put("device_id", gnfn.getDeviceID());

                Log.e("data", "" + jobject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The returned map is read in onPostExecute by its "Status" and "Result" keys. A null
            // map takes the generic error branch.
            HashMap<String, String> map = jparser.OutwardSyncJSON("https://api.example/wallet_api/alter_requests", jobject);
            return map;
        }

        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            prgDialog.dismiss();
            Log.e("result", "" + result);
            if (result != null) {
                String Result = result.get("Status");
                String Data = result.get("Result");
                // "Status" must hold the name of an APIResponse constant, because Enum.valueOf
                // throws for an unknown name or null. Only HTTP_OK parses "Result" as JSON. Any
                // other status shows the raw "Result" text as a toast.
                if (APIResponse.valueOf(Result) == APIResponse.HTTP_OK) {
                    try {
                        jsonResult = new JSONObject(Data);

                        // The list is emptied before ApiCall refills it, so reloaded entries don't
                        // stack on the old ones; the list view is told at once.
                        planList.clear();
                        adapter.notifyDataSetChanged();
                        ApiCall();


                        // The reload has already started at this point, so even a non-success
                        // reply refreshes the list. The server's "message" is then shown as a
                        // toast.
                        if (!jsonResult.optString("status").equalsIgnoreCase("success"))
                            Toast.makeText(getContext(), jsonResult.optString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), Data, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
