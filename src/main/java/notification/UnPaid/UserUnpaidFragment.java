/*
 * Loads the user's downline unpaid requests from the backend and lists them, with count and
 * total-balance labels above. onCreateView sets up the RecyclerView and labels, opens preferences,
 * then calls ApiCall. ApiCall checks connectivity, posts the stored user id and token, the device
 * id and page 0, and shows a spinner. The response callback parses data.details into
 * NotificationPendingModel items in userPendingList, writes the server totals to the labels and
 * binds a fresh UserUnpaidAdapter over that list. The list, the parsed JSON and the totals are
 * fragment fields shared between the request setup and the callback.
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

import notification.UserPending.NotificationPendingModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUnpaidFragment extends Fragment {
    ProgressDialog progressDialog;
    GeneralFunctions gnfn;
    ConnectionDetector cd;
    View rootview;
    SessionManager sessionManager;
    /**
     * Shared by reference with the adapter; ApiCall clears it and the response callback refills
     * it.
     */
    public List<NotificationPendingModel> userPendingList = new ArrayList<>();
    RecyclerView userPending_recyclerView;
    NotificationPendingModel notificationPendingModel;
    JSONObject jsonObj;
    TextView tv_count, tv_amount;
    /**
     * int_count and str_amount keep the values from the last parsed response; before any response
     * they are null, and string concatenation renders them as "null".
     */
    Integer int_count;
    String str_amount;
    JSONArray jsonArray;
    JSONArray jsonPendingArray;
    private LinearLayoutManager mLinearLayoutManager;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private UserUnpaidAdapter adapter;

    public UserUnpaidFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_user_failure, container, false);

        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());

        userPending_recyclerView = (RecyclerView) rootview.findViewById(R.id.userUnpaidList_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        userPending_recyclerView.setLayoutManager(mLinearLayoutManager);

        tv_count = (TextView) rootview.findViewById(R.id.tv_count);
        tv_amount = (TextView) rootview.findViewById(R.id.tv_amount);
        // Must be opened before the ApiCall below, which reads user_id and token from it.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);

        // A request is sent each time this fragment's view is created.
        ApiCall();
        return rootview;
    }

    public void ApiCall() {
        // Without a connection only a toast is shown; the list, labels and adapter keep their
        // current state.
        if (cd.isConnectingToInternet()) {
            // Clearing first means the callback appends to an empty list, so repeated calls do not
            // duplicate rows.
            userPendingList.clear();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            // A missing user_id is sent as null and a missing token as an empty string.
            params.put("user_id", sharedPreferences.getString("user_id", null));
            params.put("access_token", sharedPreferences.getString("token", ""));
            params.put("device_id", gnfn.getDeviceID());
            // Only the first page is requested.
            params.put("page", "0");

            HTTPRequest2 request = new HTTPRequest2(getContext(), params, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onCompleted(JSONObject response) throws JSONException {
                    // Once the fragment is detached getActivity returns null, and the callback
                    // stops before touching the context or views.
                    if (getActivity() == null) return;
                    progressDialog.dismiss();
                    // A false status shows "No Data" but still falls through to the label and
                    // adapter updates below, using whatever totals and list are current.
                    if (!response.getBoolean("status")) {
                        Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // If data is absent the exception is only logged, and jsonObj keeps
                            // its previous value, which is null before any successful parse.
                            jsonObj = response.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            int_count = jsonObj.getInt("total_count");
                            str_amount = jsonObj.getString("total_balance");
                            jsonPendingArray = jsonObj.getJSONArray("details");
                            Toast.makeText(getContext(), jsonPendingArray.toString(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Each element must carry all eight keys; getString throws on a missing
                        // key, and that JSONException leaves onCompleted before the labels and
                        // adapter are updated.
                        for (int i = 0; i < jsonPendingArray.length(); i++) {
                            String final_PendingReq_Date = jsonPendingArray.getJSONObject(i).getString("requested_date");
                            String final_PendingApprove_Date = jsonPendingArray.getJSONObject(i).getString("approved_date");
                            String final_PendingReqAmnt = jsonPendingArray.getJSONObject(i).getString("requested_amount");
                            String final_PendingBalAmnt = jsonPendingArray.getJSONObject(i).getString("balance_amount");
                            String final_PendingStatus = jsonPendingArray.getJSONObject(i).getString("status");
                            String final_PendingTransId = jsonPendingArray.getJSONObject(i).getString("tran_id");
                            String final_PendingName = jsonPendingArray.getJSONObject(i).getString("name");
                            String final_PendingPhone = jsonPendingArray.getJSONObject(i).getString("phone");


                            // A new model per element keeps list entries distinct; the field
                            // itself only ends up holding the last one.
                            notificationPendingModel = new NotificationPendingModel();

                            notificationPendingModel.setRequested_date(final_PendingReq_Date);
                            notificationPendingModel.setApprove_date(final_PendingApprove_Date);
                            notificationPendingModel.setRequested_amount(final_PendingReqAmnt);
                            notificationPendingModel.setBalance_amnt(final_PendingBalAmnt);
                            notificationPendingModel.setStatus(final_PendingStatus);
                            notificationPendingModel.setTran_id(final_PendingTransId);
                            notificationPendingModel.setName(final_PendingName);
                            notificationPendingModel.setPhone(final_PendingPhone);
                            userPendingList.add(notificationPendingModel);
                        }
                    }
                    // Labels show the server's totals, not the list size; for example, total_count
                    // 3 and total_balance "1500" give "Count : 3" and "Amount : 1500".
                    tv_amount.setText("Amount : " + str_amount);
                    tv_count.setText("Count : " + int_count);
                    // A new adapter is bound after each response instead of notifying the existing
                    // one of the refilled list.
                    setAdapterdata();
                }

                @Override
                public void onConnectionFailed() {
                    // On connection failure only the spinner is closed; the list was already
                    // cleared, but the labels and adapter are not updated.
                    progressDialog.dismiss();
                }

                @Override
                public void onConnectionStarted() {

                }
            });
            request.execute("https://backend.example/Web_api/downline_unpaid_requests");

        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Called only from the response callback, after the list has been refilled.
     */
    private void setAdapterdata() {
        adapter = new UserUnpaidAdapter(getActivity(), userPendingList);
        userPending_recyclerView.setAdapter(adapter);
    }




}
