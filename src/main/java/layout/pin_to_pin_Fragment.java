/*
 * Sends an amount from the signed-in user to another account identified by a mobile number. The
 * Proceed button runs validate and a connectivity check, then opens a confirmation popup that
 * shows the amount and number. The popup's proceed button reads the fields, clears them, shows a
 * spinner and posts the user id, amount, receiver mobile, stored token and device id to
 * GlobalDeclarations.PIN_TO_PIN through HTTPRequest2. The callback closes the spinner and shows
 * the server's message or a generic failure toast. progressDialog is the state shared between the
 * popup and that callback.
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
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.R;

import helper.ConnectionDetector;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class pin_to_pin_Fragment extends Fragment {
    private Button buttonProceed;
    private EditText username_field;
    private String username_shared;
    private String password_shared;
    private String product_name;
    private EditText amount;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private EditText to_pswd;
    private EditText password;
    private String Username_value;
    private String Password_value;
    private String Amount_value;
    private String to_password;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    GeneralFunctions gnfn;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        View view = View.inflate(getActivity(), R.layout.fragment_menu__pin_to_pin, null);

        buttonProceed = (Button) view.findViewById(R.id.button_proceed_recharge);
        username_field = (EditText) view.findViewById(R.id.edit_account_number);
        amount = (EditText) view.findViewById(R.id.edit_amount);
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // This stored user_id is sent as the sender's id in the transfer request.
        username_shared = sharedPreferences.getString("user_id", null);
        password_shared = sharedPreferences.getString("PASSWORD", null);
        product_name = sharedPreferences.getString("BPNAME", null);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        // Validate the input, then ask for confirmation before transferring
        buttonProceed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // When validation fails, nothing is sent, and validate has already placed an error
                // on the first empty field.
                if (!validate()) {
                } else {
                    if(cd.isConnectingToInternet())
                    {
                        // These trimmed values are only displayed in the popup. The proceed
                        // handler reads the fields again when it builds the request.
                        showDialogConfirm(amount.getText().toString().trim(),username_field.getText().toString().trim());
                    }
                    else
                    {
                        Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


        return view;
    }
    public void showDialogConfirm(String amount,String number)
    {
        AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(getContext());
        final AlertDialog dialog = alertDialogbuilder.create();
        // Since it cannot be cancelled, the user has to choose close or proceed.
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertdialogview = inflater.inflate(R.layout.popup_hipay_confirm, null);

        Button close = (Button) alertdialogview.findViewById(R.id.close);
        Button proceed = (Button) alertdialogview.findViewById(R.id.proceed);
        TextView txt_amount = (TextView) alertdialogview.findViewById(R.id.ticket);
        TextView txt_number = (TextView) alertdialogview.findViewById(R.id.number);
        txt_amount.setText("Amount : "+amount);
        txt_number.setText("Number : "+number);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Wait Please.....");
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // The values have to be read before the fields are cleared on the next lines,
                // otherwise the request would carry empty strings.
                Username_value = username_field.getText().toString().trim();
                Amount_value = pin_to_pin_Fragment.this.amount.getText().toString().trim();
                username_field.setText("");
                pin_to_pin_Fragment.this.amount.setText("");

                HashMap<String, String> map = new HashMap<>();
                map.put("user_id",username_shared);
                map.put("amount",Amount_value);
                map.put("receiver_mobile",Username_value);
                // A missing token is sent as an empty string rather than left out.
                map.put("access_token",sharedPreferences.getString("token", ""));
                map.put("device_id",gnfn.getDeviceID());

                new HTTPRequest2(getContext(), map, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                    @Override
                    public void onConnectionStarted() {

                    }

                    @Override
                    public void onConnectionFailed() {
                        // A connection failure closes the spinner and shows a generic retry
                        // message instead of a server message.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "OOPS.. Something went wrong. please try again!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCompleted(final JSONObject response) {
                        Log.e("pin to in",""+response);
                        // The response is always logged. The spinner is dismissed and the server's
                        // message shown only when the status is exactly "failed" or "success".
                        if(response.has("status"))
                        {
                            final String status = response.optString("status");

                            if (status.equals("failed")) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            else if(status.equals("success"))
                            {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();

                            }

                        }

                    }
                }).execute(GlobalDeclarations.PIN_TO_PIN);
            }
        });

        dialog.setView(alertdialogview, 0,
                0, 0, 0);
        dialog.show();
    }
    /**
     * The checks are chained with else-if, so only the first empty field gets an error. With both
     * fields empty, only the receiver field is marked.
     */
    private boolean validate() {
        boolean valid = true;

        if (username_field.getText().toString().trim().isEmpty()) {
            username_field.setError("Provide an User Id");
            valid = false;
        }
        else if (amount.getText().toString().trim().isEmpty()) {
            amount.setError("Provide an amount");
            valid = false;
        }



        return valid;
    }

}
