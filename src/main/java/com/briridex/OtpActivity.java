/*
 * Verifies a one-time code for the mobile number passed in the starting Intent and lets the user
 * ask for a new code. The verify button and the resend link both post through HTTPRequest2 with
 * this activity as the callback. For that reason otp_type is set before each request, so
 * onCompleted can tell which reply it is handling. While the activity is in the foreground an SMS
 * receiver is registered. It parses messages from a matching sender and fills the code field,
 * which the user then submits with the verify button.
 */
package com.briridex;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import helper.ConnectionDetector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity implements HTTPCallback {
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    /**
     * Request code checked in onActivityResult, where the write-storage permission is checked
     * again.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private boolean sentToSettings = false;

    private SharedPreferences permissionStatus;
    SMSReceiver otp;
    View rootview;
    EditText otp_val;
    Button ver;
    ProgressBar prgDialog;
    String otpRefNo, otp2, msg, otp_final;
    Intent intent_sign;
    ConnectionDetector cd;
    TextView resend;
    String sender_id, pin, mobile, url, url2, uid, st, sender_mobile;
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferences2;
    private SharedPreferences.Editor editor;
    /**
     * otp_type is "0" for verify and "1" for resend, and onCompleted branches on it.
     */
    String user_id, receiver_id, type = "0", otp_type;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        sharedPreferences = getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        intent_sign = getIntent();
        // The mobile extra is sent with both the verify and the resend request; if the Intent
        // lacks it, null is put in the map.
        mobile = intent_sign.getStringExtra("mobile");

        cd = new ConnectionDetector(this);
        uid = sharedPreferences.getString("uid", null);
        pin = sharedPreferences.getString("pin", null);

        // One dialog serves both requests and is dismissed in onCompleted.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Collecting Data.....");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        url = "https://api.example/Hipay_api/verifyOTP";
        url2 = "https://api.example/Hipay_api/resendOTP";
        permissionStatus = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        prgDialog = (ProgressBar) findViewById(R.id.progressBar);
        otp_val = (EditText) findViewById(R.id.otp);
        ver = (Button) findViewById(R.id.ver);
        resend = (TextView) findViewById(R.id.resend);

        // Created once here, then registered and unregistered in onResume and onPause.
        otp = new SMSReceiver();

        ver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read from the field, so a code filled in by the SMS receiver is
                // submitted the same way as a typed one.
                otp2 = otp_val.getText().toString().trim();
                otp_type = "0";
                if (cd.isConnectingToInternet() == true) {
                    if (validate()) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("otp", otp2);
                        data.put("mobile", mobile);
                        progressDialog.show();
                        new HTTPRequest2(OtpActivity.this, data,
                                null, HTTPRequest2.METHOD.POST, OtpActivity.this)
                                .execute(url);
                    }
                } else {
                    Toast.makeText(OtpActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before sending so onCompleted treats the reply as a resend.
                otp_type = "1";
                if (cd.isConnectingToInternet() == true) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("mobile", mobile);
                    Log.e("data1", "" + data);
                    progressDialog.show();
                    new HTTPRequest2(OtpActivity.this, data,
                            null, HTTPRequest2.METHOD.POST, OtpActivity.this)
                            .execute(url2);

                } else {
                    Toast.makeText(OtpActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onConnectionStarted() {

    }

    @Override
    public void onCompleted(JSONObject result) {
        Log.e("otp_result", "" + result);
        progressDialog.dismiss();
        // Replies without a status key are dropped after the dialog closes.
        if (result.has("status")) {
            try {
                // matches is a whole-string test, so only otp_type exactly "1" takes the resend
                // branch, and the reply's status is not checked there.
                if(otp_type.matches("1"))
                {
                    Toast.makeText(OtpActivity.this, "OTP sent to your number", Toast.LENGTH_SHORT).show();
                }else{
                    // status must be the string true, ignoring case. On success LoginActivity is
                    // started, and this activity is not finished here.
                    if (result.getString("status").equalsIgnoreCase("true")) {
                        Toast.makeText(OtpActivity.this, "Sender reistered successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(OtpActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(OtpActivity.this, "Something went wrong..", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionFailed() {

    }


    private void proceedAfterPermission() {
        Toast.makeText(this, "We got the read sms Permission", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == EXTERNAL_STORAGE_PERMISSION_CONSTANT) {
            // Only the first entry of grantResults is checked; an empty array counts as not
            // granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(OtpActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause so the receiver runs only while the
        // activity is in the foreground. The two calls must stay paired, since unregistering a
        // receiver that is not registered throws.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(otp, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(otp);
    }

    private class SMSReceiver extends BroadcastReceiver {
        private Bundle bundle;
        private SmsMessage currentSMS;
        private String message;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                bundle = intent.getExtras();
                if (bundle != null) {
                    // pdus holds one raw PDU per message part, and each part is decoded and
                    // checked on its own.
                    Object[] pdu = (Object[]) bundle.get("pdus");
                    if (pdu != null) {
                        prgDialog.setVisibility(View.GONE);
                        for (Object aPdu : pdu) {
                            currentSMS = getIncomingMessage(aPdu, bundle);
                            String senderNo = currentSMS.getDisplayOriginatingAddress();
                            message = currentSMS.getDisplayMessageBody();

                            // Both sides are lowercased, so the sender test is a case-insensitive
                            // substring match against a fixed label.
                            if (senderNo.toLowerCase().contains("Hi PAY".toLowerCase())) {
                                if (message.contains("Code")) {
                                    try {
                                         // Example: a body ending in Code: 4821 valid splits into
                                         // a second part " 4821 valid", which trims and cuts to
                                         // 4821. A body with Code but no Code:, or with fewer than
                                         // four characters after it, throws inside the try and
                                         // ends in the same toast.
                                         String[] msg = message.split("Code:");
                                         otp2 = msg[1].trim().substring(0, 4);
                                        // With matches, [0-9]+ requires every one of the four
                                        // characters to be a digit.
                                        if (otp2.matches("[0-9]+") && otp2.length() == 4) {
                                            otp_final = otp2;
                                            otp_val.setText(otp_final);
                                        } else {
                                            prgDialog.setVisibility(View.GONE);
                                            Toast.makeText(OtpActivity.this, "Couldn't fetch OTP. Please enter OTP", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(OtpActivity.this, "Couldn't fetch OTP. Please enter OTP", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                        // Called once after all parts are handled. It stops the broadcast from
                        // reaching lower-priority receivers when the broadcast is delivered in
                        // order.
                        abortBroadcast();
                    }
                }
            }
        }

    }

    /**
     * Only a blank field fails, with an error shown on it; length and digits are not checked here.
     */
    private boolean validate() {
        if (otp_val.getText().toString().trim().isEmpty()) {
            otp_val.setError("Enter OTP");
            return false;
        }
        return true;
    }

    private SmsMessage getIncomingMessage(Object aPdu, Bundle bundle) {
        SmsMessage currentSMS;
        // On API 23 and up the PDU is decoded with the format extra (3GPP or 3GPP2) from the same
        // bundle; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String format = bundle.getString("format");
            currentSMS = SmsMessage.createFromPdu((byte[]) aPdu, format);
        } else {
            currentSMS = SmsMessage.createFromPdu((byte[]) aPdu);
        }
        return currentSMS;
    }
}
