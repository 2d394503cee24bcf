/*
 * Sends a wallet credit request. onCreateView binds the amount and remark fields. The send button
 * checks for a non-empty amount and a connection, then sendRequest posts both with the stored user
 * id, token and device id. A progress dialog covers the call and is dismissed by both the failure
 * and the completion callbacks. On completion the form clears only on a success status, and the
 * server's message is shown either way.
 */
package layout;

import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.briridex.R;

import helper.ConnectionDetector;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the user's parent for wallet credit: the amount and a remark go to the server as a pending
 * wallet request, which the parent then accepts or rejects.
 */
public class WalletRequestFragment extends Fragment {

    EditText amount, remarks;
    Button send;
    /**
     * Each sendRequest creates a new dialog, and the callbacks dismiss the one created last.
     */
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    GeneralFunctions gnfn;
    private SharedPreferences sharedPreferences;

    public WalletRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_request, container, false);
        amount = (EditText) view.findViewById(R.id.req_amount);
        remarks = (EditText) view.findViewById(R.id.req_remarks);
        send = (Button) view.findViewById(R.id.req_send);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        // Read here so the preferences are ready before any click uses them.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty amount is refused; any other trimmed text is sent as it stands.
                String value = amount.getText().toString().trim();
                if (value.isEmpty()) {
                    amount.setError("Provide an amount");
                } else if (cd.isConnectingToInternet()) {
                    sendRequest(value, remarks.getText().toString().trim());
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void sendRequest(String value, String remark) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Wait Please.....");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        // The default is null, so with no stored user id the map holds null for user_id.
        map.put("user_id", sharedPreferences.getString("user_id", null));
        map.put("amount", value);
        map.put("remarks", remark);
        map.put("access_token", sharedPreferences.getString("token", ""));
        map.put("device_id", gnfn.getDeviceID());
        // Both the failure and completion callbacks dismiss the dialog, so it closes on either
        // outcome that reaches them.
        new HTTPRequest2(getContext(), map, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
            @Override
            public void onConnectionStarted() {
            }

            @Override
            public void onConnectionFailed() {
                progressDialog.dismiss();
            }

            @Override
            public void onCompleted(JSONObject response) {
                progressDialog.dismiss();
                // The form is cleared only when the request was taken.
                if (response.optString("status").equalsIgnoreCase("success")) {
                    amount.setText("");
                    remarks.setText("");
                }
                // The message is shown whatever the status; with no message field, optString gives
                // an empty text.
                Toast.makeText(getContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
            }
        }).execute("https://api.example/Hipay_api/add_wallet_request");
    }
}
