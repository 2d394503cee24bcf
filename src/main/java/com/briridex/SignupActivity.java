/*
 * Collects name, email, phone and password on a signup screen, checks them locally, and posts them
 * as a form to the signup endpoint through HTTPRequest2, with this activity as the callback.
 * validate() both copies the trimmed field text into the s_* strings and marks each bad field, and
 * the click handlers build the request from those strings, so validate must run before every
 * request. A response whose status is "success" in any letter case opens OtpActivity with the
 * phone number and closes this screen. Other statuses only show the server's message. showDialog2
 * shows a popup that sends the same request but takes the user type from radio buttons instead of
 * the fixed "retailer".
 */
package com.briridex;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import helper.ConnectionDetector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity implements HTTPCallback{

    Button signup_button,signup;
    TextView login_link;
    EditText name,mail,phone,pswd,cpswd;
    ConnectionDetector cd;
    /**
     * The s_* strings hold the trimmed text from the last validate() call; onCompleted later reads
     * s_phone from here.
     */
    String s_name,s_mail,s_phone,s_pswd,s_cpswd,number;
    private int selected_radio_button;
    /**
     * user_type is set only by showDialog2 and its radio listener, and only the popup's request
     * sends it.
     */
    String First_name,Last_name,Password1,Password2,Product_key,Email_id,username_string,user_type;
    JSONObject Json_content=null;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);


        signup_button = (Button) findViewById(R.id.btn_signup);
        login_link = (TextView) findViewById(R.id.link_login);
        name=(EditText)findViewById(R.id.name);
        mail=(EditText)findViewById(R.id.email);
        phone=(EditText)findViewById(R.id.phone);
        pswd=(EditText)findViewById(R.id.pswd);
        cpswd=(EditText)findViewById(R.id.cpswd);
        // Full-screen flag hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Tints the background of each input with the same colour; SRC_ATOP draws the colour only
        // where the drawable is already painted.
        name.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);
        mail.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);
        phone.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);
        pswd.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);
        cpswd.getBackground().setColorFilter(Color.parseColor("#009FE3"), PorterDuff.Mode.SRC_ATOP);


        // Connectivity is checked on every click instead of once here, so the result is current
        // when the request is sent.
        cd = new ConnectionDetector(this);
        getIntent();

        login_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(i, 0);
                finish();
                // Called right after starting LoginActivity and finishing, so the slide animation
                // applies to this switch.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        signup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked first: when offline, validate() does not run and no
                // field errors appear, only the toast.
                if(cd.isConnectingToInternet()){
                    if ((validate())) {
                        HashMap<String,String> data=new HashMap<>();
                        data.put("email",s_mail);
                        data.put("password",s_pswd);
                        data.put("name",s_name);
                        data.put("mobile",s_phone);
                        // The main button always registers the user as "retailer"; only the popup
                        // lets the type change.
                        data.put("user_type","retailer");
                        // The reply arrives in onCompleted; onConnectionStarted and
                        // onConnectionFailed have empty bodies in this class.
                        new HTTPRequest2(SignupActivity.this,data,null,HTTPRequest2.METHOD.POST,SignupActivity.this).execute(GlobalDeclarations.SIGNUP_URL);
                    }
                }else{
                    Toast.makeText(SignupActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                }

            }
                });
    }
    public void showDialog2(){

        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(SignupActivity.this).create();
        // Not cancelable, so back presses and outside taps leave it open; only the close button or
        // a send dismisses it.
        alertDialog.setCancelable(false);

        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog2View = li.inflate(R.layout.popup_selection, null);

        Button login_1 = (Button) dialog2View.findViewById(R.id.btn2);
        ImageButton close=(ImageButton)dialog2View.findViewById(R.id.close);

        RadioGroup radioGroup = (RadioGroup) dialog2View.findViewById(R.id.rd_grp);
        RadioButton dis = (RadioButton) dialog2View.findViewById(R.id.dis);
        RadioButton ret = (RadioButton) dialog2View.findViewById(R.id.ret);
        // Reads the button checked when the popup is built; any id other than dis, including -1
        // when none is checked, gives "retailer".
        selected_radio_button = radioGroup.getCheckedRadioButtonId();

        if(selected_radio_button==R.id.dis){
            user_type="distributer";
        }else{
            user_type="retailer";
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.dis)
                {
                    user_type="distributer";
                }else{
                    user_type="retailer";
                }
            }
        });

        login_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cd.isConnectingToInternet()){
                    // validate() reads the activity's own fields, not the popup; on failure the
                    // popup stays open and the errors appear on the fields behind it.
                    if ((validate())){

                        HashMap<String,String> data=new HashMap<>();
                        data.put("email",s_mail);
                        data.put("password",s_pswd);
                        data.put("name",s_name);
                        data.put("mobile",s_phone);
                        data.put("user_type",user_type);
                        // The popup is closed before the request starts, so it is gone whatever
                        // the server answers.
                        alertDialog.dismiss();
                        new HTTPRequest2(SignupActivity.this,data,null,HTTPRequest2.METHOD.POST,SignupActivity.this).execute(GlobalDeclarations.SIGNUP_URL);
                    }
                }else{
                    Toast.makeText(SignupActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                alertDialog.dismiss();


            }
        });

        // Zero spacing lets the inflated layout fill the dialog.
        alertDialog.setView(dialog2View, 0, 0, 0, 0);
        alertDialog.show();


    }

    public void signup() {
    }

    /**
     * Checks all five fields without stopping at the first failure, so every error is shown at
     * once; returns true only if all pass.
     */
    public boolean validate() {
        boolean valid = true;
        // Trimming means input made only of spaces counts as empty, and the trimmed values are the
        // ones sent.
        s_name = name.getText().toString().trim();
        s_mail = mail.getText().toString().trim();
        s_phone = phone.getText().toString().trim();
        s_pswd = pswd.getText().toString().trim();
        s_cpswd = cpswd.getText().toString().trim();

        // Example: "Al" (2 characters) fails, "Ali" (3) passes.
        if (s_name.isEmpty() || s_name.length() < 3) {
            name.setError("at least 3 characters");
            valid = false;
        } else {
            name.setError(null);
        }
        // Needs 4 or more characters: "123" fails, "1234" passes.
        if (s_phone.isEmpty() || s_phone.length() < 4) {
            phone.setError("at least 3 characters");
            valid = false;
        } else {
            phone.setError(null);
        }

        // The whole string must match Android's Patterns.EMAIL_ADDRESS.
        if (s_mail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(s_mail).matches()) {
            mail.setError("enter a valid email address");
            valid = false;
        } else {
            mail.setError(null);
        }

        // Only the length is checked, 4 to 10 inclusive: "abc" fails, "abcdefghij" (10) passes, 11
        // characters fail.
        if (s_pswd.isEmpty() || s_pswd.length() < 4 || s_pswd.length() > 10) {
            pswd.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            pswd.setError(null);
        }


        // The confirmation must fall in the same length range and equal the trimmed password
        // exactly, case included.
        if(s_cpswd.isEmpty()|| s_cpswd.length() < 4 ||s_cpswd.length() > 10||!s_cpswd.equals(s_pswd)){
            valid = false;
            cpswd.setError("password Do not match");
        }else {
            cpswd.setError(null);
        }

        return valid;
    }

    @Override
    public void onConnectionStarted() {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onCompleted(JSONObject response) {
        Log.e("signup",""+response);
        try{
            // A missing "status" or "message" key throws JSONException, which is caught below; the
            // trace is printed and the screen stays as it is.
            if(response.getString("status").equalsIgnoreCase("success")){
                Intent intent=new Intent(this,OtpActivity.class);
                // Passes the phone from the last validate() to the OTP screen as the "mobile"
                // extra.
                intent.putExtra("mobile",s_phone);
                startActivity(intent);
                Toast.makeText(SignupActivity.this,response.getString("message"),Toast.LENGTH_SHORT).show();
                finish();
            }else{
                Toast.makeText(SignupActivity.this,response.getString("message"),Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onBackPressed() {
        // moveTaskToBack, then LoginActivity and finish: back swaps this screen for the login
        // screen instead of returning to an earlier one.
        moveTaskToBack(false);
        Intent i=new Intent(this,LoginActivity.class);
        startActivityForResult(i, 0);
        finish();
    }

}
