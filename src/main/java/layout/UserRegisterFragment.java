/*
 * Collects a name, email and phone number from three fields and checks them. It then posts them
 * with the stored user id, access token and device id through HTTPRequest2, passing itself as the
 * HTTPCallback. A click on the sign-up button runs validate first, because validate copies the
 * trimmed field texts into s_name, s_mail and s_phone, and the request map is built from those
 * fields. The reply arrives in onCompleted, which hides the progress dialog, clears the fields and
 * shows the server's message.
 */
package layout;

import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.briridex.R;

import helper.ConnectionDetector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterFragment extends Fragment implements HTTPCallback {
    JSONObject Json_content = null;
    private OnFragmentInteractionListener mListener;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    String Email_id, Password1, Password2, Product_key, Last_name, First_name, username_string;
    String user_type;
    String number;
    /**
     * Read from shared preferences in onCreateView. It is null when no "user_id" key is stored,
     * and is then sent as a null value in the request map.
     */
    String user_id;
    ConnectionDetector cd;
    private SharedPreferences sharedPreferences;
    Button signup, signup_button;
    GeneralFunctions gnfn;
    String s_name, s_mail, s_phone, s_cpswd;
    EditText name, phone, cpswd, mail, pswd;
    View rootview;
    private int selected_radio_button;
    ProgressDialog progressDialog;

    public UserRegisterFragment() {
        // Required empty public constructor
    }



    /**
     * Stores both parameters in the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static UserRegisterFragment newInstance(String param1, String param2) {
        UserRegisterFragment fragment = new UserRegisterFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_user_register, container, false);
        signup_button = (Button) rootview.findViewById(R.id.btn_signup);
        name = (EditText) rootview.findViewById(R.id.name);
        mail = (EditText) rootview.findViewById(R.id.email);
        phone = (EditText) rootview.findViewById(R.id.phone);
        // The dialog is built once per view as an indeterminate, non-cancelable spinner. The user
        // cannot close it, and onCompleted is where it is dismissed.
        progressDialog = new ProgressDialog(rootview.getContext());
        progressDialog.setMessage("Wait Please.....");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        gnfn = new GeneralFunctions(getContext());
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", null);


        // SRC_ATOP draws the blue only where the field's background drawable is opaque, tinting
        // its underline without changing its shape.
        name.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);

        mail.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);
        phone.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);
        cd = new ConnectionDetector(getContext());
        signup_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a connection only the toast is shown; validation is skipped and nothing
                // is sent.
                if (cd.isConnectingToInternet() == true) {
                    // Must run before the map is built, since it fills s_mail, s_name and s_phone.
                    if (validate()) {
                        progressDialog.show();
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("email", s_mail);
                        data.put("name", s_name);
                        data.put("mobile", s_phone);
                        data.put("user_id", user_id);
                        // Falls back to an empty string when no "token" is stored.
                        data.put("access_token", sharedPreferences.getString("token", ""));
                        data.put("device_id", gnfn.getDeviceID());
                        // only the field names are logged, the access token stays out of the log
                        Log.e("data", "" + data.keySet());
                        // Passing UserRegisterFragment.this routes the server reply to onCompleted
                        // in this fragment.
                        new HTTPRequest2(getContext(), data, null, HTTPRequest2.METHOD.POST, UserRegisterFragment.this).execute("https://api.example/api/user_signup");

                    }
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootview;
    }

    /**
     * Checks all three fields without stopping at the first failure, so every bad field gets its
     * own error, and returns true only when all pass. For example, a name typed as "Al " trims to
     * "Al", length 2, and gets the 3-character error.
     */
    public boolean validate() {

        boolean valid = true;
        s_name = name.getText().toString().trim();
        s_mail = mail.getText().toString().trim();
        s_phone = phone.getText().toString().trim();


        if (s_name.isEmpty() || s_name.length() < 3) {
            name.setError("at least 3 characters");
            valid = false;
        } else {

            // Clearing the error removes a message left over from an earlier failed attempt.
            name.setError(null);
        }

        // Only the length is checked; any characters are accepted.
        if (s_phone.isEmpty() || s_phone.length() < 4) {
            phone.setError("at least 4 characters");
            valid = false;
        } else {

            phone.setError(null);
        }
        // EDITTEXT matching uses matches(), so the whole trimmed text must fit the email pattern,
        // not just part of it.
        if (s_mail.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(s_mail).matches()) {
            mail.setError("enter a valid email address");
            valid = false;
        } else {


            mail.setError(null);
        }
        return valid;
    }


    /**
     * Forwards the uri only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onConnectionStarted() {

    }

    /**
     * The fields are cleared on every reply before its status is read. If "status" or "message" is
     * missing, the JSONException is caught and printed, and no toast appears.
     */
    @Override
    public void onCompleted(JSONObject result) {
        Log.e("result",""+result);
        progressDialog.dismiss();
        try {
            name.setText("");
            mail.setText("");
            phone.setText("");
            if (result.getString("status").equalsIgnoreCase("success"))
            {
                Toast.makeText(getContext(), result.getString("message"), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(getContext(), result.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionFailed() {

    }


    /**
     * Callback contract for a host that wants to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
