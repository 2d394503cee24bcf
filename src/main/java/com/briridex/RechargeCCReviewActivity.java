/*
 * Shows a summary of a recharge or calling card purchase, sends the purchase to the server, and
 * then lets the user deliver the bought card. Delivery can be a Bluetooth receipt print, a text
 * share, or a saved image of the card. A local broadcast receiver also turns push notifications
 * into result dialogs or wallet accept/reject prompts while the screen is in front. Each step is a
 * dialog or a background task, and the steps pass data through the activity's fields. The purchase
 * response goes into result_print and receipt1, the receipt being printed into receipt_data and
 * the header fields, and the printer connection into the socket and stream fields. Printing
 * therefore reads values that the purchase reply and the chosen printer wrote earlier.
 */
package com.briridex;

import Adapter.BTAdapter;
import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;
import Global.GlobalMethods;

import Model.BTModel;

import Service.APIResponse;
import Service.HTTPCallback;
import Service.HTTPRequest2;
import Service.JsonParser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import helper.ConnectionDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import util.ImageOperation;
import util.ImageUtils;
import util.NotificationUtils;

/**
 * The activity is an HTTPCallback, and its fields carry state from one dialog or thread to the
 * next. The flow is: onCreate reads the intent extras, the proceed button calls ccRequest, and a
 * successful reply opens ShowPrintOption. From there, print goes through findBT and
 * showDialogPrinter to a worker thread that writes the receipts. Download goes through
 * viewCardDetails, getCard and DownloadImage. The sharing option goes through ShowNumber.
 */
public class RechargeCCReviewActivity extends AppCompatActivity implements HTTPCallback {

    ActionBar actionBar;
    private String cardName;
    /**
     * amount and card come from intent extras. amount must parse as a double, because onCreate
     * multiplies it by count to build the price label.
     */
    private String amount, card;
    /**
     * The card count from the intent, kept as a string. The proceed button and ShowPrintOption
     * branch on whether it is exactly "1", but the count sent to the server is read from
     * et_card_count instead.
     */
    String count;
    TextView text_card_name, text_card_price;
    Button button_proceed;
    /**
     * Holds the parsed body of the most recent wallet or SMS reply, so that its "message" can be
     * shown in a toast.
     */
    JSONObject jsonResult;

    private SharedPreferences sharedPreferences;
    private String apiKey;

    private TextView sar_price_value;
    TextView text_indian_price;
    private ListView listView;
    private List<UUID> uuidCandidates;
    private Bitmap mBitmap;

    /**
     * crd_name, code and receipt are filled from the purchase response when the user picks SMS or
     * download. mobileNumber starts as the stored USERNAME preference, is sent with the purchase,
     * and is later overwritten from the response.
     */
    String image_url, crd_name, mobileNumber, code, receipt;
    /**
     * Seconds since the epoch. ShowPrintOption resets it each time the options dialog opens, and
     * DownloadImage uses timestamp to name the saved card file.
     */
    Long tsLong;
    /**
     * header, body, footer1 and footer2 hold the receipt currently being printed. wallet_request
     * ("1" accept, "2" reject) and table_id (the request id from a push) are read by OutwardSync
     * on its background thread, so they must be set before it starts.
     */
    String timestamp, source, header, body, wallet_request, table_id,footer1,footer2;
    SessionManager sessionManager;
    GeneralFunctions generalFunctions;
    /**
     * Width in pixels passed to the barcode writer in TextToImageEncode. The height requested
     * there is 150.
     */
    public static final int QRcodeWidth = 400;
    ProgressDialog prgDialog;
    private String userId;
    String card_number;
    int click_count = 0;
    /**
     * Set to true once openBT or Connect gets a socket connected. openBT writes to the printer
     * only when it is true.
     */
    boolean is_connect = false;

    BTModel model_bt;
    private BTAdapter adapter;
    /**
     * True only while the last element of the receipt data array is being printed, and false for
     * every earlier one.
     */
    boolean is_finished = false;
    String type;
    String bt_name;

    String card_type;
    Bitmap bitmap;

    LinearLayout ly_num;

    EditText mobile;
    Integer selected_radio_button;
    BluetoothDevice mmDevice;
    TextView text_service_charge, text_total_amount;
    EditText et_card_count;
    /**
     * str_print is printed under the card information line. It is empty for a first print and
     * "(Reprint)" when ShowClose asks for another copy. serial_no is "Sl. No : " plus the
     * receipt's serial number, and sendData prints it after the body.
     */
    String str_print, serial_no;
    BluetoothConnector bluetoothConnector;
    BluetoothConnector.BluetoothSocketWrapper mmSocket2;
    /**
     * The purchase response being printed. Its "data" array holds one receipt object per purchased
     * card, and the printer worker walks it in order.
     */
    JSONObject receipt_data;
    BluetoothSocket mmSocket;
    ConnectionDetector connectionDetector;
    BluetoothAdapter mBluetoothAdapter;
    MediaPlayer mp;


    /**
     * Streams of the open printer connection. Every send method writes to mmOutputStream, so a
     * connect path must set it before any of them runs.
     */
    InputStream mmInputStream;
    OutputStream mmOutputStream;
    Thread workerThread;
    /**
     * readBuffer collects bytes coming back from the printer until a newline arrives.
     * readBufferPosition is the next free index and goes back to 0 after each complete line.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Marked volatile so that when closeBT sets it on one thread, the listener loop on
     * workerThread sees the change and stops.
     */
    volatile boolean stopWorker;
    /**
     * The receipt text from the purchase response. It is converted from HTML to plain text before
     * being sent through the messaging link or the share sheet.
     */
    String receipt1;
    /**
     * The whole successful purchase response. It is used again to reopen the print options after
     * Bluetooth is enabled or a download fails, and to read the card image address.
     */
    JSONObject result_print;

    private String cardType;
    private String currency;

    /**
     * Created once in onCreate, so that the same instance registered in onResume can be
     * unregistered in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    // ESC ! n print mode commands
    byte[] fontNormal = {27, 33, 0};
    /**
     * Each array is a three-byte print-mode command whose last byte picks the mode. Sending one
     * replaces the mode set by the one before, which is why sendDataHeader sends several in a row.
     */
    byte[] fontEmphasis = {27, 33, 8};
    byte[] fontDoubleWidth = {27, 33, 32};
    byte[] fontDoubleHeight = {27, 33, 16};
    /**
     * Written only right before the grouped card number in sendDataHeader, so the number is
     * printed in a larger style than the rest of the receipt.
     */
    byte[] fontCombined = {27, 33, 18};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_ccreview);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0c3c6d")));
        et_card_count = (EditText) findViewById(R.id.et_card_count);
        connectionDetector = new ConnectionDetector(this);
        generalFunctions = new GeneralFunctions(this);
        sessionManager = new SessionManager(this);
        // user_id falls back to an empty string, but USERNAME falls back to null, so mobileNumber
        // stays null when no user name is stored. It is sent that way unless showDialogConfirm
        // replaces it.
        sharedPreferences = this.getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        mobileNumber = sharedPreferences.getString("USERNAME", null);
        text_card_name = (TextView) findViewById(R.id.text_card_name);
        text_card_price = (TextView) findViewById(R.id.text_card_price);
        // Divided by 1000 to give whole seconds. ShowPrintOption sets it again before any download
        // can use it.
        tsLong = System.currentTimeMillis() / 1000;
        timestamp = tsLong.toString();
        // Dispatches on the broadcast action. A registration broadcast subscribes to the app-wide
        // topic, and a push broadcast is routed by its exact title to a result dialog or a wallet
        // prompt.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                    String title = intent.getStringExtra("title");
                    // String.matches tests the whole title as a regular expression. None of the
                    // three titles contains a pattern character, so each test is an exact
                    // comparison. A title that matches none of them is ignored.
                    if (title.matches("AHLAN WALLET")) {
                        showDialog2(message);

                    } else if (title.matches("HAHLANWALLET-WALLET")) {
                        // Stored before the dialog opens, so that showDialogWallet can capture
                        // this id for its accept and reject buttons.
                        table_id = intent.getStringExtra("table_id");
                        showDialogWallet(message);
                    } else if (title.matches("AHLANWALLET-WALLET-RESPONSE")) {
                        showDialog2(message);
                    }

                }
            }
        };


        button_proceed = (Button) findViewById(R.id.button_proceed);
        Intent i = getIntent();
        cardName = i.getStringExtra("cardName");
        amount = i.getStringExtra("amount");
        card = i.getStringExtra("cardid");

        Log.e("type in recharge", "" + i.getStringExtra("name"));
        count = i.getStringExtra("count");

        et_card_count.setText(String.valueOf(count));
        card_type = i.getStringExtra("name");
        // Only the exact extra "recharge" gives the Recharge Card title. Any other value shows
        // Calling Card.
        if (card_type.matches("recharge")) {
            actionBar.setTitle("Recharge Card");
        } else {
            actionBar.setTitle("Calling Card");
        }
        text_card_name.setText(cardName);
        // The label shows amount times count, both parsed from the extras. For example, amount
        // "15" and count "2" show "30.0", because a double's string form keeps a decimal part.
        text_card_price.setText(String.valueOf(Double.parseDouble(amount) * Double.parseDouble(count)));

        button_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_count++;

                // Input checks come first. An empty field shows an inline error, and a value above
                // 10 (for example "12") shows a toast and sends nothing. Only a value from 0 to 10
                // reaches the purchase.
                if (et_card_count.length() == 0) {
                    et_card_count.setError("Provide a card count");
                } else if (Integer.parseInt(et_card_count.getText().toString()) > 10) {
                    Toast.makeText(getApplicationContext(), "Maximum Card count is 10 ", Toast.LENGTH_SHORT).show();
                } else {
                    // The branch tests the count from the intent, not the edited field. An intent
                    // count of "1" checks the network before buying, and any other count calls
                    // ccRequest directly.
                    if (count.matches("1")) {

                        if (GlobalMethods.isNetworkAvailable(RechargeCCReviewActivity.this)) {

                            prgDialog = new ProgressDialog(RechargeCCReviewActivity.this, R.style.CustomDialog);
                            prgDialog.setMessage("Please wait...");
                            prgDialog.setCancelable(false);
                            prgDialog.show();
                            // The button stays disabled so that a second tap cannot start another
                            // purchase while one is in flight. Only a failed or unsuccessful reply
                            // in ccRequest re-enables it.
                            button_proceed.setEnabled(false);
                            ccRequest();


                        } else {

                            GlobalMethods.showToast(RechargeCCReviewActivity.this, GlobalDeclarations.NO_INTERNET, Toast.LENGTH_SHORT);
                        }
                    } else {

                        // Same steps as the single-card path, without the network check.
                        prgDialog = new ProgressDialog(RechargeCCReviewActivity.this, R.style.CustomDialog);
                        prgDialog.setMessage("Please wait...");
                        prgDialog.setCancelable(false);
                        prgDialog.show();
                        button_proceed.setEnabled(false);
                        ccRequest();
                    }
                    }

            }

        });


    }




    @Override
    public void onCompleted(JSONObject json) {

        try {
            // Shows the card name and the single-card amount again on "success". Any other status,
            // or an exception while reading the reply, shows a connection-error toast.
            if (json.optString("status").equals("success")) {
                json.optJSONObject("response");
                text_card_name.setText(cardName);
                text_card_price.setText(amount);


            } else {
                GlobalMethods.showToast(this,"Connection Error",Toast.LENGTH_SHORT);
            }



        } catch (Exception e) {
            GlobalMethods.showToast(this,"Connection Error",Toast.LENGTH_SHORT);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up ends the screen with RESULT_OK and an empty intent. Any other item goes to the
        // superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                Intent in = new Intent();
                setResult(RESULT_OK, in);
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means push dialogs appear only while this
        // activity is in the foreground.
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    @Override
    protected void onPause() {


        // A single unregister removes the receiver for both filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    /**
     * Shows the number for confirmation. It stores that number in mobileNumber first, so that a
     * purchase started from this dialog sends the confirmed number rather than the stored one.
     */
    public void showDialogConfirm(final String mobile_num) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);

        mobileNumber = mobile_num;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_number_confirm, null);
        Button button_close = (Button) dialogLayout.findViewById(R.id.close);
        Button button_proceed = (Button) dialogLayout.findViewById(R.id.proceed);

        TextView tcktClnt = (TextView) dialogLayout.findViewById(R.id.ticket);
        tcktClnt.setText(mobile_num);

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        button_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet()) {

                    dialog.dismiss();
                    prgDialog = new ProgressDialog(RechargeCCReviewActivity.this, R.style.CustomDialog);
                    prgDialog.setMessage("Please wait...");
                    prgDialog.setCancelable(false);
                    prgDialog.show();
                    // The qualified this reaches the activity's proceed button. Inside this method
                    // the plain name button_proceed refers to the dialog's own button.
                    RechargeCCReviewActivity.this.button_proceed.setEnabled(false);
                    ccRequest();

                } else {
                    Toast.makeText(RechargeCCReviewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

            }

        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }


    /**
     * Shows a push message and colours it by the first keyword found, in the order tested. For
     * example, "Recharge complete with success" takes the "complete" branch, so only "complete" is
     * enlarged. The tests are case-sensitive, so a message that contains only "Success" is shown
     * plain.
     */
    public void showDialog2(String message) {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_alert, null);

        Button button_later = (Button) dialogLayout.findViewById(R.id.later);
        TextView text_card = (TextView) dialogLayout.findViewById(R.id.ticket);

        if (message.contains("complete")) {
            text_card.setText(message);
            text_card.setTextColor(Color.parseColor("#189605"));
            // A status of "1" makes setHighLightedText colour every occurrence of the keyword
            // green; "0" colours them red.
            setHighLightedText(text_card, "complete", "1");
        } else if (message.contains("success")) {
            text_card.setText(message);
            text_card.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(text_card, "success", "1");

        } else if (message.contains("SUCCESS")) {
            text_card.setText(message);
            text_card.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(text_card, "SUCCESS", "1");

        } else if (message.contains("failed")) {
            text_card.setText(message);
            text_card.setTextColor(Color.RED);
            setHighLightedText(text_card, "failed", "0");

        } else if (message.contains("FAILED")) {
            text_card.setText(message);
            text_card.setTextColor(Color.RED);
            setHighLightedText(text_card, "FAILED", "0");

        } else if (message.contains("Failed")) {
            text_card.setText(message);
            text_card.setTextColor(Color.RED);
            setHighLightedText(text_card, "Failed", "0");
        } else if (message.contains("failure")) {
            text_card.setText(message);
            text_card.setTextColor(Color.RED);
            setHighLightedText(text_card, "failure", "0");

        } else {
            text_card.setText(message);

        }
        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }

        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }


    /**
     * Builds the purchase form. The count comes from et_card_count, so an edited count is what the
     * server receives, and the phone number is the current mobileNumber.
     */
    private void ccRequest() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("card_name", cardName);
        params.put("text", card);
        params.put("amount", amount);
        params.put("count", et_card_count.getText().toString());
        params.put("mobile", mobileNumber);
        params.put("access_token", sessionManager.getToken());
        params.put("device_id", generalFunctions.getDeviceID());


        // the access token is left out of the log
        HashMap<String, String> loggedParams = new HashMap<String, String>(params);
        // Removing the key from the copy rather than from params keeps the access token in the
        // request that is actually sent.
        loggedParams.remove("access_token");
        Log.e("here_ok", "" + loggedParams);
        HTTPRequest2 request = new HTTPRequest2(this, params, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {

            @Override
            public void onConnectionStarted() {
            }

            @Override
            public void onConnectionFailed() {
                // On a connection failure, the progress dialog is closed and the button re-enabled
                // so the user can try again.
                prgDialog.dismiss();
                button_proceed.setEnabled(true);

            }

            @Override
            public void onCompleted(JSONObject json) {
                Log.e("result", "" + json);
                prgDialog.dismiss();
                json.optString("message");


                // The status is compared ignoring case. On success, the token returned by the
                // server replaces the stored one for later calls, the receipt and full response
                // are kept for sharing, printing and downloading, and the print options open.
                if (json.optString("status").equalsIgnoreCase("success")) {

                    sessionManager.setToken(json.optString("token"));
                    receipt1 = json.optString("receipt");

                    result_print = json;
                    ShowPrintOption(json);

                } else {
                    // Any non-success status lets the user retry, because the purchase button is
                    // enabled again.
                    button_proceed.setEnabled(true);


                }
                // The server's message is shown in a toast for both success and failure.
                GlobalMethods.showToast(RechargeCCReviewActivity.this, json.optString("message"), Toast.LENGTH_SHORT);

            }
        });
        request.execute("https://backend.example/Hipay_api/purchase_rechargecards_new");

    }

    /**
     * Encodes Value as a CODE_128 barcode at the requested size of 400 by 150 pixels. If the
     * writer rejects the content with an IllegalArgumentException, the method returns null; a
     * WriterException is passed on to the caller.
     */
    private Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(Value, BarcodeFormat.CODE_128,
                    QRcodeWidth, 150, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // Pixels are stored row by row, so pixel (x, y) is at index y * width + x. With a width of
        // 400, pixel (3, 2) is index 803. A set module becomes black and any other pixel white.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.black) : getResources().getColor(R.color.white);
            }
        }
        // ARGB_4444 uses two bytes per pixel. setPixels copies the whole array using a stride
        // equal to the width, matching the layout filled above.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }


    /**
     * Offers print, SMS and download for the purchased card. The close icon is hidden, so the
     * dialog can only be left through its buttons.
     */
    public void ShowPrintOption(final JSONObject json) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_print_option, null);


        Button button_print = (Button) dialogLayout.findViewById(R.id.btn_print);
        TextView text_des = (TextView) dialogLayout.findViewById(R.id.des);

        Button button_sms = (Button) dialogLayout.findViewById(R.id.btn_sms);
        Button button_download = (Button) dialogLayout.findViewById(R.id.btn_dwn);

        ImageButton close = (ImageButton) dialogLayout.findViewById(R.id.close);
        close.setVisibility(View.GONE);

        // Refreshed here so that a download started from this dialog gets a file name from the
        // moment the options were last shown.
        tsLong = System.currentTimeMillis() / 1000;
        timestamp = tsLong.toString();

        // Sharing and download are offered only when the intent count is exactly "1". A purchase
        // of several cards can only be printed.
        if (count.matches("1")) {
            button_sms.setVisibility(View.VISIBLE);
            button_download.setVisibility(View.VISIBLE);
        } else {
            button_sms.setVisibility(View.GONE);
            button_download.setVisibility(View.GONE);
        }


        button_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Saves this response as the receipt data and clears str_print, so a first
                    // print carries no reprint marker. The options dialog stays open while the
                    // printer is chosen.
                    receipt_data = json;
                    str_print = "";
                    findBT();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("exception here1", "1");
                }


            }
        });

        button_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values are what OutwardSync2 sends. getString throws at the first missing
                // key, so any fields after it keep their earlier values before ShowNumber opens.
                source = "rechargecard";
                try {
                    crd_name = json.getString("card");
                    code = json.getString("code");
                    mobileNumber = json.getString("mobile");
                    receipt = json.getString("receipt");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ShowNumber();
                dialog.dismiss();
            }
        });

        button_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // mobile and receipt are read from the response, and the receipt text is shown
                    // by viewCardDetails before the image is saved.
                    mobileNumber = json.getString("mobile");
                    receipt = json.getString("receipt");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                  viewCardDetails(receipt);
                dialog.dismiss();
            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }


    /**
     * Shows the bought card's receipt as plain text with its HTML tags removed. Close opens the
     * home screen without dismissing this dialog or finishing the activity, so the activity stays
     * on the back stack. Proceed dismisses the dialog and saves the card image.
     */
    public void viewCardDetails(String receipt) {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_card_message, null);
        Button button_close = (Button) dialogLayout.findViewById(R.id.close);
        Button button_proceed = (Button) dialogLayout.findViewById(R.id.proceed);

        TextView tcktClnt = (TextView) dialogLayout.findViewById(R.id.ticket);
        tcktClnt.setText(Html.fromHtml(receipt).toString());
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RechargeCCReviewActivity.this, NavigationHome.class);
                startActivity(i);

            }

        });

        button_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();

                // the card is already bought: proceed saves its image, it buys no other card
                getCard(result_print.optString("image"));

            }

        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }


    ///////////////////////download card///////////////////////////////////

    private void getCard(String imgUrl) {
        // Loads the card image from the URL in the response. The disk cache is turned off so the
        // image is fetched fresh, and a half-size thumbnail is shown first. The target asks Glide
        // for a bitmap of 420 by 203 pixels.
        int width = 420;
        int heigth = 203;

        Glide.with(this).load(imgUrl)
                .asBitmap()
                .fitCenter()
                .thumbnail(0.5f)
                .placeholder(R.drawable.loading_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)

                .into(new SimpleTarget<Bitmap>(width, heigth) {

                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {

                        // Only the ready callback is overridden here. The bitmap is written to a
                        // file by DownloadImage off the UI thread, and a null bitmap starts no
                        // save.
                        mBitmap = resource;
                        if (mBitmap != null) {
                            new DownloadImage(mBitmap).execute();
                        }
                    }
                });

    }


    //////////////////////show mobile number////////////////////////////////

    public void ShowNumber() {

        // Send and share leave this dialog open, so the receipt can be sent more than once. Cancel
        // is the only button that closes it, and it also returns to the home screen.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_number, null);
        Button button_send = (Button) dialogLayout.findViewById(R.id.send);
        Button button_share = (Button) dialogLayout.findViewById(R.id.share);

        Button button_cancel = (Button) dialogLayout.findViewById(R.id.cancel);


        final EditText inputField = (EditText) dialogLayout.findViewById(R.id.edt_count);
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number shows an inline error. Otherwise the plain-text form of receipt1
                // is handed to openWhatsApp with the typed number.
                if (inputField.getText().toString().isEmpty()) {
                    //Showing error of empty field..
                    inputField.setError("Enter Number to share");
                } else {
                    System.out.println("RECEIPT_LOG" + Html.fromHtml(receipt1));
                    openWhatsApp(inputField.getText().toString(), String.valueOf(Html.fromHtml(receipt1)));


                }


            }

        });

        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offers the plain-text receipt to any app that accepts shared text, through the
                // system chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(Html.fromHtml(receipt1)));
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Insert Subject here");
                startActivity(Intent.createChooser(sendIntent, "Share via"));

            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                Intent i = new Intent(RechargeCCReviewActivity.this, NavigationHome.class);

                startActivity(i);
                finish();
            }

        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }

    /////////////////////show mobile number ends here///////////////////////////////////////////////////////////

    private void openWhatsApp(String number, String text) {
        try {
            // Uri.encode percent-escapes the number and the text, so spaces, newlines or an "&" in
            // the receipt cannot break the query; a space becomes %20, for example. If the intent
            // cannot be started, the exception is only logged.
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + Uri.encode(number) + "&text=" + Uri.encode(text));
            Log.e("uri", "" + uri);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(uri);
            startActivity(sendIntent);
        } catch (Exception e) {
            Log.e("here", "" + e);
        }
    }


    //////////Wallet//////////////

    public void showDialogWallet(String message) {
        // Shows a wallet request from a push. Accept and reject each send the decision through
        // OutwardSync, and the close icon only dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_wallet_request, null);


        Button button_accept = (Button) dialogLayout.findViewById(R.id.btn_accept);
        TextView text_des = (TextView) dialogLayout.findViewById(R.id.des);
        Button button_reject = (Button) dialogLayout.findViewById(R.id.btn_reject);
        text_des.setText(message);
        // This dialog always sends the type "credit".
        type = "credit";
        // this dialog answers the request it shows, whatever later pushes set table_id to
        final String request_id = table_id;

        ImageButton close = (ImageButton) dialogLayout.findViewById(R.id.close);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet()) {

                    // The status ("1" here) and the captured request id are written to fields
                    // before execute, because OutwardSync reads them later on its background
                    // thread.
                    wallet_request = "1";
                    table_id = request_id;

                    new OutwardSync().execute("https://backend.example/Hipay_api/alter_requests");
                    dialog.dismiss();


                } else {
                    Toast.makeText(RechargeCCReviewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }


            }

        });

        button_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (connectionDetector.isConnectingToInternet()) {

                    // Reject follows the same path as accept with status "2".
                    wallet_request = "2";
                    table_id = request_id;

                    new OutwardSync().execute("https://backend.example/Hipay_api/alter_requests");
                    dialog.dismiss();

                } else {
                    Toast.makeText(RechargeCCReviewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

            }

        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Posts a wallet decision as JSON built from fields. The parser returns a map whose "Status"
     * key is matched against APIResponse and whose "Result" key holds the reply body.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        /**
         * Each task has its own progress dialog, separate from the activity's prgDialog used by
         * the purchase.
         */
        private ProgressDialog prgDialog = new ProgressDialog(RechargeCCReviewActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            prgDialog.setMessage("Please wait...");

            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {

            JsonParser jsonParser = new JsonParser(RechargeCCReviewActivity.this);
            JSONObject json = new JSONObject();
            try {
                json.put("status", wallet_request);
                json.put("type", type);
                // This reads user_id from preferences again, with null as the default, unlike the
                // empty-string default used in onCreate.
                json.put("user_id", sharedPreferences.getString("user_id", null));
                json.put("id", table_id);

                json.put("access_token", sessionManager.getToken());
                json.put("device_id", generalFunctions.getDeviceID());

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return jsonParser.OutwardSyncJSON("https://service.example/Api/Wallet/alter_requests", json);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {

            super.onPostExecute(result);
            prgDialog.dismiss();


            if (result != null) {


                String status = result.get("Status");
                String Result = result.get("Result");

                // HTTP_OK parses Result as JSON and shows its message. Any other status shows the
                // raw Result text, and a null map shows a generic error.
                if (APIResponse.valueOf(status) == APIResponse.HTTP_OK) {

                    try {
                        jsonResult = new JSONObject(Result);
                        Toast.makeText(RechargeCCReviewActivity.this, "Hii" + jsonResult.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(RechargeCCReviewActivity.this, Result, Toast.LENGTH_SHORT).show();
                }


            } else {
                Toast.makeText(RechargeCCReviewActivity.this, "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends the card details by SMS, using the values stored by the SMS button. On HTTP_OK it
     * shows the server message and returns to the home screen, finishing this activity.
     */
    private class OutwardSync2 extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog = new ProgressDialog(RechargeCCReviewActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            prgDialog.setMessage("Please wait...");

            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {

            JsonParser jsonParser = new JsonParser(RechargeCCReviewActivity.this);
            JSONObject json = new JSONObject();
            try {
                json.put("card_name", crd_name);
                json.put("mobile", mobileNumber);
                json.put("code", code);
                json.put("user_id", sharedPreferences.getString("user_id", null));
                json.put("frm", source);

                json.put("access_token", sessionManager.getToken());
                json.put("device_id", generalFunctions.getDeviceID());

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return jsonParser.OutwardSyncJSON("https://service.example/Api/Wallet/sendSMS", json);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {

            super.onPostExecute(result);
            prgDialog.dismiss();


            if (result != null) {


                String status = result.get("Status");
                String Result = result.get("Result");

                if (APIResponse.valueOf(status) == APIResponse.HTTP_OK) {

                    try {
                        Log.e("sms result", "" + Result);
                        jsonResult = new JSONObject(Result);
                        Toast.makeText(RechargeCCReviewActivity.this, jsonResult.getString("message"), Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(RechargeCCReviewActivity.this, NavigationHome.class);
                        startActivity(i);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(RechargeCCReviewActivity.this, Result, Toast.LENGTH_SHORT).show();
                }


            } else {
                Toast.makeText(RechargeCCReviewActivity.this, "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Writes the downloaded card bitmap to a file off the UI thread, named "rechargeCard" plus
     * timestamp. Two downloads from the same options dialog therefore share one name.
     */
    class DownloadImage extends AsyncTask<Void, Integer, File> {
        Bitmap bitmap;

        public DownloadImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Void... params) {
            File file;
            try {
                file = ImageUtils.getFileFromBitmap(bitmap, "rechargeCard" + timestamp);
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
            Log.e("file", "" + file);
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // On success it returns to the home screen and finishes. On failure the print options
            // reopen with the same response, so the user can try again or choose another option.
            if (file != null) {
                GlobalMethods.showToast(RechargeCCReviewActivity.this, "Card downloaded", Toast.LENGTH_SHORT);
                Intent i = new Intent(RechargeCCReviewActivity.this, NavigationHome.class);
                startActivity(i);
                finish();
            } else {
                GlobalMethods.showToast(RechargeCCReviewActivity.this, "Download failed", Toast.LENGTH_SHORT);
                ShowPrintOption(result_print);
            }
        }
    }


    /**
     * Enlarges and colours every occurrence of textToHighlight already in tv. For example, in
     * "Recharge failed, payment failed" with "failed", spans cover [9,15) and [25,31). The loop
     * searches from 0 (finding 9), then from 10 (finding 25), then from 26 (finding nothing), and
     * stops.
     */
    public void setHighLightedText(TextView tv, String textToHighlight, String set_status) {

        String tvt = tv.getText().toString();
        // The first search is done before the loop, so a text with no occurrence skips the loop
        // entirely.
        int ofe = tvt.indexOf(textToHighlight, 0);
        Spannable wordToSpan = new SpannableString(tv.getText());
        for (int ofs = 0; ofs < tvt.length() && ofe != -1; ofs = ofe + 1) {
            ofe = tvt.indexOf(textToHighlight, ofs);
            if (ofe == -1)
                break;
            else {
                wordToSpan.setSpan(new RelativeSizeSpan(2f), ofe, ofe + textToHighlight.length(), 0);
                if (set_status.matches("0")) {
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), ofe, ofe + textToHighlight.length(), 0);
                } else {
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.GREEN), ofe, ofe + textToHighlight.length(), 0);
                }

                // Setting the text inside the loop reapplies the growing span set after each
                // match. The final call holds all of them.
                tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * Lists paired Bluetooth devices so the user can pick a printer. If the adapter is off, it
     * requests enabling with request code 11, which onActivityResult answers by reopening the
     * print options. It then continues at once, and an adapter that is not on returns an empty
     * paired set, so no list appears yet.
     */
    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 11);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            // With no paired device nothing is shown. Each BTModel carries only the device name,
            // so the chosen row is matched back to a device by name.
            if (pairedDevices.size() > 0) {
                bt_list = new ArrayList<>();
                for (BluetoothDevice device : pairedDevices) {
                    model_bt = new BTModel();


                    model_bt.setName(device.getName());
                    bt_list.add(model_bt);


                }

                showDialogPrinter(bt_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception here", "2");
        }
    }

    private ArrayList<BTModel> bt_list;

    /**
     * Shows the paired printers. A tap picks the device, and a new thread connects and prints
     * every receipt in receipt_data, then shows ShowClose on the UI thread.
     */
    public void showDialogPrinter(final ArrayList<BTModel> bt_list) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.bt_list2, null);
        ListView lst = (ListView) dialogLayout.findViewById(R.id.lst);

        try {
            adapter = new BTAdapter(this, bt_list);
            lst.setAdapter(adapter);

        } catch (Exception e) {
            Log.e("exc", "" + e);
        }

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                BTModel selected = (BTModel) parent.getItemAtPosition(position);
                bt_name = selected.getName();

                // Takes the first bonded device whose name equals the chosen name, ignoring case.
                // mmDevice is a field, so if no name matches it still holds any earlier choice,
                // and while it is null the thread below prints nothing.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {

                        if (device.getName().equalsIgnoreCase(bt_name)) {


                            mmDevice = device;
                            break;
                        }
                    }
                }
                // connecting and printing wait on the printer, so they run off the UI thread
                new Thread(new Runnable() {
                    public void run() {
                        try {

                            if (mmDevice != null) {

                                final UUID APP_UUID = UUID
                                        .fromString("00001101-0000-1000-8000-00805f9b34fb");
                                uuidCandidates = new ArrayList<UUID>();
                                uuidCandidates.add(APP_UUID);
                                // The connector opens the socket stored in mmSocket2, and the
                                // print loop writes through its streams.
                                bluetoothConnector = new BluetoothConnector(mmDevice, true, mBluetoothAdapter, null);
                                mmSocket2 = bluetoothConnector.connect();
                                is_finished = false;

                                // print one receipt per purchased card
                                for (int i = 0; i < receipt_data.getJSONArray("data").length(); i++) {
                                    // Each receipt needs the keys header, body, footer1, footer2
                                    // and serial_no. A missing key throws JSONException, which
                                    // ends the whole job before closeBT and ShowClose run.
                                    JSONObject cardReceipt = receipt_data.getJSONArray("data").getJSONObject(i);
                                    header = cardReceipt.getString("header");
                                    body = cardReceipt.getString("body");
                                    footer1 = cardReceipt.getString("footer1");
                                    footer2 = cardReceipt.getString("footer2");
                                    serial_no = "Sl. No : " + cardReceipt.getString("serial_no");
                                    // The card number is taken after "Number". For a header like
                                    // "Card A:10 SAR Recharge Number12345678", the parts are "Card
                                    // A", then "10 ", then " Recharge ", and card_number is
                                    // "12345678". Without a colon, the text is split on "Number"
                                    // only.
                                    if (header.contains(":")) {
                                        String[] separated = header.split(":");
                                        String card_name = separated[0];
                                        String[] separated_2 = separated[1].split("SAR");
                                        String amount = separated_2[0];
                                        String[] separated_3 = separated_2[1].split("Number");
                                        String card_info = separated_3[0] + " Number";

                                        card_number = separated_3[1];
                                    } else {
                                        String[] separated = header.split("Number");
                                        String card_info = separated[0] + " Number";
                                        card_number = separated[1];
                                        Log.e("helpppppp", "" + card_number);

                                    }
                                    try {
                                        // The barcode of the card number is kept in the bitmap
                                        // field. A WriterException is only printed.
                                        bitmap = TextToImageEncode(card_number);
                                    } catch (WriterException e) {
                                        e.printStackTrace();
                                    }
                                    // Marks the last receipt. For a three-element array,
                                    // is_finished is true only when i is 2.
                                    if (i == receipt_data.getJSONArray("data").length() - 1) {
                                        is_finished = true;
                                    } else {

                                        is_finished = false;
                                    }


                                    // The streams are taken from mmSocket2 on every pass, because
                                    // the send methods write through the mmOutputStream field.
                                    mmOutputStream = mmSocket2.getOutputStream();
                                    mmInputStream = mmSocket2.getInputStream();

                                    // Output order is header (logo, card info and number), then
                                    // body with serial number, then each footer only when it is
                                    // not empty.
                                    sendDataHeader(header);
                                    sendData(body, "1");
                                    if (!TextUtils.isEmpty(footer1)) {
                                        sendDataFooter1(footer1);
                                    }
                                    if (!TextUtils.isEmpty(footer2)) {
                                        sendDataFooter2(footer2);
                                    }


                                    // Waits 2.5 seconds after each receipt before the next one is
                                    // sent or the connection is closed.
                                    SystemClock.sleep(2500);
                                }
                                // the receipts are out: the connection is closed, the dialog shown on the UI thread
                                closeBT();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ShowClose();
                                    }
                                });
                            }
                        } catch (IOException e) {
                            Log.e("exception here", "4");
                            e.printStackTrace();

                        } catch (JSONException e) {
                            Log.e("exception here", "5");
                            e.printStackTrace();
                        }
                    }
                }).start();

                // The list closes as soon as the thread starts. Printing continues in the
                // background, and ShowClose appears when it finishes.
                dialog.dismiss();
            }

        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Shown after printing. Print sends every receipt again with a reprint marker, and the second
     * button returns to the home screen and finishes.
     */
    public void ShowClose() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_print_close, null);
        Button button_print = (Button) dialogLayout.findViewById(R.id.btn_print);
        TextView text_des = (TextView) dialogLayout.findViewById(R.id.des);
        Button button_sms = (Button) dialogLayout.findViewById(R.id.btn_sms);


        button_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The marker is set before findBT, so every receipt of the reprint carries
                // "(Reprint)" under the card information. receipt_data still holds the earlier
                // response.
                str_print = "(Reprint)";
                findBT();

            }
        });

        button_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent i = new Intent(RechargeCCReviewActivity.this, NavigationHome.class);
                startActivity(i);
                finish();
            }
        });

        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }


    /**
     * Connects to mmDevice through a chain of socket kinds, each tried only after the previous one
     * throws. The chain starts with an insecure service-record socket, then tries channel 1
     * through reflection, secure and insecure, several times, and ends with a secure
     * service-record socket. Only a connected socket leads to any writing.
     */
    void openBT(String receipt, String header, String body, String footer1, String footer2) throws IOException {

        try {

            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Standard SerialPortService ID

            mmSocket = mmDevice.createInsecureRfcommSocketToServiceRecord(uuid);
            try {
                mmSocket.connect();
                is_connect = true;
            } catch (IOException e) {
                // fall back through the other socket kinds until one connects
                try {
                    mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mmDevice, 1);
                    mmSocket.connect();
                    is_connect = true;
                } catch (Exception e1) {
                    Log.e("this is exception", "" + e1);
                    try {
                        mmSocket.connect();
                        is_connect = true;
                    } catch (Exception e2) {
                        try {
                            mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class}).invoke(mmDevice, 1);
                            mmSocket.connect();
                            is_connect = true;
                        } catch (Exception e3) {
                            try {
                                mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                                mmSocket.connect();
                                is_connect = true;
                            } catch (Exception e4) {
                                try {
                                    mmSocket.connect();
                                    is_connect = true;
                                } catch (IOException e5) {
                                    try {
                                        mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mmDevice, 1);
                                        mmSocket.connect();
                                        is_connect = true;
                                    } catch (Exception e6) {
                                        try {
                                            mmSocket.connect();
                                            is_connect = true;
                                        } catch (Exception e7) {
                                            try {
                                                mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class}).invoke(mmDevice, 1);
                                                mmSocket.connect();
                                                is_connect = true;
                                            } catch (Exception e8) {
                                                try {
                                                    mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                                                    mmSocket.connect();
                                                    is_connect = true;
                                                } catch (Exception e9) {
                                                    Log.e("exception here", "10");
                                                    is_connect = false;
                                                    // When every attempt fails, is_connect is false and
                                                    // the user gets a toast.
                                                    Toast.makeText(this, "Could not connect to bluetooth device", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
            // Once connected, the listener starts before the header, body and non-empty footers
            // are written, so replies from the printer are read while printing goes on.
            if (is_connect) {
                mmOutputStream = mmSocket.getOutputStream();
                mmInputStream = mmSocket.getInputStream();

                beginListenForData();
                sendDataHeader(header);
                sendData(body, "1");
                if (footer1.length() > 0) {
                    sendDataFooter1(footer1);

                }
                if (footer2.length() > 0) {
                    sendDataFooter2(footer2);
                }
            } else {
                Toast.makeText(this, "Could not connect to bluetooth device. please try again", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception leads to a new call that keeps the header and body arguments but
            // takes the receipt and footers from the activity's fields.
            openBT(this.receipt, header, body, this.footer1, this.footer2);
        }

    }

    /**
     * Makes one insecure connection attempt to mmDevice and prints only the header and body. An
     * IOException while connecting or writing is ignored, and is_connect stays as it was.
     */
    void Connect() {
        final UUID APP_UUID = UUID
                .fromString("00001101-0000-1000-8000-00805F9B34FB");
        try {

            mmSocket = mmDevice.createInsecureRfcommSocketToServiceRecord(APP_UUID);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            mmSocket.connect();
            is_connect = true;

            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            beginListenForData();

            sendDataHeader(header);
            sendData(body, "1");

        } catch (IOException e) {
        }


    }

    void beginListenForData() {
        try {
            // The Handler is bound to the looper of the thread that calls this method.
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {
                    // The loop polls available() and runs until closeBT sets stopWorker or the
                    // thread is interrupted. It does not sleep while nothing has arrived.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // A newline byte (10) ends a line. The bytes gathered so far
                                    // are read as US-ASCII and the position goes back to 0; for
                                    // example, bytes 79, 75, 10 give "OK". readBuffer holds 1024
                                    // bytes, so a line must be shorter than that.
                                    if (b == delimiter) {

                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });

                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        } catch (IOException ex) {
                            // An IOException, for example when closeBT closes the stream, sets
                            // stopWorker so the loop ends.
                            stopWorker = true;
                            Log.e("exception here", "10");
                            Log.e("io exc", "" + ex);
                        }

                    }

                }
            });

            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exc22", "" + e);
        }


    }

    /**
     * Prints the receipt body left-aligned and emphasised after turning its HTML into plain text;
     * for example, "Line<br>Next" prints as two lines. When serial_no is set, it follows on its
     * own line.
     */
    void sendData(String msg, String type) throws IOException {
        try {


            msg = String.valueOf(Html.fromHtml(msg)) + "\n";

            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(fontEmphasis);
            mmOutputStream.write(msg.getBytes());
            if (serial_no != null) {
                // A single byte 10 sends one newline.
                mmOutputStream.write(10);
                mmOutputStream.write(fontEmphasis);
                mmOutputStream.write(serial_no.getBytes());
                mmOutputStream.write(10);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception11", "" + e);
        }

    }

    /**
     * Prints the receipt header. It splits the header into card information and card number like
     * the print loop does, then writes the operator logo, the card information, str_print, a "Card
     * Number" label and the grouped number. Any exception, such as a header without "Number", is
     * only logged, and the caller goes on to print the body.
     */
    void sendDataHeader(String msg) throws IOException {
        try {
            msg = String.valueOf(Html.fromHtml(msg));
            Log.e("msg", "" + msg);
            String card_info = "";
            String amount = "";
            String card_name = "";
            if (msg.contains(":")) {
                Log.e("header_type", "1");
                String[] separated = msg.split(":");
                card_name = separated[0];
                String[] separated_2 = separated[1].split("SAR");
                amount = separated_2[0];
                String[] separated_3 = separated_2[1].split("Number");
                card_info = separated_3[0] + "Number";
                card_number = separated_3[1];
            } else {
                Log.e("header_type", "2");
                String[] separated = msg.split("Number");
                card_info = separated[0];
                card_number = separated[1];
                Log.e("head3", "" + card_info);
                Log.e("helpppppp", "" + card_number);
            }
            Log.e("head1", "" + card_name);
            Log.e("head2", "" + amount);
            Log.e("head3", "" + card_info);
            Log.e("head4", "" + card_number);


            msg += "\n";


            try {
                Bitmap bmp = null;
                // pick the operator logo from the card name
                Log.e("vis", "" + cardName);
                // Logos are chosen by the first substring found in cardName, in this order. A name
                // containing both "big" and "voiz" therefore takes the earlier "voiz" branch.
                if (cardName.toLowerCase().contains("voiz")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.arabianvoiz);
                } else if (card_type.toLowerCase().contains("jim")) {
                    bmp = BitmapFactory.decodeResource(getResources(),R.mipmap.jim);
                }else if (cardName.toLowerCase().contains("plus")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.arabian);
                } else if (cardName.toLowerCase().contains("talk")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.talkmore);
                } else if (cardName.toLowerCase().contains("best")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.bestarabia);
                } else if (cardName.toLowerCase().contains("big")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.bigarabia);
                } else if (cardName.toLowerCase().contains("mabrook")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.mabrook);
                } else if (cardName.toLowerCase().contains("kamar")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.kamar);
                } else if (cardName.toLowerCase().contains("play")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.playstar);
                } else if (cardName.toLowerCase().contains("marry")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.marie);
                } else if (cardName.toLowerCase().contains("oiiitel")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.oi);
                } else if (cardName.toLowerCase().contains("hi-tel")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.hitel);
                } else if (cardName.toLowerCase().contains("yes")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.yes);
                } else if (cardName.toLowerCase().contains("mobily")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.mobily_black);
                } else if (cardName.toLowerCase().contains("virgin")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.virgin_black);
                } else if (cardName.toLowerCase().contains("stc")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.stc_black);
                } else if (cardName.toLowerCase().contains("sawa")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.stc_black);
                } else if (cardName.toLowerCase().contains("lebara")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.lebara_black);
                } else if (cardName.toLowerCase().contains("friendi")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.frndi_black);
                } else if (cardName.toLowerCase().contains("zain")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.zain_black);
                } else if (cardName.toLowerCase().contains("zamzam")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.zamzam);
                } else if (cardName.toLowerCase().contains("go") && !cardName.toLowerCase().contains("madeenagold")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.go);
                } else if (cardName.toLowerCase().contains("belfone")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.belfone);
                } else if (cardName.toLowerCase().contains("bismi")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.bismi);
                } else if (cardName.toLowerCase().contains("fiza")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.fiza);
                } else if (cardName.toLowerCase().contains("hello")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.hello_new);
                } else if (cardName.toLowerCase().contains("mobie")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.mobie);
                } else if (cardName.toLowerCase().contains("madeenagold")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.madeena);
                } else if (cardName.toLowerCase().contains("noor")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.noor);
                } else if (cardName.toLowerCase().contains("actionvioz")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.actionvioz);
                } else if (cardName.toLowerCase().contains("arabfone")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.arabfone);
                } else if (cardName.toLowerCase().contains("arabvoice")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.arabvoice);
                } else  if (cardName.toLowerCase().contains("big") && cardName.toLowerCase().contains("voiz")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.bigvoiz);
                } else if (cardName.toLowerCase().contains("Brand2z")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.brand2z);
                } else if (cardName.toLowerCase().contains("heart")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.heart);
                } else if (cardName.toLowerCase().contains("mahravoiz")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.mahravoiz);
                } else if (cardName.toLowerCase().contains("megavoiz")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.megavoize);
                } else if (cardName.toLowerCase().contains("mira")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.mira);
                } else  if (cardName.toLowerCase().contains("mobinor")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.mobinor);
                } else if (cardName.toLowerCase().contains("oyt")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.oyt);
                } else if (cardName.toLowerCase().contains("rosebery")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.rosebery);
                } else if (cardName.toLowerCase().contains("roxy")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.roxy);
                } else if (cardName.toLowerCase().contains("taibatel")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.taibatel);
                } else if (cardName.toLowerCase().contains("viberfone")) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.viberfone);
                }

                // The chosen logo is converted to printer bytes by ImageOperation and written as
                // they are. If no name matched, nothing is printed for the logo.
                if (bmp != null) {
                    byte[] command = ImageOperation.getBitmapData(bmp);
                    mmOutputStream.write(command);
                } else {
                    Log.e("Print Photo error", "the file isn't exists");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Everything after this is centred until a later command changes the alignment.
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);

            mmOutputStream.write(fontDoubleHeight);
            mmOutputStream.write(10);

            mmOutputStream.write(fontDoubleWidth);
            mmOutputStream.write(10);

            mmOutputStream.write(fontDoubleHeight);
            mmOutputStream.write(fontNormal);
            mmOutputStream.write(fontDoubleHeight);
            mmOutputStream.write(card_info.getBytes());
            mmOutputStream.write(10);
            mmOutputStream.write(fontEmphasis);
            // Empty on a first print, or "(Reprint)" when ShowClose asks for another copy.
            mmOutputStream.write(str_print.getBytes());

            mmOutputStream.write(10);
            mmOutputStream.write(fontDoubleHeight);

            if (card_info.toLowerCase().contains("card")) {
                mmOutputStream.write(fontEmphasis);
                mmOutputStream.write("Card Number".getBytes());
                mmOutputStream.write(fontDoubleHeight);
                mmOutputStream.write(10);
            } else {
                mmOutputStream.write(fontEmphasis);
                mmOutputStream.write("Card Number".getBytes());
                mmOutputStream.write(fontDoubleHeight);
                mmOutputStream.write(10);

            }


            // group the card number in blocks of four digits
            StringBuilder number_new = new StringBuilder(card_number);
            // Inserts a space after every four characters. For "1234567890123456", spaces go in at
            // indexes 4, 9 and 14, giving "1234 5678 9012 3456". The next index, 19, is not below
            // the new length, 19, so the loop stops.
            for (int i = 4; i < number_new.length(); i += 5) {
                number_new.insert(i, " ");
            }


            mmOutputStream.write(fontNormal);
            // Asterisk lines above and below frame the card number.
            mmOutputStream.write("******************".getBytes());
            mmOutputStream.write(10);

            mmOutputStream.write(fontCombined);
            mmOutputStream.write(number_new.toString().getBytes());

            mmOutputStream.write(fontNormal);
            mmOutputStream.write(10);
            mmOutputStream.write("******************".getBytes());
            mmOutputStream.write(10);

            // The header ends in double-width mode. sendData sets emphasis before writing the
            // body.
            mmOutputStream.write(fontDoubleWidth);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }

    /**
     * Prints footer1 left-aligned under a fixed "Recharge Information" title and a dashed rule,
     * with its HTML turned into plain text.
     */
    void sendDataFooter1(String msg) throws IOException {
        try {

            msg = String.valueOf(Html.fromHtml(msg)) + "\n";
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(fontEmphasis);
            mmOutputStream.write ( "Recharge Information\n".getBytes() );
            mmOutputStream.write ( "-----------------------\n".getBytes() );
            mmOutputStream.write(msg.getBytes());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Prints footer2 centred, followed by two line feeds that push the receipt's end past the
     * paper cutter line.
     */
    void sendDataFooter2(String msg) throws IOException {
        try {
            msg = String.valueOf(Html.fromHtml(msg)) + "\n";

            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            mmOutputStream.write(fontEmphasis);
            mmOutputStream.write(msg.getBytes());
            mmOutputStream.write(10);
            mmOutputStream.write("".getBytes());
            mmOutputStream.write(10);
            mmOutputStream.write("".getBytes());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // Close the connection to bluetooth printer.
    void closeBT() throws IOException {
        // Setting stopWorker first ends the listener loop. Then the streams and mmSocket are
        // closed, and any failure, including a field that is still null, is only printed.
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("found here", "1");
        // Code 11 is the Bluetooth enable request from findBT. When the user agrees, the print
        // options reopen with the stored response so print can be tapped again.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                ShowPrintOption(result_print);
            }
        }

    }

    /**
     * Required by HTTPCallback, which the activity implements; both methods do nothing.
     */
    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onConnectionStarted() {
    }

}
