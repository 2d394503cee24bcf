/*
 * Main screen shown after login: it hosts a navigation drawer whose items swap fragments into
 * content_navigation_home, shows a notification badge in the action bar, and turns push messages
 * that arrive as local broadcasts into pop-up dialogs. onCreate reads the user name, product name,
 * user type and session feature flags, and these decide which drawer items are visible and which
 * recharge screen the intl item opens. displaySelectedScreen, onBackPressed, Refresh and the
 * wallet reply all share the one fragment container and its back stack. A wallet-request push
 * opens showDialogWallet, whose buttons fill type, table_id and wallet_request before OutwardSync
 * posts them. A gallery-picked profile picture is saved under TwoWay and can be sent to a paired
 * Bluetooth printer through findBT, showDialogPrinter, beginListenForData and sendDataFooter2.
 */
package com.briridex;

import Adapter.BTAdapter;
import Adapter.GeneralFunctions;

import DB.DBHelper;

import Global.GlobalDeclarations;

import Model.BTModel;

import Service.APIResponse;
import Service.JsonParser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.joooonho.SelectableRoundedImageView;
import com.briridex.DayReport.DailyReportDatePickFragment;

import helper.ConnectionDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import layout.ChangePasswordFragment;
import layout.CommissionMapFragment;
import layout.ComplaintFragment;
import layout.CreditFragment;
import layout.Dth_Fragment;
import layout.EntertainmentFragment;
import layout.HistoryFilterFragment;
import layout.InternationalFragment;
import layout.KsebFragment;
import layout.Landline_Fragment;
import layout.Notif_distributorFragment;
import layout.RechargeCCFragment;
import layout.Recharge_Fragment;
import layout.Recharge_filterFragment;
import layout.UserRegisterFragment;
import layout.WalletFilterFragment;
import layout.WalletRequestFragment;
import layout.pin_to_pin_Fragment;

import notification.NotificationHome1;
import notification.downline.DownlineNotificationHome;
import notification.downline.DownlineUnPaid.DownlineUnpaidFragment1;

import org.json.JSONException;
import org.json.JSONObject;

import util.NotificationUtils;

/**
 * The drawer's item listener is this activity itself, wired at the end of onCreate, so every
 * drawer tap reaches onNavigationItemSelected.
 */
public class NavigationHome extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    static Button notifCount;
    Thread workerThread;

    SessionManager sessionManager;
    BluetoothAdapter mBluetoothAdapter;
    Double bal;
    /**
     * cnt is the badge number shown in the action bar. It is parsed from the count_new extra,
     * cleared when the badge is tapped, and set from outside through setCount.
     */
    Integer cnt = 0, selected_radio_button;
    Bitmap bitmap;
    private BTAdapter adapter;
    private ArrayList<BTModel> bt_list;
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferences2;
    InputMethodManager inputMethodManager;
    private SharedPreferences.Editor editor;
    TextView version, ui_hot;
    SelectableRoundedImageView btn1;
    /**
     * Request code for the gallery pick that btn1 starts. onActivityResult matches against it
     * before it treats the result as an image.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    String name, product_name, user_type;
    MediaPlayer mp;
    String pic;
    String flash;
    /**
     * One receiver handles both the registrationComplete and pushNotification actions. It is
     * registered in onResume and unregistered in onPause, so push pop-ups appear only while this
     * activity is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * type and table_id are not sent until OutwardSync runs. They are read in doInBackground, so
     * they must already be set when execute is called.
     */
    String str_user_type, firebaseid,type,table_id;
    GeneralFunctions gnfn;
    /**
     * Counts consecutive back presses on the exit path: 1 shows the toast and 2 leaves.
     * displaySelectedScreen resets it through setCount_back(0), and the Notif/Complaint back
     * branches set it to 0 directly.
     */
    int count = 0;
    /**
     * is_enabled gates the fragment switch in displaySelectedScreen, and every case there sets it
     * to true. is_dismissed is set to true whenever one of the pop-up dialogs closes.
     */
    boolean is_enabled = true, is_dismissed = true;
    JSONObject jsonResult;
    /**
     * wallet_request carries the answer posted by OutwardSync: "1" for accept and "2" for reject.
     * picturePath is the file path of the last gallery pick.
     */
    String picturePath, vr,wallet_request;
    /**
     * new_count holds the raw count_new extra. flag stays "0" until the badge is tapped; after
     * that it is "1", so a rebuilt menu keeps cnt instead of re-parsing new_count.
     */
    String new_count = "0", prev_count = "0", flag = "0";
    Toolbar toolbar;
    DrawerLayout drawer;
    ConnectionDetector cd;
    Context context;
    /**
     * fragment is the screen chosen last by displaySelectedScreen or the options menu. frg holds
     * the product-dependent recharge screen that the intl item uses.
     */
    Fragment fragment;
    Fragment frg;
    ProgressDialog progressDialog;
    TextView toolBarTitle2, name_textView;
    /**
     * fr_name tags the chosen screen. Its only use here is to decide whether displaySelectedScreen
     * forces the soft keyboard open or hides it.
     */
    String fr_name;
    DBHelper dbhelper;
    ActionBarDrawerToggle toggle;
    ActionBar ab ;
    public static final int QRcodeWidth = 750;
    private int hot_number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here. Preferences and the session are read first, because the push
        // receiver, the drawer menu visibility and the profile picture all depend on the values
        // loaded at the start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_home);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        cd = new ConnectionDetector(this);
        gnfn = new GeneralFunctions(this);
        // loginPrefs is opened twice: through loginPrefsEditor, which logout uses to clear
        // saveLogin, and through sharedPreferences2, which holds the img path of the picked
        // picture.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        sharedPreferences = getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        pic = sharedPreferences2.getString("img", null);
        sessionManager=new SessionManager(this);
        dbhelper= new DBHelper(this);
        firebaseid=dbhelper.getFirebaseID();

        sharedPreferences = getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, MODE_PRIVATE);
        // USERNAME also serves as the file name of the saved profile picture. BPNAME selects the
        // international or India recharge screen in displaySelectedScreen.
        name = sharedPreferences.getString("USERNAME", null);
        product_name = sharedPreferences.getString("BPNAME", null);
        user_type = sharedPreferences.getString("user_type", null);

        Intent pushNotification = getIntent();
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The actions compared here are the same two strings that onResume registers the
                // receiver for.
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {

                    String message = intent.getStringExtra("message");
                    String title = intent.getStringExtra("title");
                    System.out.println("TESTER" + message + "-" + title);
                    // String.matches must match the whole title, so "PAYINPAY-WALLET" does not
                    // fall into this first branch. Each exact title gets its own handling.
                    if(title.matches("PAYINPAY")) {
                        showDialog2(message);
                    }
                    else if(title.matches("PAYINPAY-WALLET"))
                    {
                        // table_id is captured from the push so that showDialogWallet can name the
                        // request the user answers.
                        table_id = intent.getStringExtra("table_id");
                        // When the credit screen is already showing, no wallet pop-up is raised
                        // for the incoming request.
                        if(!getSupportFragmentManager().findFragmentById(R.id.content_navigation_home).getClass().equals(new CreditFragment().getClass()))
                        {
                            showDialogWallet(message);
                        }
                    }
                    else if(title.matches("PAYINPAY-WALLET-RESPONSE"))
                    {
                        showDialog2(message);
                    }


                }
            }
        };

        // Both extras come from the intent that started the activity. A missing count_new leaves
        // new_count null, which onCreateOptionsMenu later turns into 0.
        new_count = pushNotification.getStringExtra("count_new");
        String due = pushNotification.getStringExtra("due");
        // A missing due extra makes parseDouble throw NullPointerException, and a non-numeric one
        // throws NumberFormatException; the empty catch swallows both. Example: due "12.5" plays
        // the sound and shows the reminder, while "0" or "-3" does nothing.
        try {
            double dueA = Double.parseDouble(due);
            if (dueA > 0) {
                audioPlayer();
                showDialogAlert(due);
            }
        } catch (Exception e) {

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        name_textView = (TextView) findViewById(R.id.title);
        // Home is placed without addToBackStack, so the back stack starts empty and onBackPressed
        // takes its press-twice-to-exit path on the first screen.
        Fragment fragment = new HomeFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_navigation_home, fragment);
        ft.commit();
        drawer.closeDrawer(GravityCompat.START);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar hamburger to the drawer. syncState must follow so the icon
        // matches the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        try {
            // If the package lookup throws, vr stays null and the header reads "Version null".
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            vr = pInfo.versionName;
        } catch (Exception e) {

        }

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);


        View hView = navigationView.getHeaderView(0);
        version = (TextView) hView.findViewById(R.id.version);
        version.setText("Version " + vr);
        btn1 = (SelectableRoundedImageView) hView.findViewById(R.id.image1);
        Menu nav_Menu = navigationView.getMenu();
        Log.e("tester here", "" + user_type);

        // Datacard is hidden here no matter what the user type or session flags are.
        nav_Menu.findItem(R.id.Datacard).setVisible(false);

        // Only user type "2" sees credit, register and commission. Every other value hides all
        // three.
        if (user_type.matches("2")) {
            nav_Menu.findItem(R.id.credit).setVisible(true);
            nav_Menu.findItem(R.id.register).setVisible(true);
            nav_Menu.findItem(R.id.commission).setVisible(true);
        } else {
            nav_Menu.findItem(R.id.credit).setVisible(false);
            nav_Menu.findItem(R.id.register).setVisible(false);
            nav_Menu.findItem(R.id.commission).setVisible(false);
        }

        // Each session flag equal to "0" hides one drawer item. Any other value leaves the item as
        // the menu resource defines it.
        if(sessionManager.getDthStatus().equals("0"))
        {
            nav_Menu.findItem(R.id.Dth).setVisible(false);
        }

        if (sessionManager.getIntrnationalrechargeStatus().equals("0")) {
            nav_Menu.findItem(R.id.intl).setVisible(false);
        }

        if (sessionManager.getIntrnationalrechargeStatus().equals("0")) {
            nav_Menu.findItem(R.id.Entertainment).setVisible(false);
        }

        if (sessionManager.getLandlineStatus().equals("0")) {
            nav_Menu.findItem(R.id.Landline).setVisible(false);
        }

        if (sessionManager.getElectricityStatus().equals("0")) {
            nav_Menu.findItem(R.id.kseb).setVisible(false);
        }


        try {

            // The profile picture is read by user name from TwoWay on external storage, where
            // createDirectoryAndSaveFile writes it, then from a fixed sdcard0 path, the first that
            // decodes winning. If both fail, the default photo is shown.
            String externalPath = Environment.getExternalStorageDirectory() + "/TwoWay/" + name;
            String sdcardPath = "/storage/sdcard0/TwoWay/" + name;
            new File(externalPath).getParent();
            Bitmap bmp = BitmapFactory.decodeFile(externalPath);
            Bitmap bmp2 = BitmapFactory.decodeFile(sdcardPath);
            if (bmp != null) {
                btn1.setImageBitmap(bmp);
            } else if (bmp2 != null) {
                btn1.setImageBitmap(bmp2);
            } else {
                btn1.setImageResource(R.drawable.photo);

            }


        } catch (Exception e) {
            btn1.setImageResource(R.drawable.photo);
        }


        // Tapping the header picture opens the gallery picker. The chosen image comes back in
        // onActivityResult under RESULT_LOAD_IMAGE.
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);

            }
        });


        navigationView.setNavigationItemSelectedListener(this);

    }

    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same receiver is registered twice, once per action. The matching single
        // unregisterReceiver in onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));

        // Clears the notifications already posted, because their content will now be handled in
        // the app.
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    /**
     * Reloads the current screen by swapping in a fresh instance, but only when it is exactly
     * HomeFragment or Notif_distributorFragment. The replace is not added to the back stack, so
     * back-navigation is unchanged. Any other screen is left alone.
     */
    public void Refresh() {

        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_navigation_home);
        if (current.getClass().equals(new HomeFragment().getClass())) {
            HomeFragment frag = new HomeFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_navigation_home, frag);
            ft.commit();
        }
        if (current.getClass().equals(new Notif_distributorFragment().getClass())) {
            Notif_distributorFragment frag = new Notif_distributorFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_navigation_home, frag);
            ft.commit();
        }
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops pushes from opening dialogs over another
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Forces the hamburger icon back in case a screen had swapped it for an up arrow.
        toggle.setDrawerIndicatorEnabled(true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.content_navigation_home);
            int backStackCount = fm.getBackStackEntryCount();

            // When the stack is not empty: the home screen counts presses toward leaving, the
            // notification and complaint screens jump to home, and anything else pops one entry.
            if (backStackCount > 0) {

                if (fragment.getClass().equals(new HomeFragment().getClass())) {

                    count = count + 1;
                    if (count == 1) {
                        Toast.makeText(getBaseContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
                    } else if (count == 2) {
                        // On this path the task only moves to the background; ExitActivity is not
                        // called as it is on the empty-stack path below.
                        moveTaskToBack(true);
                        count = 0;

                    }

                } else if (fragment.getClass().equals(new Notif_distributorFragment().getClass())) {

                    // This replace is not stacked, so the old entries stay. The next back press
                    // finds Home on top with a non-empty stack and goes down the counting path.
                    this.fragment = new HomeFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_navigation_home, this.fragment);
                    ft.commit();
                    count = 0;

                } else if (fragment.getClass().equals(new ComplaintFragment().getClass())) {

                    this.fragment = new HomeFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_navigation_home, this.fragment);
                    ft.commit();
                    count = 0;

                } else {

                    fm.popBackStack();
                }


            } else {


                // Trace on the first screen: first press gives count 1 and the toast. The second
                // press gives count 2, moves the task back, resets count and calls ExitActivity.
                // The count has no time limit.
                count = count + 1;

                if (count == 1) {
                    Toast.makeText(getBaseContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
                } else if (count == 2) {

                    moveTaskToBack(true);
                    count = 0;
                    ExitActivity.exitApplication(context);
                }


            }

        }
    }

    /**
     * Pops up to and including the oldest entry, which empties the stack before a new drawer
     * screen is pushed.
     */
    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Reads the badge TextView out of the count_list action view. ui_hot stays null until this
     * runs, and updateHotCount checks for that.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Get the notifications MenuItem and its action view
        MenuItem item = menu.findItem(R.id.count_list);
        View actionView = item.getActionView();

        ui_hot = (TextView) actionView.findViewById(R.id.notf);
        // Example: new_count "5" gives a badge of 5, while "0", null or "abc" give 0 and the badge
        // is hidden. After a tap sets flag to "1", cnt is kept as it is.
        if (flag.matches("0")) {
            try {
                cnt = Integer.parseInt(new_count);
            } catch (Exception e) {
                cnt = 0;
            }
        }

        if (cnt > 0) {

            ui_hot.setText(cnt.toString());
        } else {

            ui_hot.setVisibility(View.GONE);

        }

        // The listener registers itself on the action view
        new MyMenuItemStuffListener(actionView, "new notification") {
            @Override
            public void onClick(View v) {
                // Clears the badge and sets flag so a menu rebuild does not bring back the count
                // from the launch extra.
                cnt = 0;
                flag = "1";
                setCount(cnt);

                ui_hot.setVisibility(View.GONE);

                str_user_type = sharedPreferences.getString("user_type", null);
                // User type "3" goes straight to the downline notifications. Other users pick in a
                // dialog: Yes opens the downline list and No opens NotificationHome1.
                if (str_user_type.equals("3")) {
                    Intent i = new Intent(NavigationHome.this, DownlineNotificationHome.class);
                    startActivity(i);


                }
                else {

                    final Dialog dialog = new Dialog(NavigationHome.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_notification_alert);

                    Button Yes = (Button) dialog.findViewById(R.id.button1);
                    Button no = (Button) dialog.findViewById(R.id.button2);

                    Yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(NavigationHome.this, DownlineNotificationHome.class);
                            startActivity(i);
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(NavigationHome.this, NotificationHome1.class);
                            startActivity(i);

                        }
                    });
                    dialog.show();


                }
            }
        };
        return true;
    }

    /**
     * Plays the raw finalplay sound and leaves the player in mp. The dialogs' later button
     * releases it, so each dialog that calls this owns the player it started. MediaPlayer.create
     * returns null on failure, and the NullPointerException that follows is caught and logged.
     */
    public void audioPlayer() {
        Log.e("success", "1");
        try {

            mp = new MediaPlayer();
            mp.reset();
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mp = MediaPlayer.create(NavigationHome.this, R.raw.finalplay);

            mp.setVolume(1.0f, 1.0f);
            mp.start();


        } catch (Exception e) {
            Log.e("except", "" + e);
        }

    }

    /**
     * Three action-bar ids are handled. Each handler still falls through to super, whose result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);

            Button Yes = (Button) dialog.findViewById(R.id.button1);
            Button no = (Button) dialog.findViewById(R.id.button2);

            Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // saveLogin is cleared before going to Splashscreen, and finish removes this
                    // screen from the task.
                    loginPrefsEditor.putBoolean("saveLogin", false);
                    loginPrefsEditor.commit();
                    Intent i = new Intent(NavigationHome.this, Splashscreen.class);
                    startActivity(i);
                    Toast.makeText(getApplicationContext(), "Successfully logged out", Toast.LENGTH_LONG).show();
                    finish();

                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        }
        if (id == R.id.action_contact) {

            fragment = new ComplaintFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The contact and count_list screens are stacked. onBackPressed treats the complaint
            // and notification screens specially and sends them to home.
            ft.replace(R.id.content_navigation_home, fragment)
                    .addToBackStack(null);
            ft.commit();


        }
        if (id == R.id.count_list) {

            fragment = new Notif_distributorFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_navigation_home, fragment)
                    .addToBackStack(null);
            ft.commit();


        }


        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Returning true marks the tapped drawer item as the selected one.
        displaySelectedScreen(id);
        return true;
    }

    BluetoothDevice mmDevice;
    BTModel model_bt;
    BluetoothConnector bc;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    String bt_name;
    BluetoothSocket mmSocket;
    BluetoothConnector.BluetoothSocketWrapper mmSocket2;
    volatile boolean stopWorker;
    int readBufferPosition;
    byte[] readBuffer;
    private List<UUID> uuidCandidates;
    boolean is_connect = false, is_finished = false;

    /**
     * Builds a badge drawable by inflating the notification layout, measuring it with unspecified
     * specs so it takes its natural size, laying it out and copying the drawing cache. The copy is
     * needed because the cache is released once it is disabled. A count of 0 leaves the layout's
     * default text.
     */
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.notification, null);
        view.setBackgroundResource(backgroundImageId);

        if (count != 0) {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText("" + count);
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Click handling is left to subclasses. A long click shows the hint as a toast near the view.
     */
    abstract static class MyMenuItemStuffListener implements View.OnClickListener, View.OnLongClickListener {
        private String hint;
        private View view;

        MyMenuItemStuffListener(View view, String hint) {
            this.view = view;
            this.hint = hint;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        abstract public void onClick(View v);

        @Override
        public boolean onLongClick(View v) {
            final int[] screenPos = new int[2];
            final Rect displayFrame = new Rect();
            view.getLocationOnScreen(screenPos);
            view.getWindowVisibleDisplayFrame(displayFrame);
            final Context context = view.getContext();
            final int width = view.getWidth();
            final int height = view.getHeight();
            // Example: view at y 40 with height 48 gives midy 64. If that is less than the visible
            // frame height, the toast sits at top-right. With screen width 1080, x 980 and width
            // 100, its right offset is 1080-980-50 = 50, which centres it under the icon, and the
            // y offset of 48 puts it just below.
            final int midy = screenPos[1] + height / 2;
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            Toast cheatSheet = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
            if (midy < displayFrame.height()) {
                // Show along the top; follow action buttons
                cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                        screenWidth - screenPos[0] - width / 2, height);
            } else {
                // Show along the bottom center
                cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
            }
            cheatSheet.show();
            return true;
        }
    }

    /**
     * fragment starts as Home, so an id the switch does not handle falls back to home. fr_name is
     * first set from the product, and the ids that do not set it (intl, Datacard, Entertainment)
     * keep "international" or "india".
     */
    private void displaySelectedScreen(int id) {

        fragment = new HomeFragment();
        // A product name of exactly 2WAYGOLD makes the intl item open the international recharge.
        // Every other product opens the India recharge screen.
        if (product_name.matches("2WAYGOLD")) {
            frg = new InternationalFragment();
            fr_name = "international";
        } else {
            frg = new Recharge_Fragment();
            fr_name = "india";
        }


        switch (id) {
            case R.id.Home:
                fragment = new HomeFragment();
                fr_name = "home";
                is_enabled = true;
                break;
            case R.id.intl:
                fragment = frg;
                is_enabled = true;
                break;
            case R.id.Dth:
                fragment = new Dth_Fragment();
                fr_name = "dth";
                is_enabled = true;
                break;
            case R.id.kseb:
                fragment = new KsebFragment();
                fr_name = "kseb";
                is_enabled = true;
                break;
            case R.id.Landline:
                fragment = new Landline_Fragment();
                fr_name = "land";
                is_enabled = true;
                break;
            case R.id.Datacard:
                fragment = new RechargeCCFragment();
                is_enabled = true;
                break;
            case R.id.Entertainment:
                fragment = new EntertainmentFragment();
                is_enabled = true;
                break;
            case R.id.Transacion:
                fragment = new HistoryFilterFragment();
                fr_name = "history";
                is_enabled = true;
                break;

            case R.id.recharge:
                fragment = new Recharge_filterFragment();
                fr_name = "rech_hist";
                is_enabled = true;
                break;

            case R.id.day_report:
                fragment = new DailyReportDatePickFragment();
                fr_name = "history";
                is_enabled = true;
                break;

            case R.id.wallet:
                fragment = new WalletFilterFragment();
                fr_name = "wallet_filter";
                is_enabled = true;
                break;

            case R.id.wallet_request:
                fragment = new WalletRequestFragment();
                fr_name = "wallet_req";
                is_enabled = true;
                break;

            case R.id.commission:
                fragment = new CommissionMapFragment();
                fr_name = "commission";
                is_enabled = true;
                break;
            case R.id.pin_to_pin:
                fragment = new pin_to_pin_Fragment();
                fr_name = "pin";
                is_enabled = true;
                break;
            case R.id.test:
                fragment = new DownlineUnpaidFragment1();
                fr_name = "history";
                is_enabled = true;
                break;

            case R.id.credit:
                fragment = new CreditFragment();
                fr_name = "credit";
                is_enabled = true;
                break;

            case R.id.register:
                fragment = new UserRegisterFragment();
                fr_name = "register";
                is_enabled = true;
                break;

            case R.id.change_ps:
                fragment = new ChangePasswordFragment();
                fr_name = "change";
                is_enabled = true;
                break;

        }



        if (fragment != null) {

            if (is_enabled) {
                // This relies on HomeFragment's static progressDialog already being created,
                // because it is dismissed before every switch.
                HomeFragment.progressDialog.dismiss();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The stack is emptied before the new screen is stacked, so it holds one entry.
                // Back then pops to the screen that was showing before the oldest entry, normally
                // the home placed in onCreate.
                clearBackStack();
                ft.replace(R.id.content_navigation_home, fragment)
                        .addToBackStack(null);
                // Switching screens resets the exit counter, so a stale first press cannot count
                // toward leaving.
                setCount_back(0);
                ft.commit();
                View view = this.getCurrentFocus();
                if (view != null) {


                    // Only the kseb, dth and land screens force the soft keyboard open. All others
                    // hide it. Nothing happens when no view has focus.
                    if (fr_name.matches("kseb") || fr_name.matches("dth") || fr_name.matches("land")) {
                        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    } else {
                        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }


            } else {
                Toast.makeText(this, "Temporarly unavailable", Toast.LENGTH_SHORT).show();
            }


        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * bal is stored and returned as given. Nothing in this class computes it.
     */
    public void setBalance(Double bal) {
        this.bal = bal;
    }

    public void setCount(Integer cnt_val) {
        this.cnt = cnt_val;
    }

    public Integer getCount() {
        return this.cnt;
    }

    public void setCount_back(Integer cnt_val) {
        this.count = cnt_val;
    }

    public Integer getCount_back() {
        return this.count;
    }

    public Double getBalance() {
        return this.bal;
    }


    /**
     * A single-line TextView has to be selected for marquee scrolling to run, which is why the
     * title is selected here.
     */
    public void setMarquee(String string) {
        toolBarTitle2 = (TextView) findViewById(R.id.toolbar_title2);
        toolBarTitle2.setText(string);
        toolBarTitle2.setSelected(true);
        toolBarTitle2.setSelected(true);
        toolBarTitle2.setSingleLine(true);
    }

    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {

        // mkdir creates only the TwoWay level and returns false when it already exists, which is
        // harmless. The file is named by the user name without an extension, and onCreate reads
        // that same path back.
        File direct = new File(Environment.getExternalStorageDirectory() + "/TwoWay");
        direct.mkdir();

        File file = new File(direct, fileName);
        try {
            // JPEG at quality 100. Any failure, including a null bitmap when the pick could not be
            // decoded, is caught and printed.
            FileOutputStream out = new FileOutputStream(file);
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message colour is chosen by the first keyword found, in the order complete, success,
     * SUCCESS, failed, FAILED, Failed, failure. For example "Recharge success" is green with
     * "success" enlarged. A message containing both complete and failed is shown green.
     */
    public void showDialog2(String msg) {

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        // A non-cancelable dialog can only be closed with the later button. That button also
        // releases the player started by audioPlayer on the next line.
        dialog.setCancelable(false);
        audioPlayer();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_alert, null);

        Button later = (Button) popupView.findViewById(R.id.later);
        TextView ticket = (TextView) popupView.findViewById(R.id.ticket);
            if (msg.contains("complete")) {
                ticket.setText(msg);
                ticket.setTextColor(Color.parseColor("#189605"));
                setHighLightedText(ticket, "complete", "1");
            } else if (msg.contains("success")) {
                ticket.setText(msg);
                ticket.setTextColor(Color.parseColor("#189605"));
                setHighLightedText(ticket, "success", "1");
            } else if (msg.contains("SUCCESS")) {
                ticket.setText(msg);
                ticket.setTextColor(Color.parseColor("#189605"));
                setHighLightedText(ticket, "SUCCESS", "1");
            } else if (msg.contains("failed")) {
                ticket.setText(msg);
                ticket.setTextColor(Color.RED);
                setHighLightedText(ticket, "failed", "0");
            } else if (msg.contains("FAILED")) {
                ticket.setText(msg);
                ticket.setTextColor(Color.RED);
                setHighLightedText(ticket, "FAILED", "0");
            } else if (msg.contains("Failed")) {
                ticket.setText(msg);
                ticket.setTextColor(Color.RED);
                setHighLightedText(ticket, "Failed", "0");
            } else if (msg.contains("failure")) {
                ticket.setText(msg);
                ticket.setTextColor(Color.RED);
                setHighLightedText(ticket, "failure", "0");
            } else {
                ticket.setText(msg);
            }


        later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mp.release();
                dialog.dismiss();
                is_dismissed = true;
                // Refresh reloads home or the notification list so they pick up whatever the push
                // changed.
                Refresh();
            }


        });
        dialog.setView(popupView, 0, 0, 0, 0);
        dialog.show();
    }


    /**
     * Example: due "150" reads "You have a total due of amount 150SAR", with no space before the
     * currency.
     */
    public void showDialogAlert(String due) {

        audioPlayer();

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setCancelable(false);


        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_reminder, null);

        Button later = (Button) popupView.findViewById(R.id.later);
        TextView ticket = (TextView) popupView.findViewById(R.id.ticket);
        ticket.setText("You have a total due of amount " + due + "SAR");

        later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mp.release();
                dialog.dismiss();
                is_dismissed = true;
                Refresh();
            }


        });
        dialog.setView(popupView, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * The number is stored even when the badge view does not exist yet. Posting the change through
     * runOnUiThread lets it be called from any thread. Zero makes the badge INVISIBLE, which keeps
     * its space, whereas onCreateOptionsMenu uses GONE.
     */
    public void updateHotCount(final int new_hot_number) {
        hot_number = new_hot_number;
        if (ui_hot == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0)
                    ui_hot.setVisibility(View.INVISIBLE);
                else {
                    ui_hot.setVisibility(View.VISIBLE);
                    ui_hot.setText(Integer.toString(new_hot_number));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("found here", "1");
        // Only a successful gallery pick with data gets here. Other results, such as the Bluetooth
        // enable request sent with code 0, skip to the uae_type check.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Resolves the picked content URI to a file path through the DATA column. That path is
            // saved as img in loginPrefs and decoded again for the header.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            sharedPreferences2 = getSharedPreferences("loginPrefs", MODE_PRIVATE);
            editor = sharedPreferences2.edit();
            editor.putString("img", picturePath);
            Log.e("picturepath", "" + picturePath);
            editor.commit();
            cursor.close();
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            // A copy is written to TwoWay under the user name so that onCreate shows it on the
            // next launch. this.bitmap keeps the picture for sendDataFooter2.
            createDirectoryAndSaveFile(bitmap, name);
            btn1.setImageBitmap(BitmapFactory
                    .decodeFile(picturePath));
            this.bitmap = bitmap;
        }

        try {
            // A cancelled pick leaves data null, and the getStringExtra call then throws into the
            // empty catch. A uae_type of "2" stacks a home screen, named home, with type "int".
            String uae = data.getStringExtra("uae_type");

            if (uae.matches("2")) {
                fragment = new HomeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "int");
                fragment.setArguments(bundle);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_navigation_home, fragment)
                        .addToBackStack("home");

                ft.commit();
            }

        } catch (Exception e) {

        }


    }

    /**
     * Replaces the text title with the white_pay icon.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setIcon(R.drawable.white_pay);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


    }

    public void showDialogWallet(String msg) {

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_wallet_request, null);

        Button btn_accept = (Button) popupView.findViewById(R.id.btn_accept);
        TextView des = (TextView) popupView.findViewById(R.id.des);
        Button btn_reject = (Button) popupView.findViewById(R.id.btn_reject);
        ImageButton close = (ImageButton) popupView.findViewById(R.id.close);

        des.setText(msg);
        // type "credit" is the request type OutwardSync sends with the accept or reject answer.
        type = "credit";
        // this dialog answers the request it shows, whatever later pushes set table_id to
        final String request_id = table_id;

        // Closing sends nothing; it only refreshes the current screen.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                is_dismissed = true;
                Refresh();
            }


        });

        btn_accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Offline, the dialog closes with a toast and the answer is not sent. The request
                // is not kept for a later retry.
                if (cd.isConnectingToInternet()) {
                    wallet_request="1";
                    // table_id is set back to this dialog's request just before the post, because
                    // OutwardSync reads the field when it runs.
                    table_id = request_id;
                    new OutwardSync().execute("https://backend.example/Hipay_api/alter_requests");
                    dialog.dismiss();
                    is_dismissed = true;
                }
                else{
                    Toast.makeText(NavigationHome.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    is_dismissed = true;
                }
            }


        });

        btn_reject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (cd.isConnectingToInternet()) {
                    wallet_request="2";
                    table_id = request_id;
                    new OutwardSync().execute("https://backend.example/Hipay_api/alter_requests");
                    dialog.dismiss();
                    is_dismissed = true;
                }
                else{
                    Toast.makeText(NavigationHome.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    is_dismissed = true;
                }
            }


        });

        dialog.setView(popupView, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Every occurrence, overlapping ones included, is doubled in size and coloured: red when flag
     * is "0", green otherwise. Example: "aa" in "aaa" matches at 0 and at 1, because the search
     * restarts at ofe+1. The text is set after each span, so the last setText already holds every
     * span.
     */
    public void setHighLightedText(TextView tv, String textToHighlight, String flag) {

        String tvt = tv.getText().toString();
        int ofe = tvt.indexOf(textToHighlight, 0);
        Spannable wordToSpan = new SpannableString(tv.getText());
        for (int ofs = 0; ofs < tvt.length() && ofe != -1; ofs = ofe + 1) {
            ofe = tvt.indexOf(textToHighlight, ofs);
            if (ofe == -1)
                break;
            else {
                wordToSpan.setSpan(new RelativeSizeSpan(2f), ofe, ofe + textToHighlight.length(), 0);
                if (flag.matches("0")) {
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), ofe, ofe + textToHighlight.length(), 0);
                } else {
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#189605")), ofe, ofe + textToHighlight.length(), 0);
                }
                tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * Set in onCreate. Logout uses the editor to clear saveLogin.
     */
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;

    /**
     * Posts the wallet answer while a non-cancelable progress dialog blocks the screen. The JSON
     * is built from activity fields in the background, and the result map is turned into toasts on
     * the UI thread.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog;

        private OutwardSync() {
            prgDialog = new ProgressDialog(NavigationHome.this, R.style.CustomDialog);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... urlLogin) {

            JsonParser jsonParser = new JsonParser(NavigationHome.this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", wallet_request);
                jsonObject.put("type", type);
                // user_id, token and the device id identify the caller. A missing user_id is put
                // as null, and a missing token is sent as an empty string.
                jsonObject.put("user_id", sharedPreferences.getString("user_id", null));
                jsonObject.put("id", table_id);
                jsonObject.put("access_token", sharedPreferences.getString("token", ""));
                jsonObject.put("device_id", gnfn.getDeviceID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The endpoint is fixed here. The string passed to execute does not change where the
            // request goes.
            return jsonParser.OutwardSyncJSON("https://backend.example/Hipay_api/alter_requests", jsonObject);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            prgDialog.dismiss();
            Log.e("result", "" + result);
            if (result != null) {
                String Status = result.get("Status");
                String Result = result.get("Result");

                // APIResponse.valueOf throws IllegalArgumentException when Status is not a
                // constant name, like any enum valueOf.
                if (APIResponse.valueOf(Status) == APIResponse.HTTP_OK) {

                    try {
                        jsonResult = new JSONObject(Result);
                        Log.e("response isss", "" + jsonResult);
                        // On HTTP_OK the response message is shown and the screen refreshed.
                        // Otherwise the raw Result text is shown as the error.
                        Toast.makeText(NavigationHome.this, jsonResult.getString("message"), Toast.LENGTH_SHORT).show();
                        Refresh();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(NavigationHome.this, Result, Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(NavigationHome.this, "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }
    }

    void findBT() {

        try {

            // getDefaultAdapter returns null on a device without Bluetooth, and the resulting
            // exception is caught. The enable request does not wait for an answer, so bonded
            // devices are read straight away.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            // Only device names are put in the list. showDialogPrinter finds the device again by
            // name, and no dialog appears when nothing is paired.
            if (pairedDevices.size() > 0) {
                bt_list = new ArrayList<BTModel>();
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

    public void showDialogPrinter(ArrayList<BTModel> bt_list) {


        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.bt_list2, null);

        final ListView lst = (ListView) popupView.findViewById(R.id.lst);
        try {
            adapter = new BTAdapter(NavigationHome.this, bt_list);
            lst.setAdapter(adapter);

        } catch (Exception e) {
            Log.e("exc", "" + e);
        }

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                BTModel selectedFromList = (BTModel) (lst.getItemAtPosition(i));
                bt_name = selectedFromList.getName();

                // The first paired device whose name matches, ignoring case, becomes mmDevice.
                // With no match, a device picked earlier stays selected.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        if (device.getName().equalsIgnoreCase(bt_name)) {
                            mmDevice = device;
                            break;
                        }
                    }
                }

                try {


                    if (mmDevice != null) {

                        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

                        uuidCandidates = new ArrayList<UUID>();
                        uuidCandidates.add(uuid);

                        // After connecting, both socket streams are stored in fields, which the
                        // listener thread and sendDataFooter2 share.
                        bc = new BluetoothConnector(mmDevice, true, mBluetoothAdapter, null);
                        mmSocket2 = bc.connect();
                        mmOutputStream = mmSocket2.getOutputStream();
                        mmInputStream = mmSocket2.getInputStream();


                        // The listener starts before any bytes are written, so it can catch
                        // replies to the image that follows.
                        beginListenForData();//Start the process of listening to the printer response
                        sendDataFooter2();
                    }


                } catch (IOException e) {
                    Log.e("exception here", "4");
                    e.printStackTrace();
                }
                // The dialog closes whether the connection worked or not.
                dialog.dismiss();
            }
        });

        dialog.setView(popupView, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * A worker thread polls available() and collects bytes into readBuffer until a newline (10).
     * Each line is then turned into an ASCII string and the position is reset. Example: bytes
     * 'O','K',10 give "OK". The Handler is bound to the calling thread, here the main thread, for
     * posting results.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character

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
                            // A read error sets stopWorker, which ends the loop. The field is
                            // volatile so the flag is visible across threads.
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

    void sendDataFooter2() throws IOException {

        try {
            // Sends only when a picture was picked in this session. The centre-align command goes
            // before the image bytes from Utils.decodeBitmap.
            if (bitmap != null) {

                // The field is overwritten with the resized copy, so each later print scales an
                // image that was already scaled.
                bitmap = getResizedBitmap(bitmap, 300);

                byte[] bt = Utils.decodeBitmap(bitmap);
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                mmOutputStream.write(bt);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always returns a 150 by 250 copy. The aspect ratio and newHeight feed only the log lines,
     * for example 600x400 gives ratio 1.5 and logs 300 by 200.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        Log.e("width", "" + width);
        Log.e("height", "" + height);

        float ratio = (float) width / height;
        if (ratio > 1) {
            Log.e("width2", "" + newHeight);
            Log.e("height2", "" + (int) (newHeight / ratio));
        } else {
            Log.e("width3", "" + (int) (newHeight * ratio));
            Log.e("height3", "" + newHeight);
        }
        return Bitmap.createScaledBitmap(bm, 150, 250, true);
    }

    public void update(){


    }
}
