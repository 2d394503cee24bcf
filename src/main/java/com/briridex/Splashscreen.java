/*
 * Shows a splash screen and, on each resume with a connection, fetches the ads data with a GET
 * through HTTPRequest. A response that parses passes its "version" string to LoginActivity and
 * closes the splash. Without a connection it shows a dialog that cannot be cancelled and offers
 * Wi-Fi settings or quitting through ExitActivity. Because the request is sent from onResume,
 * coming back from the settings screen tries again on its own.
 */
package com.briridex;

import DB.DBHelper;

import Service.HTTPCallback;
import Service.HTTPRequest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import helper.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends AppCompatActivity implements HTTPCallback {
    ConnectionDetector cd;
    /**
     * url is set again before each request; ver holds the version that is forwarded to the login
     * screen.
     */
    String data,image_url,IsActive,ver,url;
    public String firebaseid;
    JSONArray jsonArray,jsonArray2;
    JSONObject jsonObject;
    DBHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        dbHelper = new DBHelper(this);
        // FirebaseInstanceId.getToken() can return null before an instance ID has been created.
        firebaseid = FirebaseInstanceId.getInstance().getToken();
        cd = new ConnectionDetector(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConnectionStarted() {
        Log.e("here","1");
    }

    @Override
    public void onConnectionFailed() {
        Log.e("here","2");
    }

    @Override
    public void onCompleted(JSONObject response) {
        try {
            // Both "ads" and "version" must be present; if either is missing, JSONException is
            // caught below, the login screen is not opened and the splash stays.
            jsonArray = response.getJSONArray("ads");
            ver = response.getString("version");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("version", ver);
            startActivity(intent);
            // back from the log-in screen leaves the app, it does not come back here
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void ShowNetworkInfo() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("Connect to internet or quit")
                .setCancelable(false)
                .setPositiveButton("Connect to Internet",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opened with startActivity, not for a result; returning from
                                // settings runs onResume, which repeats the check.
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                            }
                        }
                )
                .setNegativeButton("Quit",new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int id) {
                                         ExitActivity.exitApplication(Splashscreen.this);
                                     }
                                 }
                );
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with Wi-Fi enabled repeats the ads request here; mobile data alone
        // does not trigger it in this method.
        if (requestCode == 0){
            WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifiManager.isWifiEnabled()){
                url="http://rechargeapp.example/Hipay_api/ads";
                new HTTPRequest(this,null, null, HTTPRequest.METHOD.GET, this).execute(url);
            }

        }
    }
    @Override
    public void onResume(){
            super.onResume();
            // Runs on every resume, so each return to this screen while offline shows a new
            // dialog.
            if(cd.isConnectingToInternet()){
                url="http://rechargeapp.example/Hipay_api/ads";
                new HTTPRequest(this,null, null, HTTPRequest.METHOD.GET, this).execute(url);
            }else {
                ShowNetworkInfo();
                Toast.makeText(Splashscreen.this,"No Internet Connection",Toast.LENGTH_LONG).show();
            }

    }

}
