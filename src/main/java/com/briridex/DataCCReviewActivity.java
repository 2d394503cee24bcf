/*
 * Runs the review-and-buy screen for a prepaid card. onCreate reads the card name, unit amount,
 * card id and count from the launching intent and shows the total. The proceed button posts a
 * purchase through ccRequest, and a successful response is kept in result_print and offered
 * through ShowPrintOption. From there the user can print every receipt in the response's data
 * array on a paired Bluetooth printer (findBT, showDialogPrinter, then the sendData* writers on a
 * worker thread), share the receipt text through a link, or save the card image through Glide and
 * DownloadImage. Push notifications relayed over LocalBroadcastManager, registered in onResume and
 * removed in onPause, open result dialogs or a wallet request that OutwardSync answers. The steps
 * share fields rather than passing values: card_number and bitmap are set per receipt before the
 * header and footer writers read them, and mmOutputStream must be open before any sendData* call.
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
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import util.ImageUtils;
import util.NotificationUtils;

/**
 * The activity is also an HTTPCallback, but ccRequest hands HTTPRequest2 its own anonymous
 * callback, so the purchase result never reaches the onCompleted defined here.
 */
public class DataCCReviewActivity extends AppCompatActivity implements HTTPCallback {
    TextView text_card_price, text_total_amount,text_card_name;
    TextView text_indian_price, text_service_charge;

    /**
     * Created anew each time a printer is picked in showDialogPrinter; its connect() supplies the
     * socket wrapper kept in mmSocket2.
     */
    BluetoothConnector bluetoothConnector;
    private TextView sar_price_value;
    private String cardName;
    private String userId;
    MediaPlayer mp;
    /**
     * type, table_id and wallet_request carry a wallet answer from showDialogWallet into
     * OutwardSync, which reads them on its background thread. code and frm are read by
     * OutwardSync2, and card_number holds the number parsed from the receipt header currently
     * being printed.
     */
    private String apiKey,code,count,type,card_number,card_type,frm,table_id,wallet_request;
    /**
     * Unit price as the intent delivered it, kept as a string; onCreate parses it as a double to
     * show the total, and ccRequest sends it unchanged.
     */
    private String amount;
    private String card;
    private String cardType,currency;
    private String crd_name;
    /**
     * Connection used by the print loop; for each receipt its input and output streams are copied
     * into mmInputStream and mmOutputStream, which the sendData* writers and the listener thread
     * use.
     */
    BluetoothConnector.BluetoothSocketWrapper mmSocket2;
    Button button_proceed;
    AlertDialog dialog2;
    EditText et_card_count;
    EditText mobile;
    /**
     * jsonResult is the last parsed OutwardSync or OutwardSync2 reply. result_print keeps the
     * successful purchase response so onActivityResult and a failed DownloadImage can reopen
     * ShowPrintOption with it.
     */
    JSONObject jsonResult,result_print;
    ProgressDialog prgDialog;
    private Bitmap mBitmap;
    String image_url,receipt;
    /**
     * Barcode of the receipt being printed, set in the print loop before sendDataFooter2 reads it;
     * it is null when TextToImageEncode returns null.
     */
    Bitmap bitmap;
    /**
     * Seconds since the epoch as text, set each time ShowPrintOption opens, and used to name the
     * saved card image; tsLong is the same value as a Long.
     */
    String timestamp;
    Long tsLong;
    /**
     * Purchase response chosen for printing; the print thread walks its "data" array, one receipt
     * per element.
     */
    JSONObject receipt_data;
    LinearLayout ly_num;
    private ListView listView;
    /*Back button action bar*/
    ActionBar actionBar;

    /**
     * Bluetooth state is held in fields because findBT, the print thread, the listener thread and
     * closeBT each reach it at different times; mBluetoothAdapter is only set by findBT, which
     * must run before a printer can be chosen.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * Collects the bytes of one incoming printer line until a newline; readBufferPosition is the
     * next free index and goes back to 0 after each line.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because closeBT sets it on one thread while the listener thread polls it in its
     * loop condition.
     */
    volatile boolean stopWorker;
    private SharedPreferences sharedPreferences;

    /*bluetooth adapter and bluetooth model*/
    private ArrayList<BTModel> bt_list;
    /**
     * Adapter that shows the bonded device names in the printer dialog; it is rebuilt each time
     * the dialog opens.
     */
    private BTAdapter adapter;
    BTModel model_bt;
    String bt_name,mob;
    /**
     * One receipt's parts, overwritten on each pass of the print loop and read by the writers.
     * str_print is "" on the first print and "(Reprint)" when ShowClose asks again, and it is
     * printed under the card line.
     */
    String header,body,footer1,footer2,str_print,serial_no;

    /*printer text mode commands (ESC !)*/
    byte[] modeNormal = new byte[]{27, 33, 0};
    /**
     * The third byte of each ESC ! command is the whole print-mode bitmask, so a later command
     * replaces an earlier one instead of adding to it; modeNormal clears every bit.
     */
    byte[] modeBold = new byte[]{27, 33, 0x08};
    byte[] modeDoubleWidth = new byte[]{27, 33, 0x20};
    byte[] modeDoubleHeight = new byte[]{27, 33, 0x10};
    /**
     * is_connect is set by openBT's connection attempts and decides whether it writes anything.
     * is_finished is true only while the last receipt of a batch is printing.
     */
    boolean is_connect = false;
    boolean is_finished = false;
    /**
     * A single receiver instance handles both the registration and the push actions; onResume
     * registers it under two filters.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    ConnectionDetector connectionDetector;
    /**
     * Filled with one serial-port UUID in the print thread each time a printer is chosen.
     */
    private List<UUID> uuidCandidates;
    GeneralFunctions generalFunctions;
    Integer selected_radio_button;
    /*Encode to bar code*/
    public static final int QRcodeWidth = 400 ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_data_ccreview);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0c3c6d")));

        /*Internet connection*/
        connectionDetector = new ConnectionDetector(this);

        generalFunctions = new GeneralFunctions(DataCCReviewActivity.this);
        et_card_count = (EditText) findViewById(R.id.et_card_count);
        sharedPreferences = getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // Falls back to "" when no user is stored; ccRequest sends it under two parameter names.
        userId = sharedPreferences.getString("user_id", "");

        // Recipient number for the purchase; it starts as the stored login name (null if missing)
        // and is replaced by showDialogConfirm or by the mobile field of a purchase response.
        mob = sharedPreferences.getString("USERNAME", null);

        text_card_name = (TextView) findViewById(R.id.text_card_name);
        text_card_price = (TextView) findViewById(R.id.text_card_price);



        // Action "registrationComplete" subscribes to the app-wide topic. Action
        // "pushNotification" picks a dialog by the title extra: two titles open showDialog2 with
        // the message, and the wallet title first stores table_id so that showDialogWallet can
        // capture it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration complete
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    String title = intent.getStringExtra("title");
                    // String.matches needs the whole title to fit the pattern, so the first title
                    // does not also catch the two longer titles that begin with it.
                    if (title.matches("HIPAY"))
                    {
                        showDialog2(message);

                    }
                    else if(title.matches("HIPAY-WALLET"))
                    {

                        // Must be set before showDialogWallet runs, because the dialog copies
                        // table_id into its own request_id at creation.
                        table_id = intent.getStringExtra("table_id");
                        Log.e("success","1");
                        Log.e("success",""+message);
                        showDialogWallet(message);
                    }
                    else if(title.matches("HIPAY-WALLET-RESPONSE"))
                    {
                        Log.e("ok","3");
                        showDialog2(message);
                    }
                }
            }
        };

        // Both this button and the proceed button in showDialogConfirm end in the same three
        // steps: show prgDialog, disable this button, call ccRequest; ccRequest's callbacks undo
        // the last two.
        button_proceed = (Button) findViewById(R.id.button_proceed);


        /*Click to to confirm recharge*/
        button_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() of 0 means the field is empty; setError marks the field and the click
                // stops there.
                if (et_card_count.length() == 0) {
                    et_card_count.setError("Provide a card count");
                    return;
                } else if (Integer.parseInt(et_card_count.getText().toString()) > 10){
                        Toast.makeText(getApplicationContext(), "Maximum Card count is 10 ", Toast.LENGTH_SHORT).show();
                        return;
                   }else if (count.matches("1") ) {
                    if (!GlobalMethods.isNetworkAvailable(DataCCReviewActivity.this)) {
                        GlobalMethods.showToast(DataCCReviewActivity.this, GlobalDeclarations.NO_INTERNET, Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // prgDialog is created here, before ccRequest runs, because every ccRequest path
                // dismisses it.
                prgDialog = new ProgressDialog(DataCCReviewActivity.this, R.style.CustomDialog);
                prgDialog.setMessage("Please wait...");
                prgDialog.setCancelable(false);
                prgDialog.show();
                // Disabled so a second tap cannot post a second purchase while the first is in
                // flight; failure paths in ccRequest turn it back on.
                button_proceed.setEnabled(false);

                ccRequest();
            }
        });


        Intent intent = getIntent();

        // cardName is also matched against logo substrings in sendDataHeader, and card goes to the
        // server as the "text" parameter.
        cardName = intent.getStringExtra("cardName");
        amount = intent.getStringExtra("amount");
        card = intent.getStringExtra("cardid");

        count = intent.getStringExtra("count");
        card_type = intent.getStringExtra("type");


        // The intent's count becomes the starting value of the editable field, and ccRequest sends
        // whatever the field holds when it runs.
        et_card_count.setText(String.valueOf(count));
        Log.e("card hereee", "" +card_type);
        // The "name" extra sets the title: "calling" and "recharge" each get their own, and
        // anything else falls to the data card title.
        if (intent.getStringExtra("name").matches("calling"))
        {
            actionBar.setTitle("Calling Card");
        }
        else if(intent.getStringExtra("name").matches("recharge"))
        {
            actionBar.setTitle("Recharge Card");
        }
        else {
            actionBar.setTitle("Data Card");
        }

        text_card_name.setText(cardName);
        // The total is unit price times count as doubles, shown with Double's text form: amount
        // "10.5" and count "3" show "31.5", and "10" with "2" show "20.0".
        text_card_price.setText(String.valueOf(Double.parseDouble(amount)*Double.parseDouble(count)));
    }


    //HTTPCallback result handler
    @Override
    public void onCompleted(JSONObject result) {
        // Reached only for requests made with this activity as callback; on success it puts back
        // the name and the unit amount, replacing the total shown by onCreate.
        try {
            String status = result.optString("status");
            if (status.equals("success")) {
                JSONObject response = result.optJSONObject("response");
                text_card_name.setText(cardName);
                text_card_price.setText(amount);

            } else {
                GlobalMethods.showToast(this, "Connection Error", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {

            GlobalMethods.showToast(this, "Connection Error", Toast.LENGTH_SHORT);

        }
    }

    @Override
    public void onConnectionStarted() {

    }

    @Override
    public void onConnectionFailed() {

    }

    /*back button method */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns RESULT_OK with an empty intent and finishes; the call still falls through
        // to super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //creating Broadcastreceiver to get push message
    @Override
    public void onResume() {
        // Registering in onResume and removing in onPause means pushes show dialogs only while
        // this screen is in the foreground.
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clearing the notification tray
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // One unregister call removes the receiver from both filters it was registered under in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Shows a push or payment message in a non-cancelable dialog closed only by its button.
     * Keywords are checked in a fixed order and the first hit wins: "complete", then three forms
     * of success turn the text green (#189605), and four forms of failure turn it red. A message
     * holding both "complete" and "success" highlights only "complete", and one holding "success"
     * and "failed" shows green.
     */
    public void showDialog2(String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = mInflater.inflate(R.layout.popup_alert, null);
        Button later = (Button) dialogLayout.findViewById(R.id.later);
        TextView ticket = (TextView) dialogLayout.findViewById(R.id.ticket);

        // Text must be set before setHighLightedText, which reads the current text to find the
        // keyword.
        if (msg.contains("complete"))
        {
            ticket.setText(msg);
            ticket.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(ticket, "complete", "1");

        }
        else if (msg.contains("success"))
        {
            ticket.setText(msg);
            ticket.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(ticket, "success", "1");

        }
        else if (msg.contains("SUCCESS"))
        {

            ticket.setText(msg);
            ticket.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(ticket, "SUCCESS", "1");
        }
        else if (msg.contains("failed"))
        {
            ticket.setText(msg);
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "failed", "0");

        }
        else if (msg.contains("FAILED"))
        {
            ticket.setText(msg);
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "FAILED", "0");

        }
        else if (msg.contains("Failed"))
        {
            ticket.setText(msg);
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "Failed", "0");

        }
        else if (msg.contains("failure"))
        {
            ticket.setText(msg);
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "failure", "0");

        }
        else
        {
            // A message with no known keyword keeps the default colour and gets no highlight.
            ticket.setText(msg);
        }

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Zero padding lets the inflated layout fill the dialog frame.
        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }

    /*Encode text to a CODE_128 barcode image*/
    private Bitmap TextToImageEncode(String Value) throws WriterException {
        // Encodes Value as a CODE_128 barcode 400 pixels wide and 150 high. An encoder rejection
        // reported as IllegalArgumentException returns null, which sendDataFooter2 treats as "no
        // barcode"; a WriterException goes to the caller.
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.CODE_128,
                    QRcodeWidth, 150, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // Row-major ARGB array: pixel (x, y) sits at y times width plus x, so with width 400 the
        // pixel (5, 2) is index 805.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                // Set modules become the black colour resource and clear ones white; the colours
                // are looked up again for every pixel.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.black) : getResources().getColor(R.color.white);
            }
        }
        // ARGB_4444 halves the memory per pixel against ARGB_8888, which is enough for a
        // two-colour image.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        // Stride equals the width because the array holds exactly one bitmap row per row, with no
        // padding.
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Shows a number and asks to confirm it; mob takes the number when the dialog opens, before
     * either button is pressed, so closing the dialog still leaves it changed.
     */
    public  void showDialogConfirm(String phone) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = mInflater.inflate(R.layout.popup_number_confirm, null);
        Button close = (Button) dialogLayout.findViewById(R.id.close);
        Button proceed = (Button) dialogLayout.findViewById(R.id.proceed);
        TextView ticket = (TextView) dialogLayout.findViewById(R.id.ticket);
        ticket.setText(phone);
        mob = phone;


         /*Click to close*/
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        /*Click to to confirm recharge*/
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeats the proceed button's steps, except for its count and network checks,
                // before calling ccRequest.
                dialog.dismiss();



                prgDialog = new ProgressDialog(DataCCReviewActivity.this, R.style.CustomDialog);
                prgDialog.setMessage("Please wait...");
                prgDialog.setCancelable(false);
                prgDialog.show();
                button_proceed.setEnabled(false);

                ccRequest();


            }
        });

        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }


    /*Card purchase request*/
    private void ccRequest() {
        // Builds the purchase form. users_id and user_id both carry userId, text carries the card
        // id, and count comes from the edit field, so an edited count is sent even though the
        // shown total used the intent's count.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("users_id", userId);
        params.put("card_name", cardName);
        params.put("text", card);
        params.put("amount", amount);
        params.put("user_id", userId);
        params.put("mobile", mob);
        params.put("count", et_card_count.getText().toString());
        params.put("access_token", sharedPreferences.getString("token", ""));
        params.put("device_id", generalFunctions.getDeviceID());


        // Runs only after the caller has shown prgDialog, since the no-network branch and both
        // callback outcomes dismiss it.
        if (connectionDetector.isConnectingToInternet()) {
            HTTPRequest2 request = new HTTPRequest2(DataCCReviewActivity.this, params, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onConnectionFailed() {
                    // A transport failure closes the progress dialog and re-enables the button so
                    // the user can try again.
                    prgDialog.dismiss();
                    button_proceed.setEnabled(true);

                }

                @Override
                public void onCompleted(JSONObject result) {
                    Log.e("Result Data success", "" + result.optString("status"));
                    prgDialog.dismiss();
                    String status = result.optString("status");
                    String msg = result.optString("message");

                    // Success is compared without case. A missing image_url is only logged and
                    // does not stop the print options from opening.
                    if (status.equalsIgnoreCase("success")) {


                        try {
                            image_url = result.getString("image_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Kept so the print options can be shown again after the Bluetooth enable
                        // prompt or after a failed image save.
                        result_print = result;

                        Log.e("print_data", "purchase result received");

                        ShowPrintOption(result);
                    } else {
                        // Any non-success status re-enables the button; the server's message is
                        // then shown as a toast on both paths.
                        button_proceed.setEnabled(true);

                    }


                    GlobalMethods.showToast(DataCCReviewActivity.this, result.optString("message"), Toast.LENGTH_SHORT);

                }

                @Override
                public void onConnectionStarted() {

                }
            });
            // The form is sent as a POST; the result arrives in the anonymous callback above, not
            // in this activity's onCompleted.
            request.execute("https://api.example/Hipay_api/purchase_datacards_new");
        } else {

            Toast.makeText(DataCCReviewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            prgDialog.dismiss();
            button_proceed.setEnabled(true);

        }
    }

    /*Download card*/
    private void getCard(String card_url) {
        // Loads the card image as a bitmap scaled to fit 420 by 203, with a half-size thumbnail
        // first and no disk cache, so each call fetches the image again. Saving happens only in
        // onResourceReady, which hands the bitmap to DownloadImage.
        Glide.with(DataCCReviewActivity.this)
                .load(card_url)
                .asBitmap()
                .fitCenter()
                .thumbnail(0.5f)
                .placeholder(R.drawable.loading_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>(420, 203) {


                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                        mBitmap = resource;

                        // A null resource skips the save, and the print dialog that led here has
                        // already been dismissed.
                        if (mBitmap != null) {
                            new DownloadImage(mBitmap).execute();
                        }

                    }


                });
    }

    /*Wallet request dialog*/
    public void showDialogWallet(String message) {

        // Shows a wallet request with accept, reject and close. Accept sends status "1", reject
        // sends "2", both with type "credit", through OutwardSync. Close only dismisses, sending
        // nothing.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setCancelable(false);
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = mInflater.inflate(R.layout.popup_wallet_request, null);
        Button button_accept=(Button)dialogLayout.findViewById(R.id.btn_accept) ;
        TextView text=(TextView)dialogLayout.findViewById(R.id.des) ;
        Button button_reject=(Button)dialogLayout.findViewById(R.id.btn_reject) ;
        ImageButton button_close=(ImageButton) dialogLayout.findViewById(R.id.close);
        text.setText(message);
        // Set here because OutwardSync reads the shared field instead of taking it as an argument.
        type = "credit";
        // this dialog answers the request it shows, whatever later pushes set table_id to
        final String request_id = table_id;

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        /*click to accept request*/
        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectionDetector.isConnectingToInternet()) {
                    //data post then parsing here

                    wallet_request = "1";
                    // Puts this dialog's request id back into the shared field just before
                    // OutwardSync reads it, because a push received while the dialog was open may
                    // have replaced it.
                    table_id = request_id;

                    // The address passed to execute is not read; doInBackground posts to its own
                    // fixed address. When offline the dialog stays open so the user can retry.
                    new OutwardSync().execute("https://api.example/Hipay_api/alter_requests");
                    dialog.dismiss();
                } else {
                    Toast.makeText(DataCCReviewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        /*click to reject request*/
        button_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectionDetector.isConnectingToInternet()) {
                    //data post then parsing here

                    wallet_request = "2";
                    table_id = request_id;

                    new OutwardSync().execute("https://api.example/Hipay_api/alter_requests");
                    dialog.dismiss();
                } else {
                    Toast.makeText(DataCCReviewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }

    /*Choose a paired printer and print the receipts*/
    public void showDialogPrinter(final ArrayList<BTModel> bt_list) {

        // Lists the bonded printer names. A tap resolves the name back to a device and prints
        // every receipt on a new thread while the dialog closes at once.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = mInflater.inflate(R.layout.bt_list2, null);

        ListView list = (ListView) dialogLayout.findViewById(R.id.lst);

        // An adapter construction failure is swallowed and leaves the list empty.
        try {
            adapter = new BTAdapter(this, bt_list);
            list.setAdapter(adapter);
        } catch (Exception e) {

        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView Clicked item index
                BTModel model_bt = (BTModel) parent.getItemAtPosition(position);
                bt_name = model_bt.getName();

                // mBluetoothAdapter was set by findBT, which is the only caller of this dialog in
                // the code shown.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        // The first bonded device whose name equals the tapped one, ignoring case,
                        // is used. If none matches, mmDevice keeps its earlier value, null on
                        // first use, and the thread then prints nothing.
                        if (device.getName().equalsIgnoreCase(bt_name))
                        {
                            mmDevice = device;
                            break;
                        }
                    }
                }

                // connecting and printing wait on the printer, so they run off the UI thread
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The rest of the work needs a device; with none, the thread ends
                            // without touching the socket or streams.
                            if (mmDevice != null) {

                                // Serial-port profile UUID, the standard service id for RFCOMM
                                // serial links such as receipt printers.
                                final UUID SERIAL_PORT_SERVICE_CLASS_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                uuidCandidates = new ArrayList<UUID>();

                                uuidCandidates.add(SERIAL_PORT_SERVICE_CLASS_UUID);


                                bluetoothConnector = new BluetoothConnector(mmDevice, true, mBluetoothAdapter, null);
                                // One connection serves every receipt in the batch; it is opened
                                // once, before the loop.
                                mmSocket2 = bluetoothConnector.connect();
                                // Each receipt is printed in full before the next starts. The
                                // array is read from receipt_data on every pass, so receipt_data
                                // must not change while printing.
                                for (int j = 0; j < receipt_data.getJSONArray("data").length(); j++) {
                                    is_finished = false;





                                    JSONObject cardReceipt = receipt_data.getJSONArray("data").getJSONObject(j);

                                    Log.e("print_data", "printing receipt " + j);

                                    // Missing header, body, footer or serial_no keys throw
                                    // JSONException, which ends the whole batch at the receipt
                                    // that lacks them.
                                    header = cardReceipt.getString("header");
                                    body = cardReceipt.getString("body");
                                    footer1 = cardReceipt.getString("footer1");
                                    footer2 = cardReceipt.getString("footer2");
                                    serial_no = "Sl. No : "+cardReceipt.getString("serial_no");

                                    // Pulls the card number out of the raw header for the barcode.
                                    // With a colon, "X: 10 SAR Recharge Number 1234" splits at ":"
                                    // into "X" and " 10 SAR Recharge Number 1234", then at "SAR",
                                    // then at "Number", leaving card_number " 1234", leading space
                                    // included. Without a colon, "Voucher Number 5678" splits at
                                    // "Number" into "Voucher " and " 5678".
                                    String[] separated=null;
                                    if(header.contains(":"))
                                    {
                                        separated = header.split(":");
                                        String card_name=separated[0];
                                        String rest =separated[1];
                                        String[] separated_2 = rest.split("SAR");
                                        String amount=separated_2[0];
                                        String[] separated_3 = separated_2[1].split("Number");
                                        String card_info = separated_3[0]+"Number";
                                        String number=separated_3[1];
                                        card_number=number;
                                    }
                                    else
                                    {
                                        separated = header.split("Number");
                                        String card_info=separated[0]+"Number";
                                        String number =separated[1];
                                        card_number=number;
                                        Log.e("helpppppp", "card number parsed");
                                    }

                                    try {
                                        //Generating card barcode
                                        bitmap = TextToImageEncode(card_number);

                                    } catch (WriterException e) {
                                        e.printStackTrace();
                                    }

                                    // Marks only the last receipt: with three receipts,
                                    // is_finished is true just for j = 2.
                                    if (j == receipt_data.getJSONArray("data").length() - 1) {
                                        is_finished = true;


                                    } else {

                                        is_finished = false;
                                    }

                                    // The streams are fetched again from the same socket for each
                                    // receipt, and beginListenForData starts a fresh listener
                                    // thread each time, resetting its buffer.
                                    mmOutputStream = mmSocket2.getOutputStream();
                                    mmInputStream = mmSocket2.getInputStream();
                                    beginListenForData();
                                    // Print order is logo and card number, body with serial
                                    // number, then each footer only if it is not empty. Footer2
                                    // also prints the barcode and opens ShowClose.
                                    sendDataHeader(header);
                                    sendData(body,"1");



                                    if (footer1.length() > 0) {
                                        sendDataFooter1(footer1);

                                    }
                                    if (footer2.length() > 0) {
                                        sendDataFooter2(footer2);
                                    }
                                }
                                // the receipts are out: the connection is closed
                                closeBT();
                            }
                        } catch (IOException e) {
                            // Connection or write failures end the batch here and are only logged,
                            // so the user sees no message from this thread.
                            Log.e("exception here", "4");
                            e.printStackTrace();

                        } catch (JSONException e) {
                            Log.e("exception here", "5");
                            e.printStackTrace();
                        }
                    }
                }).start();


                // The dialog closes as soon as the thread starts; printing goes on in the
                // background.
                dialog.dismiss();

            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }

    /**
     * Offers print, share and download for a purchase response. The close button is hidden and the
     * dialog cannot be cancelled, so the user must pick one of the actions.
     */
    public void ShowPrintOption(final JSONObject json) {


        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = mInflater.inflate(R.layout.popup_print_option, null);
        Button button_print=(Button)dialogLayout.findViewById(R.id.btn_print) ;
        TextView text=(TextView)dialogLayout.findViewById(R.id.des) ;
        Button button_sms=(Button)dialogLayout.findViewById(R.id.btn_sms) ;
        Button button_download=(Button)dialogLayout.findViewById(R.id.btn_dwn) ;
        ImageButton button_close=(ImageButton) dialogLayout.findViewById(R.id.close);

        // Taken when the dialog opens and used later by DownloadImage to name the saved file, so
        // each opening can give a new name.
        tsLong = System.currentTimeMillis()/1000;
        timestamp = tsLong.toString();

        // Share and download are offered only when the intent's count is "1", since they act on a
        // single card.
        if (count.matches("1"))
        {
            button_sms.setVisibility(View.VISIBLE);
            button_download.setVisibility(View.VISIBLE);
        }
        else {
            button_sms.setVisibility(View.GONE);
            button_download.setVisibility(View.GONE);
        }




        button_close.setVisibility(View.GONE);

        /*Click to print*/
        button_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // The print path gets its data from this field and str_print, so both are set
                    // before findBT looks for a printer.
                    receipt_data = json;
                    Log.e("print_data", "print requested");
                    str_print="";
                    findBT();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        /*Click to share receipt*/
        button_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Either key being absent is logged, and the earlier mob or receipt value
                    // stays in use.
                    mob = json.getString("mobile");
                    receipt = json.getString("receipt");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The purchase dialog closes after the share dialog opens, so the screen never
                // shows no dialog.
                ShowNumber();



                dialog.dismiss();
            }
        });

        /*Click to download*/
        button_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // Reads the "image" key, not the image_url read in ccRequest; a missing key is
                    // logged and nothing is downloaded.
                    String img = json.getString("image");
                    getCard(img);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        });

        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }
    /*Dialog to share the receipt on WhatsApp*/
    public void ShowNumber() {

        // Asks for a phone number and shares the receipt with it. Send keeps the dialog open so
        // the receipt can go to several numbers, and cancel goes home and ends this screen.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = mInflater.inflate(R.layout.popup_number, null);
        Button btn_send=(Button)dialogLayout.findViewById(R.id.send) ;
        Button btn_close=(Button)dialogLayout.findViewById(R.id.cancel);
        final EditText edt=(EditText)dialogLayout.findViewById(R.id.edt_count) ;


        /*Click to send message*/
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edt.getText().toString().isEmpty()) {
                    edt.setError("Enter Number to share");
                }
                else {
                    // Html.fromHtml turns the receipt's HTML into plain text before sharing, so
                    // tags do not appear in the message.
                    openWhatsApp(edt.getText().toString(), String.valueOf(Html.fromHtml(receipt)));
                }



            }

        });

        /*Click to close*/
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i=new Intent(DataCCReviewActivity.this,NavigationHome.class);
                startActivity(i);
                finish();
            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }

    private void openWhatsApp(String number,String msg){

        try {

            // Both values pass through Uri.encode so spaces or ampersands cannot break the query:
            // "A&B" becomes "A%26B". If no app handles the VIEW intent, the exception is logged
            // and nothing opens.
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + Uri.encode(number) + "&text=" + Uri.encode(msg));
            Log.e("uri","opening share link");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW,uri);

            startActivity(sendIntent);
        } catch (Exception e) {
            Log.e("here",""+e);
        }

    }

    /**
     * Shown after a receipt's second footer is printed: reprint sets str_print to the reprint mark
     * and looks for a printer again while this dialog stays open, and the other button goes home.
     * A batch can open one of these per receipt that has a second footer.
     */
    public void ShowClose()
    {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = mInflater.inflate(R.layout.popup_print_close, null);
        Button button_print=(Button)dialogLayout.findViewById(R.id.btn_print) ;
        TextView text=(TextView)dialogLayout.findViewById(R.id.des) ;
        Button button_sms=(Button)dialogLayout.findViewById(R.id.btn_sms) ;

        /*Click to reprint*/
        button_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                str_print="(Reprint)";
                findBT();

            }
        });

        /*Click to go back home*/
        button_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent i=new Intent(DataCCReviewActivity.this,NavigationHome.class);
                startActivity(i);
                finish();

            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();



    }

    /*Highlightd payment response text*/
    public void setHighLightedText(TextView tv, String textToHighlight, String color) {

        // Enlarges to twice the size and colours every occurrence of the text: "0" gives red and
        // anything else green. For "success and success", the spans cover 0 to 7 and 12 to 19, the
        // search from 13 returns -1, and the loop ends.
        String tvt = tv.getText().toString();
        int ofe = tvt.indexOf(textToHighlight, 0);
        Spannable wordToSpan = new SpannableString(tv.getText());
        // Each pass searches from one past the last hit, so overlapping matches are found too; the
        // ofe check stops the loop when the first search already found nothing.
        for (int ofs = 0; ofs < tvt.length() && ofe != -1; ofs = ofe + 1) {
            ofe = tvt.indexOf(textToHighlight, ofs);
            if (ofe == -1)
                break;
            else {
                // set color here

                wordToSpan.setSpan(new RelativeSizeSpan(2), ofe, ofe + textToHighlight.length(), 0);

                // matches needs the whole string, so only exactly "0" picks red.
                if (color.matches("0"))
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), ofe, ofe + textToHighlight.length(), 0);
                else
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.GREEN), ofe, ofe + textToHighlight.length(), 0);

                // Setting the text inside the loop applies the spans gathered so far; after the
                // last pass the view shows all of them.
                tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
            }
        }

    }

    void findBT() {

        try {
            // On a device without Bluetooth, getDefaultAdapter returns null and the next line
            // throws; the catch below only logs it.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The enable prompt opens with request code 11 and this method goes on; while the
            // adapter is off the bonded set comes back empty and no printer dialog opens.
            // onActivityResult then reopens the print options so the user can tap Print again.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 11);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            // With no bonded devices, no dialog opens and nothing tells the user.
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
            Log.e("success","2");
            e.printStackTrace();


        }
    }


    /**
     * Connects to mmDevice by trying in turn an insecure service-record socket, a channel-1 socket
     * made by reflection, a second connect on the current socket, an insecure channel-1 socket,
     * and a secure service-record socket; each catch moves on to the next attempt. Only if all
     * fail is is_connect false and a toast shown.
     */
    void openBT(String receipt, String header, String body, String footer1, String footer2) throws IOException {
        try {
            final UUID SERIAL_PORT_SERVICE_CLASS_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            mmSocket = mmDevice.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_SERVICE_CLASS_UUID);
            try {
                mmSocket.connect();
                is_connect = true;
            } catch (IOException e) {
                try {
                    // Reflection reaches the hidden channel-based socket factory; channel 1 is
                    // fixed.
                    Method m = mmDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                    mmSocket = (BluetoothSocket) m.invoke(mmDevice, Integer.valueOf(1));
                    mmSocket.connect();
                    is_connect = true;
                } catch (Exception ex) {
                    try {
                        mmSocket.connect();
                        is_connect = true;
                    } catch (Exception ex2) {
                        try {
                            Method m = mmDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class});
                            mmSocket = (BluetoothSocket) m.invoke(mmDevice, Integer.valueOf(1));
                            mmSocket.connect();
                            is_connect = true;
                        } catch (Exception ex3) {
                            try {
                                mmSocket = mmDevice.createRfcommSocketToServiceRecord(SERIAL_PORT_SERVICE_CLASS_UUID);
                                mmSocket.connect();
                                is_connect = true;
                            } catch (Exception ex4) {
                                is_connect = false;
                                Toast.makeText(this, "Could not connect to bluetooth device", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
            // Streams are opened only on a live connection, and the print order matches the print
            // thread's: header, body, then the footers that are not empty.
            if (is_connect) {
                mmOutputStream = mmSocket.getOutputStream();
                mmInputStream = mmSocket.getInputStream();

                beginListenForData();
                sendDataHeader(header);
                sendData(body,"1");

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
            Log.e("opn exc", "" + e);
        }
    }


    /**
     * Starts a thread that reads printer replies and splits them at newline bytes. It polls
     * available() and reads only what is already buffered, until it is interrupted, stopWorker is
     * set, or a read fails. Each full line is decoded as US-ASCII and a task is posted to the main
     * thread; that task is empty.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Byte 10 ends a line: receiving "OK\n" stores "O" and "K" in readBuffer and, at the
            // newline, copies them into a two-byte array decoded as "OK".
            final byte delimiter = 10; //This is the ASCII code for a newline character
            // Reset before the thread starts so a previous closeBT does not stop the new listener
            // at once.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        // Resetting the index starts the next line at the front of
                                        // the same buffer.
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
                            // A read failure stops this loop for good; only the next
                            // beginListenForData starts a new listener.
                            stopWorker = true;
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
     * Writes the body as plain text, left-aligned and bold, then the current serial-number line in
     * bold between blank lines when serial_no is set. The second parameter is not read.
     */
    void sendData(String data,String align) throws IOException {
        try {
            // HTML in the body is reduced to plain text first, so printed lines hold no tags; the
            // bytes use the platform's default charset.
            data = Html.fromHtml(data).toString();
            data = data + "\n";


            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(modeBold);
            mmOutputStream.write(data.getBytes());
            if (serial_no != null) {
                mmOutputStream.write(10);
                mmOutputStream.write(modeBold);
                mmOutputStream.write(serial_no.getBytes());
                mmOutputStream.write(10);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }

    /**
     * Prints a receipt header: the card's logo when its name matches, then the card line, the
     * print mark, a "Card Number" label, and the number framed by asterisk rules. The header is
     * parsed again here after HTML decoding, which also updates card_number.
     */
    void sendDataHeader(String data) throws IOException {
        try {
            data = Html.fromHtml(data).toString();
            String [] separated=null;
            String card_info;
            String number;
            // The colon form keeps "Number" in card_info: "X: 10 SAR Recharge Number 1234" gives
            // card_info " Recharge Number" and number " 1234". The form without a colon drops it:
            // "Voucher Number 5678" gives card_info "Voucher " and number " 5678".
            if(data.contains(":"))
            {
                separated = data.split(":");
                String card_name=separated[0];
                String rest =separated[1];
                String[] separated_2 = rest.split("SAR");
                String amount=separated_2[0];
                String[] separated_3 = separated_2[1].split("Number");
                card_info = separated_3[0]+"Number";
                number=separated_3[1];
                card_number=number;
            }
            else
            {
                separated = data.split("Number");
                card_info=separated[0];
                number =separated[1];
                card_number=number;
                Log.e("helpppppp", "card number parsed");
            }


            data = data+"\n";
            try {
                Bitmap bm = null;

                Log.e("card_type", "" +card_type);
                // The logo comes from a chain of substring tests on the lower-cased card name, and
                // the first match in this order wins, so earlier and broader substrings take
                // precedence. One test also excludes names containing a substring that a later
                // branch handles.
                if (cardName.toLowerCase().contains("voiz")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.arabianvoiz);
                }else if (cardName.toLowerCase().contains("jim")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.jim);
                }else if (cardName.toLowerCase().contains("plus")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.arabian);
                }else if (cardName.toLowerCase().contains("talk")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.talkmore);
                }else if (cardName.toLowerCase().contains("best")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.bestarabia);
                }else if (cardName.toLowerCase().contains("big")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.bigarabia);
                }else if (cardName.toLowerCase().contains("mabrook")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.mabrook);
                }else if (cardName.toLowerCase().contains("kamar")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.kamar);
                }else if (cardName.toLowerCase().contains("play")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.playstar);
                }else if (cardName.toLowerCase().contains("marry")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.marie);
                }else if (cardName.toLowerCase().contains("oiiitel")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.oi);
                }else if (cardName.toLowerCase().contains("hi-tel")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.hitel);
                }else if (cardName.toLowerCase().contains("yes")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.yes);
                }else if (cardName.toLowerCase().contains("mobily")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.mobily_black);
                }else if (cardName.toLowerCase().contains("virgin")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.virgin_black);
                }else if (cardName.toLowerCase().contains("stc")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.stc_black);
                }else if (cardName.toLowerCase().contains("sawa")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.stc_black);
                }else if (cardName.toLowerCase().contains("lebara")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.lebara_black);
                }else if (cardName.toLowerCase().contains("friendi")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.frndi_black);
                }else if (cardName.toLowerCase().contains("zain")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.zain_black);
                }else if (cardName.toLowerCase().contains("zamzam")){
                    bm= BitmapFactory.decodeResource(getResources(),R.mipmap.zamzam);
                }else if (cardName.toLowerCase().contains("go") && !cardName.toLowerCase().contains("madeenagold") ){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.go);
                }else if (cardName.toLowerCase().contains("belfone")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.belfone);
                }else if (cardName.toLowerCase().contains("bismi")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.bismi);
                }else if (cardName.toLowerCase().contains("fiza")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.fiza);
                }else if (cardName.toLowerCase().contains("hello")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.hello_new);
                }else if (cardName.toLowerCase().contains("mobie")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.mobie);
                }
                else if (cardName.toLowerCase().contains("madeenagold")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.madeena);
                }
                else if (cardName.toLowerCase().contains("noor")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.noor);
                }
                else if (cardName.toLowerCase().contains("actionvioz")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.actionvioz);
                }
                else if (cardName.toLowerCase().contains("arabfone")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.arabfone);
                }
                else if (cardName.toLowerCase().contains("arabvoice")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.arabvoice);
                }

                else if (cardName.toLowerCase().contains("big") && cardName.toLowerCase().contains("voiz")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.bigvoiz);
                }
                else if (cardName.toLowerCase().contains("brand2z")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.brand2z);
                }
                else if (cardName.toLowerCase().contains("heart")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.heart);
                }
                else if (cardName.toLowerCase().contains("mahravoiz")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.mahravoiz);
                }
                else if (cardName.toLowerCase().contains("megavoiz")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.megavoize);
                }
                else if (cardName.toLowerCase().contains("mira")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.mira);
                }
                else if (cardName.toLowerCase().contains("mobinor")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.mobinor);
                }
                else if (cardName.toLowerCase().contains("oyt")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.oyt);
                }
                else if (cardName.toLowerCase().contains("rosebery")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.rosebery);
                }
                else if (cardName.toLowerCase().contains("roxy")){
                    bm = BitmapFactory.decodeResource(getResources(),R.mipmap.roxy);
                }
                else if (cardName.toLowerCase().contains("taibatel")){
                        bm = BitmapFactory.decodeResource(getResources(),R.mipmap.taibatel);
                }
                else if (cardName.toLowerCase().contains("viberfone")){
                        bm = BitmapFactory.decodeResource(getResources(),R.mipmap.viberfone);
                }

                // Utils.decodeBitmap turns the logo into printer image bytes sent centred; with no
                // match nothing is printed and only a log line records it.
                if (bm != null) {
                    byte[] command = Utils.decodeBitmap(bm);
                    mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    mmOutputStream.write(command);
                } else {
                    Log.e("Print Photo error", "the file isn't exists");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PrintTools", "the file isn't exists");
            }

            // Each ESC ! write replaces the mode, so the pairs below leave only the later mode in
            // force: the two leading newlines print as blank double-height lines, and card_info
            // prints in double height.
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            mmOutputStream.write(modeDoubleHeight);
            mmOutputStream.write(10);
            mmOutputStream.write(modeDoubleWidth);
            mmOutputStream.write(modeDoubleHeight);
            mmOutputStream.write(10);
            mmOutputStream.write(modeNormal);
            mmOutputStream.write(modeDoubleHeight);
            mmOutputStream.write(card_info.getBytes());
            mmOutputStream.write(10);

            mmOutputStream.write(modeBold);
            // An empty str_print, as on the first print, gives an empty line; a reprint puts its
            // mark here.
            mmOutputStream.write(str_print.getBytes());
            mmOutputStream.write(10);

            mmOutputStream.write(modeDoubleHeight);

            // Both branches write the same label, so the card_info test does not change the
            // output.
            if (card_info.toLowerCase().contains("card") ) {
                mmOutputStream.write(modeBold);
                mmOutputStream.write("Card Number".getBytes());
                mmOutputStream.write(modeDoubleHeight);
                mmOutputStream.write(10);
            }
            else
            {
                mmOutputStream.write(modeBold);
                mmOutputStream.write("Card Number".getBytes());
                mmOutputStream.write(modeDoubleHeight);
                mmOutputStream.write(10);

            }

            // The number prints in double width between two asterisk rules; the closing
            // double-width mode is still in force when sendData starts, and sendData switches to
            // bold first.
            mmOutputStream.write(modeNormal);
            mmOutputStream.write("******************".getBytes());
            mmOutputStream.write(10);
            mmOutputStream.write(modeDoubleWidth);
            mmOutputStream.write(number.getBytes());
            mmOutputStream.write(modeDoubleHeight);
            mmOutputStream.write(10);
            mmOutputStream.write("******************".getBytes());
            mmOutputStream.write(10);
            mmOutputStream.write(modeDoubleWidth);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }

    /*send data to bluetooth printer*/
    void sendDataFooter1(String data) throws IOException {
        try {
            data = Html.fromHtml(data).toString();
            data += "\n";

            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(modeBold);
            mmOutputStream.write("Recharge Information\n".getBytes());
            mmOutputStream.write("-----------------------\n".getBytes());

            mmOutputStream.write(data.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }

    /**
     * Prints the current barcode, when there is one, centred above the centred bold second footer,
     * then opens ShowClose. runOnUiThread is needed because this runs on the print thread and
     * dialogs must be created on the main thread.
     */
    void sendDataFooter2(String data) throws IOException {
        try {
            if (bitmap != null) {
                byte[] charcode = Utils.decodeBitmap(bitmap);
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                mmOutputStream.write(charcode);
                mmOutputStream.write(10);

            }


            data = Html.fromHtml(data).toString();
            data += "\n";
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            mmOutputStream.write(modeBold);
            mmOutputStream.write(data.getBytes());
            mmOutputStream.write(10);
            runOnUiThread(new Runnable() {
                public void run() {
                    ShowClose();
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }
    /**
     * Setting stopWorker lets the listener loop end at its next check. The closes run in order and
     * the first one that throws skips the rest, with the failure only logged.
     */
    void closeBT() throws IOException {
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("found here", "1");
        // 11 is the request code findBT uses for the Bluetooth enable prompt. Only an accepted
        // prompt reopens the print options, with the stored purchase response.
        if (requestCode == 11 && resultCode == RESULT_OK) {

            ShowPrintOption(result_print);

        }
    }
    /**
     * Sends the wallet answer in the background. onPreExecute shows a blocking progress dialog,
     * doInBackground posts the JSON, and onPostExecute shows the server message or the error text.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {

        /**
         * Each task has its own dialog, separate from the activity's prgDialog used by ccRequest.
         */
        private ProgressDialog prgDialog;

        public OutwardSync() {
            super();
            this.prgDialog = new ProgressDialog(DataCCReviewActivity.this, R.style.CustomDialog);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before making http calls
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }


        @Override
        protected HashMap<String, String> doInBackground(Object... params) {

            JsonParser jsonParser = new JsonParser(DataCCReviewActivity.this);

            JSONObject jobject = new JSONObject();

            try {
                // status is "1" for accept or "2" for reject, and id is the request restored into
                // table_id just before execute; both are read from shared fields on this
                // background thread.
                jobject.put("status", wallet_request);
                jobject.put("type", type);
                jobject.put("user_id", sharedPreferences.getString("user_id", null));
                jobject.put("id", table_id);
                jobject.put("access_token", sharedPreferences.getString("token", ""));
                jobject.put("device_id", generalFunctions.getDeviceID());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // OutwardSyncJSON returns a map with the HTTP status under "Status" and the response
            // body under "Result", which onPostExecute reads.
            return jsonParser.OutwardSyncJSON("https://api.example/Hipay_api/alter_requests", jobject);

        }

        @Override
        protected void onPostExecute(HashMap<String, String> combinedHashMap) {
            super.onPostExecute(combinedHashMap);
            prgDialog.dismiss();
            // A null map means no reply at all and shows a generic error toast; a non-OK status
            // shows the raw body as the toast text.
            if (combinedHashMap != null) {


                String responseCode = combinedHashMap.get("Status");
                String responseString = combinedHashMap.get("Result");
                if (APIResponse.valueOf(responseCode) == APIResponse.HTTP_OK) {

                    try {
                        jsonResult = new JSONObject(responseString);
                        // Only the message field of an OK reply is shown; a body that is not JSON
                        // or has no message is logged and shows nothing.
                        Toast.makeText(DataCCReviewActivity.this, jsonResult.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();


                    }

                } else {
                    Toast.makeText(DataCCReviewActivity.this, responseString, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DataCCReviewActivity.this, "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }


        }


    }
    /**
     * Posts the SMS request with the card name, mobile, code, user, frm, token and device id. On
     * an OK reply with a message it shows the message and goes back to the home screen, closing
     * this one.
     */
    private class OutwardSync2 extends AsyncTask<Object, Object, HashMap<String, String>> {

        private ProgressDialog prgDialog;

        public OutwardSync2() {
            super();
            this.prgDialog = new ProgressDialog(DataCCReviewActivity.this, R.style.CustomDialog);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before making http calls
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }


        @Override
        protected HashMap<String, String> doInBackground(Object... params) {

            JsonParser jsonParser = new JsonParser(DataCCReviewActivity.this);

            JSONObject jobject = new JSONObject();

            try {
                jobject.put("card_name", crd_name);
                jobject.put("mobile", mob);
                jobject.put("code", code);
                jobject.put("user_id", sharedPreferences.getString("user_id", null));
                jobject.put("frm", frm);
                jobject.put("access_token", sharedPreferences.getString("token", ""));
                jobject.put("device_id", generalFunctions.getDeviceID());


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonParser.OutwardSyncJSON("https://api.example/Hipay_api/sendSMS", jobject);

        }

        @Override
        protected void onPostExecute(HashMap<String, String> combinedHashMap) {
            super.onPostExecute(combinedHashMap);
            prgDialog.dismiss();
            if (combinedHashMap != null) {


                String responseCode = combinedHashMap.get("Status");
                String responseString = combinedHashMap.get("Result");
                if (APIResponse.valueOf(responseCode) == APIResponse.HTTP_OK) {

                    try {

                        Log.e("sms result", "" + responseString);
                        jsonResult = new JSONObject(responseString);
                        Toast.makeText(DataCCReviewActivity.this, jsonResult.getString("message"), Toast.LENGTH_SHORT).show();

                        // Navigation happens only after the message parses, so a malformed OK
                        // reply leaves the user on this screen.
                        Intent i=new Intent(DataCCReviewActivity.this,NavigationHome.class);
                        startActivity(i);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();


                    }



                } else {
                    Toast.makeText(DataCCReviewActivity.this, responseString, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DataCCReviewActivity.this, "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }


        }


    }

    /*Download image task*/
    public class DownloadFullImageTask extends AsyncTask<URL, Integer, Bitmap> {

        /**
         * Downloads into an array sized by the Content-Length in steps of about one hundredth of
         * the file, publishing percent progress after each read. An unknown length of -1 makes the
         * allocation throw, and the last catch turns that into a null result.
         */
        @Override
        protected Bitmap doInBackground(URL... urls) {
            try {
                URL url = urls[0];
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                int fileLength = connection.getContentLength();

                // download the file
                InputStream input = (InputStream) url.getContent();

                byte[] data = new byte[fileLength];
                int readTotal = 0;
                int readSoFar = 0;
                while (readSoFar < fileLength) {
                    int chunk = 100;
                    // The step size rounds up: a 1050-byte file gives steps of 11, so 95 full
                    // reads and a last read of the 5 bytes left; progress after the first read is
                    // 11 times 100 over 1050, which is 1.
                    int chunkSize = (int) Math.ceil(fileLength / 100.0);
                    if (fileLength < chunkSize)
                        chunk = input.read(data, readSoFar, fileLength);
                    else {
                        int leftBytes = fileLength - readSoFar;
                        chunk = leftBytes <= chunkSize ? input.read(data, readSoFar, leftBytes) : input.read(data, readSoFar, chunkSize);
                    }
                    // Each read may return fewer bytes than asked for, so the offset moves by what
                    // was actually read.
                    readTotal += chunk;
                    readSoFar += chunk;
                    publishProgress((readTotal * 100 / fileLength));
                }

                // decodeByteArray yields null for data that is not a decodable image; only a log
                // line records which case happened.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, fileLength);
                if (null != bitmap) {
                    Log.i("here", "Bitmap created");
                } else {
                    Log.i("here", "Bitmap not created");
                }
                input.close();
                return bitmap;
            } catch (MalformedURLException e) {
                Log.e("here", "Malformed exception: " + e.toString());
            } catch (IOException e) {
                Log.e("here", "IOException: " + e.toString());
            } catch (Exception e) {
                Log.e("here", "Exception: " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

        }
    }

    /*Save downloaded card image*/
    class DownloadImage extends AsyncTask<Void, Integer, File> {

        Bitmap bitmap1;

        public DownloadImage(Bitmap bitmap) {
            bitmap1 = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Void... params) {

            File file = null;
            try {


                // The file name is a fixed prefix plus the timestamp taken when ShowPrintOption
                // last opened, so two saves from the same opening use the same name.
                file = ImageUtils.getFileFromBitmap(bitmap1,"payinPay"+timestamp);

            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("file", "" + file);
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

            // A null file covers both an IOException from saving and a null result from the
            // helper.
            if (file != null) {


                GlobalMethods.showToast(DataCCReviewActivity.this, "Card downloaded", Toast.LENGTH_SHORT);
                Intent i = new Intent(DataCCReviewActivity.this, NavigationHome.class);
                startActivity(i);
                finish();




            } else {

                GlobalMethods.showToast(DataCCReviewActivity.this, "Download failed", Toast.LENGTH_SHORT);
                ShowPrintOption(result_print);
            }


        }
    }


}
