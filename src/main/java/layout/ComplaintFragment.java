/*
 * Lets the user send a complaint. On a click the typed text is checked for an internet connection
 * and for being non-empty, then posted with the saved username, the id from
 * DBHelper.getFirebaseID(), the stored token and the device id. A "true" status opens a popup that
 * cannot be cancelled and shows the server's message, an "error" status shows the server's
 * response as a toast, and a failed connection shows a no-internet toast. onCreateView sets up
 * everything the click handler uses.
 */
package layout;

import Adapter.GeneralFunctions;

import DB.DBHelper;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class ComplaintFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    View rootview;
    EditText message;
    String msg;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    GeneralFunctions gnfn;
    Button submit;
    DBHelper dbhelper;
    String firebaseid;
    private SharedPreferences sharedPreferences;
    /**
     * Read from the "USERNAME" preference. It is null when that preference is absent and is sent
     * unchanged as "username".
     */
    String name;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Stores the two strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2; onCreate
     * reads them back.
     */
    public static ComplaintFragment newInstance(String param1, String param2) {
        ComplaintFragment fragment = new ComplaintFragment();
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
        rootview = inflater.inflate(R.layout.fragment_complaint, container, false);
        dbhelper = new DBHelper(getContext());
        firebaseid = dbhelper.getFirebaseID();
        Log.e("fireid complaint",""+firebaseid);
        submit = (Button) rootview.findViewById(R.id.complaint);
        message = (EditText) rootview.findViewById(R.id.des);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        name = sharedPreferences.getString("USERNAME", null);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The text is read at click time, so each submit sends what is in the field at
                // that moment.
                msg = message.getText().toString();

                if (cd.isConnectingToInternet())
                {
                    // Only an empty field is rejected. For example, "  " has length 2 and is sent
                    // as a complaint.
                    if (msg.length() > 0)
                    {
                        // The dialog is built from the clicked view's context, and its field is
                        // reused by the callbacks below to dismiss it.
                        progressDialog = new ProgressDialog(v.getContext());
                        progressDialog.setMessage("Wait Please.....");
                        progressDialog.setIndeterminate(true);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("message", msg);
                        map.put("username", name);
                        map.put("app_id", firebaseid);
                        map.put("access_token", sharedPreferences.getString("token",""));
                        map.put("device_id",gnfn.getDeviceID());
                        // keep the access token out of the log
                        HashMap<String, String> logMap = new HashMap<String, String>(map);
                        logMap.remove("access_token");
                        Log.e("data",""+logMap);
                        new HTTPRequest(getContext(), map, null, HTTPRequest.METHOD.POST, new HTTPCallback() {
                            @Override
                            public void onConnectionStarted() {

                                Log.d("INSIDE_STATUS012", "pass");
                            }

                            @Override
                            public void onConnectionFailed() {
                                Log.d("INSIDE_STATUS03", "pass");
                                Log.d("INSIDE_STATUS03", "pass");
                                // On failure the dialog is dismissed first, then a toast uses the
                                // clicked view's context rather than the fragment's.
                                progressDialog.dismiss();
                                Toast.makeText(v.getContext(), "NO internet Connection", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCompleted(JSONObject jobj) {
                                // getContext() would be null once the fragment has left its
                                // activity, so the field reset, toast and popup below could not be
                                // done; the early return skips them all.
                                if (getActivity() == null) return;
                                // The field is cleared on any completed reply, before the status
                                // is known, including an "error" reply.
                                message.setText("");
                                progressDialog.dismiss();
                                if (jobj.has("status"))
                                {
                                    String status = jobj.optString("status");
                                    if (status.equals("error")) {
                                        Toast.makeText(getContext(), jobj.optString("response"), Toast.LENGTH_SHORT).show();
                                    }
                                    else if (status.equals("true")) {

                                        showDialog2(jobj.optString("message"));
                                    }
                                }
                            }
                        }).execute("https://support.example/index.php/SupportApi/complaint_registration");
                    }
                    else
                    {
                        // An empty field shows this toast and sends no request.
                        Toast.makeText(getContext(), "Complaint field can not be empty", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getContext(), "NO internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootview;
    }

    /**
     * Forwards the uri only when a listener is set; with none, the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener{
        void onFragmentInteraction(Uri uri);

    }

    /**
     * Inflates popup_alert, puts s into its ticket text view and shows it as a dialog. Because
     * cancelling is disabled, the "later" button is the only way to close it.
     */
    public void showDialog2(String s) {

        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_alert, null);

        Button dialogButton_cancel = (Button) dialogView.findViewById(R.id.later);
        TextView t=(TextView)dialogView.findViewById(R.id.ticket);
        t.setText(s);

        dialogButton_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        // Zero spacing on every side lets the inflated layout fill the dialog without extra
        // margins.
        dialog.setView(dialogView,0,0,0,0);
        dialog.show();
    }
}
