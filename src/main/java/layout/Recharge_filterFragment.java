/*
 * Lets the user pick a from/to date range and a report type, then requests that report's history
 * from a remote endpoint and opens a fragment that shows the result. onCreateView reads stored
 * account values and sets both dates to today. It wires six date labels to one DatePickerDialog,
 * and the field cal tells onDateSet whether to write from_dt or to_dt. The report button opens
 * showDialog2, where the chosen radio button sets the shared fields url, flag and con. Submit
 * copies the dates into from_date/to_date and runs OutwardSync, which posts a JSON body off the
 * main thread and, on success, adds ksebHistoryFragment, CardsHistoryFragment or
 * Recharge_historyFragment depending on flag.
 */
package layout;

import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Service.APIResponse;
import Service.JsonParser;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.NavigationHome;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Recharge_filterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Recharge_filterFragment extends Fragment implements DatePickerDialog.OnDateSetListener{

    /**
     * Callback contract for a host activity; the mListener field below is typed with
     * HistoryFilterFragment's interface of the same shape, not with this one.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    Spinner spnr;
    /**
     * Holds the id from getCheckedRadioButtonId, which is -1 when the group has nothing checked;
     * that value falls through to the last else branch in showDialog2.
     */
    Integer selected_radio_button;

    /**
     * flag is a string code for the report type; it is passed on as "param2" and decides which
     * result fragment onPostExecute opens. from_dt/to_dt track the picked dates as year-month-day
     * with no zero padding, and from_date/to_date are the copies the request reads.
     */
    String url,set_date,date,st,flag,from_dt,to_dt,to_date,from_date,url_data,url_calling;
    String message;
    JSONObject user_data;
    TextView from_dd,from_mm,from_yy;
    TextView to_dd,to_mm,to_yy;
    /**
     * cal chooses which end of the range the shared date dialog writes: "1" means the from date,
     * and any other value means the to date.
     */
    String cal = "1",selected1,data_main,url1,url2,url3,url4,url_voip,url_recharge_card,url_kseb,url_entertainment;
    JSONObject jsonResult;
    JSONArray data;
    EditText date_picker;
    EditText date_picker2;
    /**
     * Captured when the fragment instance is created, so the "today" defaults come from that
     * moment, not from when the view is shown.
     */
    Calendar calendar= Calendar.getInstance();

    int startYear = calendar.get(Calendar.YEAR);
    /**
     * Calendar.MONTH is zero-based, so every place that shows or formats this value adds 1.
     */
    int starthMonth = calendar.get(Calendar.MONTH);
    int startDay = calendar.get(Calendar.DAY_OF_MONTH);

    int startYear2 = calendar.get(Calendar.YEAR);
    /**
     * Unlike starthMonth, this value is already one-based; for example, the third month gives 3
     * here and 2 in starthMonth.
     */
    int starthMonth2 = calendar.get(Calendar.MONTH)+1;
    int startDay2 = calendar.get(Calendar.DAY_OF_MONTH);
    ConnectionDetector cd;
    GeneralFunctions gnfn;
    ImageButton cal1,cal2;
    private String username_shared,password_shared,product_name;
    String user_id;
    private RadioGroup radioGroup;
    Button all_report,rprt;

    /**
     * Sent as the "country" field of the request body: "UAE" for the uae option and "0" for every
     * other type.
     */
    String con;


    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private SharedPreferences loginPreferences;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    Fragment fragment = null;
    /**
     * Read only in onButtonPressed, which forwards the Uri only when this is non-null.
     */
    private HistoryFilterFragment.OnFragmentInteractionListener mListener;

    public Recharge_filterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Recharge_filterFragment.
     */
    public static Recharge_filterFragment newInstance(String param1, String param2) {
        // Parameters go into the arguments Bundle so they survive re-creation; onCreate reads them
        // back under the same keys.
        Recharge_filterFragment fragment = new Recharge_filterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor, and
        // mParam1/mParam2 then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_recharge_filter, container, false);

        // user_id from these preferences goes into every request; the access token is read later,
        // when the request body is built.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        username_shared = sharedPreferences.getString("USERNAME", null);
        password_shared = sharedPreferences.getString("PASSWORD", null);
        product_name = sharedPreferences.getString("BPNAME", null);
        user_id = sharedPreferences.getString("user_id", null);

        // One endpoint per report type; showDialog2 copies one of these into url according to the
        // selected radio button.
        url1="https://recharge-portal.example/Hipay_api/getIndianRechargeHistory";
        url2="https://recharge-portal.example/Hipay_api/getInternationalRechargeHistory";
        url3="https://recharge-portal.example/Hipay_api/getDthHistory";
        url4="https://recharge-portal.example/Hipay_api/landline_history";
        url_kseb="https://recharge-portal.example/Hipay_api/electricity_history";
        url_voip="https://recharge-portal.example/Hipay_api/datacards_report";
        url_recharge_card="https://recharge-portal.example/Hipay_api/rechargecards_report";
        url_entertainment="https://recharge-portal.example/Hipay_api/redeemcodes_report";
        url_calling="https://recharge-portal.example/Hipay_api/callingcards_report";
        url_data="https://recharge-portal.example/Hipay_api/datacards_report";



        // cd is checked before each navigation and request, and a toast replaces the action when
        // there is no connection.
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());

        // Builds the default date from the captured calendar; with starthMonth 2 and startDay 5
        // this gives the current year followed by "-3-5".
        set_date = startYear+"-"+(starthMonth+1)+"-"+startDay;
        // Both ends default to the same day, so a range the user never changes covers a single
        // day.
        from_dt=set_date;
        to_dt=set_date;
        from_dd= view.findViewById(R.id.f_d);
        from_mm= view.findViewById(R.id.f_m);
        from_yy= view.findViewById(R.id.f_y);
        to_dd= view.findViewById(R.id.t_d);
        to_mm= view.findViewById(R.id.t_m);
        to_yy= view.findViewById(R.id.t_y);

        // The labels show the same default date split into day, month and year, with the month
        // already one-based.
        from_dd.setText(startDay+"");
        from_mm.setText((starthMonth+1)+"");
        from_yy.setText(startYear+"");
        to_dd.setText(startDay+"");
        to_mm.setText((starthMonth+1)+"");
        to_yy.setText(startYear+"");

        rprt= view.findViewById(R.id.getreport);
        all_report= view.findViewById(R.id.allreport);
        // Skips the type dialog and the request and opens AllFragment with flag "10" and the
        // current range; note the keys here are "frm_dt" and "to_dt", not the
        // "from_date"/"to_date" used for the result fragments.
        all_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag="10";
                if(cd.isConnectingToInternet()) {
                    fragment = new AllFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("param2", flag);
                    bundle.putString("frm_dt", from_dt);
                    bundle.putString("to_dt", to_dt);
                    fragment.setArguments(bundle);
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft1 = fm.beginTransaction();
                    // Hiding instead of replacing, together with addToBackStack, keeps this
                    // fragment and its picked dates alive, so Back shows it again unchanged.
                    ft1.hide(Recharge_filterFragment.this);
                    ft1.add(R.id.content_navigation_home, fragment).addToBackStack(null);
                    ((NavigationHome) getActivity()).setCount_back(0);
                    ft1.commit();
                }
                else{
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Opens the report-type dialog only when a connection is present.
        rprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(cd.isConnectingToInternet()){
                    showDialog2();
                }
                else{
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // One dialog is shared by all six labels and is created once with today's date, so it
        // always opens on today and not on the last date picked.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),this,startYear,starthMonth,startDay);

        from_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cal must be set before the dialog is shown so that onDateSet writes to the from
                // side.
                cal = "1";
                datePickerDialog.show();
            }
        });

        from_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cal = "1";
                datePickerDialog.show();
            }
        });

        from_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cal = "1";
                datePickerDialog.show();
            }
        });

        to_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "2" sends the next onDateSet result to the to side.
                cal = "2";
                datePickerDialog.show();
            }
        });

        to_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cal = "2";
                datePickerDialog.show();
            }
        });

        to_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cal = "2";
                datePickerDialog.show();
            }
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The month from the picker is zero-based; year Y, month 11, day 31 gives "Y-12-31", and
        // the labels get 31, 12 and Y.
        date = String.valueOf(year)+ "-" +String.valueOf(month+1) + "-" + String.valueOf(dayOfMonth);


        // matches("1") requires the whole string to equal "1"; every other value of cal updates
        // the to date.
        if(cal.matches("1"))
        {
            from_dt=date;
            from_dd.setText(String.valueOf(dayOfMonth));
            from_mm.setText(String.valueOf(month+1));
            from_yy.setText(String.valueOf(year));
        }
        else{
            to_dt=date;
            to_dd.setText(String.valueOf(dayOfMonth));
            to_mm.setText(String.valueOf(month+1));
            to_yy.setText(String.valueOf(year));
        }

    }

    ////////////////////////////////
    ///////DIALOG FOR OUTWARD  REPORT
    /////////////////////////////////

    public void showDialog2()
    {
        // Non-cancelable, so only the close button or submit can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated fresh on each call, so the initial selection comes from the
        // layout and not from the last choice.
        View dialogLayout = inflater.inflate(R.layout.popup_history_selection, null);
        final Button submit = (Button)dialogLayout.findViewById(R.id.btn2);
        final ImageButton close = dialogLayout.findViewById(R.id.close);

        RadioGroup radioGroup = dialogLayout.findViewById(R.id.rd_grp);
        final RadioButton india=dialogLayout.findViewById(R.id.india);
        final RadioButton international=dialogLayout.findViewById(R.id.international);
        final RadioButton dth=dialogLayout.findViewById(R.id.dth);
        final RadioButton land=dialogLayout.findViewById(R.id.land);
        final RadioButton kseb=dialogLayout.findViewById(R.id.kseb);
        final RadioButton voip=dialogLayout.findViewById(R.id.voip);
        final RadioButton rcard=dialogLayout.findViewById(R.id.rcard);
        final RadioButton ecard=dialogLayout.findViewById(R.id.ecard);
        final RadioButton calling_card=dialogLayout.findViewById(R.id.calling);
        final RadioButton data_card=dialogLayout.findViewById(R.id.data);


        // The initial selection has to be mapped here because the change listener below fires only
        // when the selection changes, not for the state the layout starts with.
        selected_radio_button = radioGroup.getCheckedRadioButtonId();

        if(selected_radio_button == R.id.india){

            url=url1;
            flag="0";
            con="0";
        }
        else if(selected_radio_button == R.id.international){

            url=url2;
            flag="1";
            con="0";
        }
        else if(selected_radio_button == R.id.calling){

            url=url_calling;
            flag="10";
            con="0";
        }
        else if(selected_radio_button == R.id.data){

            url=url_data;
            flag="11";
            con="0";
        }
        else if(selected_radio_button == R.id.land){

            url=url4;
            flag="3";
            con="0";
        }
        else if(selected_radio_button == R.id.uae){

            // Uses the same endpoint as international, but flag "5" and con "UAE" make the request
            // and the result fragment different.
            url=url2;
            flag="5";
            con="UAE";
        }
        else if(selected_radio_button == R.id.kseb){

            url=url_kseb;
            flag="6";
            con="0";
        }
        else if(selected_radio_button == R.id.voip){

            url=url_voip;
            flag="7";
            con="0";
        }
        else if(selected_radio_button == R.id.rcard){

            url=url_recharge_card;
            flag="8";
            con="0";
        }
        else if(selected_radio_button == R.id.ecard){

            url=url_entertainment;
            flag="9";
            con="0";
        }
        else{
            // Any id not matched above, including -1, selects url3 with flag "2".
            url=url3;
            flag="2";
            con="0";
        }


        // Repeats the mapping of the initial block for later changes; a new report type has to be
        // added to both places to behave the same.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                if(checkedId==R.id.india)
                {
                    url=url1;
                    flag="0";
                    con="0";
                }
                else if(checkedId==R.id.international){

                    url=url2;
                    flag="1";
                    con="0";
                }
                else if(checkedId==R.id.land){

                    url=url4;
                    flag="3";
                    con="0";
                }
                else if(checkedId==R.id.uae){

                    url=url2;
                    flag="5";
                    con="UAE";
                }
                else if(checkedId==R.id.kseb){
                    url=url_kseb;
                    flag="6";
                    con="0";
                }
                else if(checkedId==R.id.voip){
                    url=url_voip;
                    flag="7";
                    con="0";

                }
                else if(checkedId==R.id.rcard){
                    url=url_recharge_card;
                    flag="8";
                    con="0";

                }
                else if(checkedId==R.id.ecard){
                    url=url_entertainment;
                    flag="9";
                    con="0";

                }
                else if(checkedId==R.id.calling){
                    url=url_calling;
                    flag="10";
                    con="0";
                }
                else if(checkedId==R.id.data){
                    url=url_data;
                    flag="11";
                    con="0";
                }
                else{

                    url=url3;
                    flag="2";
                    con="0";
                }
            }
        });


        // Closes without sending a request; url, flag and con keep whatever the radio buttons last
        // set.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }

        });


        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Check if Internet present
                if (cd.isConnectingToInternet()) {

                    // The task reads from_date/to_date, not from_dt/to_dt, so these copies fix the
                    // range that is sent even if the picker changes later.
                    from_date=from_dt;
                    to_date=to_dt;

                    // doInBackground builds its body from the fields url, con, from_date and
                    // to_date, so these must be set before execute.
                    new OutwardSync().execute(url);
                    // The dialog closes right away; the progress dialog and the result handling
                    // belong to OutwardSync.
                    dialog.dismiss();

                } else {

                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();

    }


    /**
     * Shows a blocking progress dialog, builds the request body and calls OutwardSyncJSON in the
     * background, then routes the returned map on the main thread. The map is expected to hold
     * "Status", the name of an APIResponse constant, and "Result", the response body.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {

        private ProgressDialog prgDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the screen stays blocked until onPostExecute dismisses it.
            prgDialog = new ProgressDialog(getContext(),R.style.CustomDialog);
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... voids) {

            JsonParser jsonParser = new JsonParser(getContext());

            loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            String tempUserName = loginPreferences.getString("username", "");

            // The body carries the date range, user_id, the country value from con, the stored
            // token and the device id from GeneralFunctions.
            JSONObject jsons = new JSONObject();
            try {
                jsons.put("from", from_date);
                jsons.put("to", to_date);
                jsons.put("user_id", user_id);
                jsons.put("country", con);
                // The token is read at request time, so a token stored after the view was created
                // is still used.
                jsons.put("access_token", sharedPreferences.getString("token",""));
                jsons.put("device_id",gnfn.getDeviceID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Logs the endpoint under the tag "url" at error level.
            Log.e("url",""+url);
            return jsonParser.OutwardSyncJSON(url,jsons);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> stringStringHashMap) {
            super.onPostExecute(stringStringHashMap);
            prgDialog.dismiss();
            Log.e("result",""+stringStringHashMap);
            // A null map means OutwardSyncJSON produced no result, and a generic toast is shown.
            if(stringStringHashMap!=null) {

                String set_status = stringStringHashMap.get("Status");
                String outward_result = stringStringHashMap.get("Result");
                // valueOf throws IllegalArgumentException if the status text matches no
                // APIResponse constant name.
                switch (APIResponse.valueOf(set_status)) {

                    case HTTP_OK:

                        try {

                            // The body must be JSON with a "status" string and a "details" array;
                            // if either is missing, the JSONException is caught below and nothing
                            // is shown.
                            jsonResult = new JSONObject(outward_result);

                            st = jsonResult.getString("status");
                            message = jsonResult.getString("status");
                            data = jsonResult.getJSONArray("details");
                            // Empty details is checked before status, so an empty list shows "No
                            // Data Found." whatever the status is; a non-empty list whose status
                            // is not "success" shows nothing.
                            if (data.length() == 0) {
                                Toast.makeText(getContext(), "No Data Found.", Toast.LENGTH_SHORT).show();
                            } else if (st.matches("success")) {

                                // Flag "6" gets its own result fragment.
                                if(flag.matches("6"))
                                {
                                    fragment = new ksebHistoryFragment();
                                    Bundle bundle= new Bundle();
                                    // The raw response string is passed on, so the result fragment
                                    // parses it again; the flag and the range go with it.
                                    bundle.putString("param1",outward_result);
                                    bundle.putString("param2",flag);
                                    bundle.putString("from_date",from_date);
                                    bundle.putString("to_date",to_date);
                                    fragment.setArguments(bundle);
                                    FragmentManager fm = getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.hide(Recharge_filterFragment.this);
                                    ft.add(R.id.content_navigation_home, fragment).addToBackStack(null);
                                    ((NavigationHome) getActivity()).setCount_back(0);
                                    ft.commit();
                                }
                                else if(flag.matches("10") || flag.matches("9") || flag.matches("8") ||flag.matches("7") || flag.matches("11")){
                                    fragment = new CardsHistoryFragment();
                                    Bundle bundle= new Bundle();
                                    bundle.putString("param1",outward_result);
                                    bundle.putString("param2",flag);
                                    bundle.putString("from_date",from_date);
                                    bundle.putString("to_date",to_date);
                                    fragment.setArguments(bundle);
                                    FragmentManager fm = getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.hide(Recharge_filterFragment.this);
                                    ft.add(R.id.content_navigation_home, fragment).addToBackStack(null);
                                    ((NavigationHome) getActivity()).setCount_back(0);
                                    ft.commit();
                                }
                                else {
                                    // The remaining flags, "0", "1", "2", "3" and "5", open
                                    // Recharge_historyFragment.
                                    fragment = new Recharge_historyFragment();
                                    Bundle bundle= new Bundle();
                                    bundle.putString("param1",outward_result);
                                    bundle.putString("param2",flag);
                                    bundle.putString("from_date",from_date);
                                    bundle.putString("to_date",to_date);
                                    fragment.setArguments(bundle);
                                    FragmentManager fm = getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.hide(Recharge_filterFragment.this);
                                    ft.add(R.id.content_navigation_home, fragment).addToBackStack(null);
                                    ((NavigationHome) getActivity()).setCount_back(0);
                                    ft.commit();
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    // Any status other than HTTP_OK shows the Result text as it is.
                    default:
                        Toast.makeText(getContext(),outward_result, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            else {
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
