/*
 * Collects the current password and a new one typed twice, checks them locally in validate, and
 * posts them with the stored user id, token and device id. During validate, the click handler
 * keeps the trimmed passwords in s_old and s_new, and onCompleted reads s_new back to save it once
 * the server reports success. One progress dialog is made with the view, shown before the post,
 * and dismissed in both onCompleted and onConnectionFailed.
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
 * Changes the log-in password: the server checks the old one and keeps the new one, which is then
 * stored here as "PASSWORD" (and as the remembered log-in password when "Remember me" is on).
 */
public class ChangePasswordFragment extends Fragment implements HTTPCallback {
    EditText old_ps, new_ps, confirm_ps;
    Button change;
    String s_old, s_new;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    GeneralFunctions gnfn;
    private SharedPreferences sharedPreferences;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_change_password, container, false);
        old_ps = (EditText) rootview.findViewById(R.id.old_ps);
        new_ps = (EditText) rootview.findViewById(R.id.new_ps);
        confirm_ps = (EditText) rootview.findViewById(R.id.confirm_ps);
        change = (Button) rootview.findViewById(R.id.change);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(getContext(), R.style.CustomDialog);
        progressDialog.setMessage("Wait Please.....");
        progressDialog.setIndeterminate(true);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so with no network validate never runs and no
                // field errors appear.
                if (!cd.isConnectingToInternet()) {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (validate()) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    // user_id falls back to null when none is stored, and the token falls back to
                    // an empty string.
                    data.put("user_id", sharedPreferences.getString("user_id", null));
                    data.put("old_password", s_old);
                    data.put("new_password", s_new);
                    data.put("access_token", sharedPreferences.getString("token", ""));
                    data.put("device_id", gnfn.getDeviceID());
                    progressDialog.show();
                    new HTTPRequest2(getContext(), data, null, HTTPRequest2.METHOD.POST, ChangePasswordFragment.this)
                            .execute("https://api.example/Hipay_api/change_password");
                }
            }
        });
        return rootview;
    }

    /** The same password rule as sign-up: 4 to 10 characters, typed twice alike. */
    public boolean validate() {
        boolean valid = true;
        s_old = old_ps.getText().toString().trim();
        s_new = new_ps.getText().toString().trim();
        // Both checks run even after the first one fails, so the old and new fields can show
        // errors together.
        if (s_old.isEmpty()) {
            old_ps.setError("Enter your current password");
            valid = false;
        }
        // Example: a new password of "abc" is 3 characters long and gets the length error; the
        // confirmation is compared only when the length is 4 to 10, so new_ps and confirm_ps never
        // show errors at the same time.
        if (s_new.length() < 4 || s_new.length() > 10) {
            new_ps.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else if (!s_new.equals(confirm_ps.getText().toString().trim())) {
            confirm_ps.setError("password Do not match");
            valid = false;
        }
        return valid;
    }

    /**
     * Nothing to do here, because the dialog is already shown before execute.
     */
    @Override
    public void onConnectionStarted() {

    }

    @Override
    public void onConnectionFailed() {
        // A failed connection only closes the dialog; the fields keep their text and no message is
        // shown.
        progressDialog.dismiss();
    }

    @Override
    public void onCompleted(JSONObject result) {
        progressDialog.dismiss();
        // Success is the status "true" in any letter case; any other status keeps the typed text.
        if (result.optString("status").equalsIgnoreCase("true")) {
            sharedPreferences.edit().putString("PASSWORD", s_new).apply();
            SharedPreferences loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            if (loginPreferences.getBoolean("saveLogin", false)) {
                loginPreferences.edit().putString("password", s_new).apply();
            }
            // The fields are cleared only after success, so a rejected change can be retried
            // without retyping.
            old_ps.setText("");
            new_ps.setText("");
            confirm_ps.setText("");
        }
        // The server's message is shown on success and on failure alike; optString makes it empty
        // when the reply has none.
        Toast.makeText(getContext(), result.optString("message"), Toast.LENGTH_SHORT).show();
    }
}
