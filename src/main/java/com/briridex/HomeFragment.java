/*
 * Shows the home screen. When the view is built, it hides each service button whose session flag
 * is "0" and wires every remaining button to swap a service fragment into the shared content
 * container. It also fills the user number, the display name and a scrolling news line from shared
 * preferences. On each resume, the balance is refreshed if the device is online and the fragment
 * found in the container at view creation is a HomeFragment. The refresh posts the stored user id,
 * token and device id and shows the returned balance, blinking it below 20. The preferences and
 * helpers that onResume reads are set in onCreateView, which the fragment lifecycle runs first.
 */
package com.briridex;

import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import layout.CcSelectionFragment;
import layout.CuttingFragment;
import layout.Dth_Fragment;
import layout.EntertainmentFragment;
import layout.InternationalFragment;
import layout.OfferFragment;
import layout.Recharge_Fragment;

import org.json.JSONObject;

/**
 * The HTTPCallback methods declared on the class itself are empty; the balance request in onResume
 * passes its own anonymous callback instead.
 */
public class HomeFragment extends Fragment implements HTTPCallback {
    public TextView Balance_display;
    TextView currency,text_name,low;
    public String consumer_name;
    String flash_news,flash_news1,flash1,flash2,digits;
    TextView flash;
    public String currency_string;
    ScrollTextView scrolltext;
    public String pic,image_name1;
    public String name,name1;
    public String password;
    ImageView plan_image;
    public String billingplan_string;
    TextView name_textView;
    private Activity activity;
    Fragment fragment;
    ActionBar ab;
    View view;
    private SharedPreferences sharedPreferences;
    String picturePath;
    ProgressBar prgs;
    FragmentManager fm;
    LinearLayout bn1;
    Button btn1,btn3,btn4,btn6,btn7,btn8,btn9,btn10,btn2,btn5;
    InputMethodManager inputMethodManager;

    List<Bitmap> myList = new ArrayList<>();
    int countImage;
    ImageView bmImage;
    /**
     * Request code checked in onActivityResult; results arriving with any other code are ignored.
     */
    private static int RESULT_LOAD_IMAGE =1;
    /**
     * Static, so a single dialog is shared by all instances and replaced each time onCreateView
     * runs; it is configured there but never shown in this class.
     */
    static ProgressDialog progressDialog;
    GeneralFunctions gnfn;
    SessionManager sessionManager;
    String user_id;
    /**
     * Fragment sitting in the content container when this view was created; onResume refreshes the
     * balance only when it is a HomeFragment.
     */
    Fragment currentFragment;
    /**
     * Connectivity check consulted before every navigation and before the balance request.
     */
    ConnectionDetector cd;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences2;
    Context context;

    int currentImage = -1;
    private int mRndDuration = 25000;

    /**
     * Shows the bitmap in a modal dialog built from the ads layout. Because the dialog is not
     * cancelable, back presses and outside taps leave it open, and the close button in the layout
     * dismisses it.
     */
    public void showDialog2(Bitmap bitmap) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setCancelable(false);
        // Passing the fragment's resources lets the drawable scale the bitmap for the screen
        // density.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        Log.e("on post exe 6", "" + drawable);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ads, null);

        ImageButton cancel = (ImageButton)view.findViewById(R.id.close);
        ImageView img = (ImageView)view.findViewById(R.id.img);
        img.setImageDrawable(drawable);

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                }
        );
        // Zero spacing on all four sides lets the ads layout fill the dialog instead of getting
        // the default inset.
        alertDialog.setView(view,0,0,0,0);
        alertDialog.show();



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        fm = getFragmentManager();
        // Captured once per view creation and compared by class in onResume to decide whether the
        // balance is fetched.
        currentFragment = fm.findFragmentById(R.id.content_navigation_home);
        context=getActivity();
        activity = getActivity();
        sessionManager=new SessionManager(getContext());
        cd=new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        ((NavigationHome) getActivity()).setActionBarTitle("2waytopup");
        // Loaded from the app's assets on every view creation and applied to the balance and
        // number text views below.
        Typeface font2 = Typeface.createFromAsset(getContext().getAssets(), "Manjari-Bold.ttf");
        Balance_display = (TextView) view.findViewById(R.id.hm_bal);
        low = (TextView) view.findViewById(R.id.low_bal);
        bn1=(LinearLayout)view.findViewById(R.id.bn1);
        btn1=(Button)view.findViewById(R.id.btn1);
        btn10=(Button)view.findViewById(R.id.btn10);
        btn3=(Button)view.findViewById(R.id.btn3);
        btn4=(Button)view.findViewById(R.id.btn4);
        btn6=(Button)view.findViewById(R.id.btn6);
        btn7=(Button)view.findViewById(R.id.btn7);
        btn8=(Button)view.findViewById(R.id.btn8);
        btn9=(Button)view.findViewById(R.id.btn9);
        prgs=(ProgressBar)view.findViewById(R.id.prgs);
        scrolltext = (ScrollTextView)view.findViewById(R.id.scrolltext);
        // Each service has its own session flag, and only the exact string "0" hides its button;
        // any other value leaves the button visible. The pairs are btn3 indian recharge, btn7
        // datacard, btn4 recharge card, btn1 international, btn9 entertainment card, btn8 DTH and
        // btn6 calling card.
        if(sessionManager.getIndianrechargeStatus().equals("0")){
            btn3.setVisibility(View.GONE);
        }
        if(sessionManager.getDatacardStatus().equals("0")){
            btn7.setVisibility(View.GONE);
        }
        if(sessionManager.getRechargecardStatus().equals("0")){
            btn4.setVisibility(View.GONE);
        }
        if(sessionManager.getIntrnationalrechargeStatus().equals("0")){
            btn1.setVisibility(View.GONE);
        }
        if(sessionManager.getEntcard().equals("0")){
            btn9.setVisibility(View.GONE);
        }
        if(sessionManager.getDthStatus().equals("0")){
            btn8.setVisibility(View.GONE);
        }
        if(sessionManager.getCallingcardStatus().equals("0")){
            btn6.setVisibility(View.GONE);
        }
        Log.e("god",""+btn1.getMeasuredWidth());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        Balance_display.getBackground().clearColorFilter();
        // Every navigation button follows the same pattern: check connectivity, build the target
        // fragment with an optional "type" argument, replace the container's content, reset the
        // host's back counter, then commit. When offline, it only shows a toast and stays on this
        // screen.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                {
                    fragment = new InternationalFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type","int");
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Replacing destroys this fragment's view, and the back-stack entry named
                    // "home" restores it on back. That rebuilds the view through onCreateView and
                    // triggers a fresh balance request in onResume.
                    ft.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                    ((NavigationHome)getActivity()).setCount_back(0);
                    ft.commit();

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                {
                    fragment = new Recharge_Fragment();
                    Bundle bundle = new Bundle();
                    // Recharge_Fragment is opened with type "data", the same value btn7 passes to
                    // CcSelectionFragment.
                    bundle.putString("type","data");
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                    ((NavigationHome)getActivity()).setCount_back(0);
                    ft.commit();

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                {
                    fragment = new CcSelectionFragment();
                    Bundle bundle = new Bundle();
                    // CcSelectionFragment serves two buttons: btn4 opens it with type "recharge"
                    // and btn7 with type "data".
                    bundle.putString("type","recharge");
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                    ((NavigationHome)getActivity()).setCount_back(0);
                    ft.commit();

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        });

        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                {
                    fragment = new CuttingFragment();
                    Bundle bundle = new Bundle();
                    // An empty bundle is attached, so the target sees non-null arguments with no
                    // keys.
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                    ((NavigationHome)getActivity()).setCount_back(0);
                    ft.commit();

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                {
                    fragment = new CcSelectionFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("type","data");
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                    ((NavigationHome)getActivity()).setCount_back(0);
                    ft.commit();

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        });


        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                {
                    // No arguments are set here or for btn9 and btn10, so those fragments get null
                    // from getArguments.
                    fragment = new Dth_Fragment();

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                    ((NavigationHome)getActivity()).setCount_back(0);
                    ft.commit();

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        });

        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                {
                    fragment = new EntertainmentFragment();

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                    ((NavigationHome)getActivity()).setCount_back(0);
                    ft.commit();

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The offers button has no session flag and is never hidden by this code.
        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet())
                {
                    fragment = new OfferFragment();

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                    ((NavigationHome)getActivity()).setCount_back(0);
                    ft.commit();

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Two preference files are read: the shared app file holds the session values, and
        // "loginPrefs" holds the stored image entry.
        sharedPreferences = activity.getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        sharedPreferences2 = activity.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", null);
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("access_token", sharedPreferences.getString("token", ""));
        param.put("device_id", gnfn.getDeviceID());
        flash_news = sharedPreferences.getString("flash", null);
        flash_news1 = sharedPreferences.getString("flash1", null);
         // Collects every digit in the news text into one string. For example, "Get 50 off today"
         // gives "50", and "Pay 10 get 5" gives "105".
         digits = flash_news.replaceAll("\\D+","");
        SpannableStringBuilder SS = new SpannableStringBuilder();
        // The digit string is used as a regex to split the news. "Get 50 off today" splits into
        // "Get " and " off today", so the branch runs. "Pay 10 get 5" yields a single part because
        // "105" never appears, so the branch is skipped.
        String[] parts = flash_news.split(digits);
        if(parts.length > 1) {
            flash1 = parts[0];
            flash2 = parts[1];
            SpannableString red = new SpannableString(digits);
            red.setSpan(new ForegroundColorSpan(Color.BLUE),
                    0, red.length(),
                    0);
            SS.append(red);
            String mystring = "<font color='#0633ab'>" +digits + "</font>";

        }
        // The second news entry is parsed as HTML so that its markup styles the scrolling line.
        scrolltext.setText(Html.fromHtml(flash_news1));
        scrolltext.startScroll();
        progressDialog = new ProgressDialog(view.getContext());
        progressDialog.setMessage("Wait Please in home.....");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        getFragmentManager().findFragmentById(R.id.content_navigation_home);
        // The image entry comes from "loginPrefs", while the credentials, display name and
        // currency come from the main preference file.
        pic = sharedPreferences2.getString("img", null);
        name = sharedPreferences.getString("USERNAME", null);
        password = sharedPreferences.getString("PASSWORD", null);
        consumer_name=sharedPreferences.getString("name",null);
        Balance_display.setTypeface(font2);
        currency_string = sharedPreferences.getString("CURRENCY", null);
        GlobalDeclarations.product_image = image_name1;
        // hm_number shows the stored USERNAME, and hm_name shows the stored "name" value.
        name_textView = (TextView) view.findViewById(R.id.hm_number); // user name
        text_name=(TextView)view.findViewById(R.id.hm_name);
        name_textView.setText(name);
        text_name.setText(consumer_name);
        name_textView.setTypeface(font2);
        return view;
    }

    /**
     * Selecting the text view is what lets a marquee-ellipsized single-line TextView start
     * scrolling.
     */
    public void setMarquee(String s) {
        flash.setText(s);
        flash.setSelected(true);
        flash.setSingleLine(true);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful result that carries an Intent is processed, because the URI is read
        // from that Intent.
        if (requestCode == RESULT_LOAD_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri _uri = data.getData();
                //User had pick an image.
                String[] projection = new String[]{android.provider.MediaStore.Images.ImageColumns.DATA};
                // Asks the content resolver for the file-system path column of the picked image's
                // URI. The first row of the result holds that path.
                Cursor cursor = getContext().getContentResolver().query(_uri, projection, null, null, null);
                cursor.moveToFirst();

                //Link to the image
                picturePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                sharedPreferences2 = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                editor = sharedPreferences2.edit();
                editor.commit();
                cursor.close();
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a user id changed while another screen was shown is used
        // in the next request.
        user_id = sharedPreferences.getString("user_id", null);
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("access_token", sharedPreferences.getString("token", ""));
        param.put("device_id", gnfn.getDeviceID());
        // The container's fragment was captured when this view was built, so the balance is
        // fetched only if a HomeFragment was showing at that time.
        if(currentFragment.getClass().equals(new HomeFragment().getClass())) {
            if (cd.isConnectingToInternet()) {
                // The progress bar is hidden only inside the branch that receives a "balance" key.
                prgs.setVisibility(View.VISIBLE);
                // POSTs the user id, access token and device id to the balance endpoint given to
                // execute.
                new HTTPRequest2(context, param,null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                    @Override
                    public void onCompleted(JSONObject result) {

                        // A response without a "balance" key leaves the display unchanged.
                        if(result.has("balance")) {
                            try {
                                prgs.setVisibility(View.GONE);
                                // The balance arrives as a string. A value that is not numeric
                                // throws, which the catch below logs, and the display keeps its
                                // previous text.
                                Double balance = Double.parseDouble(result.optString("balance"));
                                Log.e("data bal in home", "" + balance);
                                ((NavigationHome) getActivity()).setBalance(balance);
                                // Rounded to two decimals before the " SAR" suffix is added. For
                                // example, "19.5" displays as "19.50 SAR".
                                Balance_display.setText(String.format("%.2f", balance)+" SAR");
                                // The warning appears only for balances strictly below 20. A
                                // balance of 19.99 shows the warning and blinks, while 20.00 does
                                // neither.
                                if(balance<20){
                                    low.setVisibility(View.VISIBLE);
                                    // Fades from 0 to full opacity over 1000 ms, then reverses,
                                    // forever, so the balance pulses every 2 seconds after a 20 ms
                                    // start delay.
                                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                                    anim.setDuration(1000); //You can manage the blinking time with this parameter
                                    anim.setStartOffset(20);
                                    anim.setRepeatMode(Animation.REVERSE);
                                    anim.setRepeatCount(Animation.INFINITE);
                                    Balance_display.startAnimation(anim);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onConnectionFailed() {

                    }

                    @Override
                    public void onConnectionStarted() {

                    }
                }).execute(GlobalDeclarations.GET_BALANCE);
            } else {
                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * These HTTPCallback methods on the fragment itself are empty; the balance request uses the
     * anonymous callback built in onResume.
     */
    @Override
    public void onCompleted(JSONObject result) {

    }

    @Override
    public void onConnectionStarted() {

    }

    @Override
    public void onConnectionFailed() {

    }
}
