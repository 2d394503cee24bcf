/*
 * Requests the user's credit list each time the view is created, turns each returned row into a
 * CreditListModel for CreditAdapter, and sums two totals while walking the rows. The reply must
 * carry the status "success"; otherwise only its message is shown. The list adapter and the totals
 * are set only after every row has been read, inside the request's onCompleted.
 */
package layout;

import Adapter.CreditAdapter;
import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Model.CreditListModel;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The credit a distributor has given to downline users (their wallet requests it approved), with
 * the total given and the total still due (approved but not yet paid back).
 */
public class CreditFragment extends Fragment {

    ListView lv;
    TextView total_credit, total_due;
    ConnectionDetector cd;
    GeneralFunctions gnfn;
    ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Created with the view and cleared before each refill, so rows from a previous reply are not
     * kept.
     */
    private ArrayList<CreditListModel> planList;

    public CreditFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_credit, container, false);
        lv = (ListView) rootview.findViewById(R.id.lst1);
        total_credit = (TextView) rootview.findViewById(R.id.t_credit);
        total_due = (TextView) rootview.findViewById(R.id.t_due);
        planList = new ArrayList<CreditListModel>();
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // Called from onCreateView, so the list is fetched again each time the view is recreated.
        ApiCall();
        return rootview;
    }

    public void ApiCall() {
        if (cd.isConnectingToInternet()) {
            // A new dialog is made on each call; onCompleted dismisses it before doing anything
            // else.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_id", sharedPreferences.getString("user_id", ""));
            data.put("access_token", sharedPreferences.getString("token", ""));
            data.put("device_id", gnfn.getDeviceID());
            new HTTPRequest2(getContext(), data, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onCompleted(JSONObject result) throws JSONException {
                    progressDialog.dismiss();
                    // The status is compared with "success" in any letter case; on any other value
                    // the list and totals keep what they already showed.
                    if (!result.optString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(getContext(), result.optString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double credit = 0, due = 0;
                    planList.clear();
                    // getJSONArray throws when "data" is missing, and getDouble throws when a
                    // row's amount is missing or not numeric; the callback declares JSONException,
                    // and in that case the adapter and totals below are not set.
                    JSONArray rows = result.getJSONArray("data");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        CreditListModel model = new CreditListModel();
                        model.setId(row.optString("id"));
                        model.setFname(row.optString("name"));
                        model.setAmount(row.optString("amount"));
                        model.setdate(row.optString("requested_date"));
                        model.setMessage(row.optString("message"));
                        model.setStatus(row.optString("status"));
                        model.setApDate(row.optString("approved_date"));
                        model.setPStatus(row.optString("is_paid"));
                        model.setP_date(row.optString("paid_date"));
                        model.setPAmount(row.optString("paid_amount"));
                        // Credit sums the amount of every row, whatever its status or payment
                        // state.
                        credit = credit + row.getDouble("amount");
                        // What is not paid back yet of a request that is not fully paid.
                        if (row.optString("is_paid").equals("0")) {
                            // Example: an amount of 100 with paid_amount 40 and is_paid "0" adds
                            // 60; a missing paid_amount counts as 0, so the whole 100 is due, and
                            // any is_paid other than "0" adds nothing.
                            due = due + row.getDouble("amount") - row.optDouble("paid_amount", 0);
                        }
                        planList.add(model);
                    }
                    // A new adapter is set on each reply; an empty data array leaves an empty list
                    // and totals of 0.00.
                    lv.setAdapter(new CreditAdapter(getContext(), planList));
                    // Both totals are formatted to two decimals; for example, 250.5 shows as
                    // "Total Credit Given SAR : 250.50".
                    total_credit.setText("Total Credit Given SAR : " + String.format("%.2f", credit));
                    total_due.setText("Total Due Amount SAR : " + String.format("%.2f", due));
                }

                @Override
                public void onConnectionStarted() {
                }

                // A failed connection runs no code here, so no message is shown for it.
                @Override
                public void onConnectionFailed() {
                }
            }).execute("https://api.example/Wallet_request/credit_list");
        } else {
            // With no network, no dialog is shown and the list stays empty.
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
