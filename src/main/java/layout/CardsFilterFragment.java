/*
 * Lets the user pick a from and to date and requests a data cards report for that range, then
 * shows the result in CardsHistoryFragment. Both ends default to today, and tapping any day, month
 * or year label opens one shared date picker. The cal flag records which end the pick belongs to,
 * and onDateSet writes the picked date into from_dt or to_dt and into the labels. The report
 * button copies those dates into from_date and to_date, sets url and flag, and starts OutwardSync.
 * That task posts the range with the stored user id, token and device id, and on success replaces
 * the content area with the history fragment.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * Implements OnDateSetListener itself, so the one dialog built in onCreateView calls back into
 * onDateSet for both the from and the to date.
 */
public class CardsFilterFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * These keys also carry the raw response and the flag into CardsHistoryFragment's arguments in
     * onPostExecute.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    Button rprt;
    TextView from_dd, from_mm, from_yy, to_dd, to_mm, to_yy;

    String flag;
    EditText date_picker, date_picker2;

    ImageButton cal1, cal2;
    private String mParam1;
    private String mParam2;


    /**
     * from_date and to_date are copies of from_dt and to_dt taken when the report button is
     * pressed; the background request and the history arguments read these copies.
     */
    String from_date, to_date, set_date;
    /**
     * The calendar is read once, when the fragment instance is built, so "today" here means the
     * day the instance was created; starthMonth is zero-based as Calendar returns it.
     */
    Calendar c = Calendar.getInstance();
    int startYear = c.get(Calendar.YEAR);
    int starthMonth = c.get(Calendar.MONTH);
    int startDay = c.get(Calendar.DAY_OF_MONTH);

    int startYear2 = c.get(Calendar.YEAR);
    /**
     * Unlike starthMonth, this month value is already shifted to one-based.
     */
    int starthMonth2 = c.get(Calendar.MONTH) + 1;
    int startDay2 = c.get(Calendar.DAY_OF_MONTH);

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private SharedPreferences loginPreferences;
    private String username_shared;
    private String password_shared;
    private String product_name;
    private RadioGroup radioGroup;
    Integer selected_radio_button;
    String user_id;
    String url, url1, url2, url3, url4, url_kseb;
    /**
     * Picker target: "1" sends the next picked date to the from fields, any other value to the to
     * fields.
     */
    String cal = "1";
    String date, st, message;
    String selected1;
    ConnectionDetector cd;
    JSONArray data;
    JSONObject jsonResult, user_data;
    GeneralFunctions gnfn;
    String data_main;
    Spinner spnr;

    private OnFragmentInteractionListener mListener;
    Fragment fragment = null;

    public CardsFilterFragment() {
        // Required empty public constructor
    }


    public static CardsFilterFragment newInstance(String param1, String param2) {
        CardsFilterFragment fragment = new CardsFilterFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cards_filter, container, false);
        DatePickerDialog datePickerDialog;
        // Session values come from the app preference file; user_id is sent with each report
        // request.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        username_shared = sharedPreferences.getString("USERNAME", null);

        password_shared = sharedPreferences.getString("PASSWORD", null);
        product_name = sharedPreferences.getString("BPNAME", null);
        user_id = sharedPreferences.getString("user_id", null);

        url1 = "https://recharge-portal.example/Hipay_api/getIndianRechargeHistory";
        url2 = "https://recharge-portal.example/Hipay_api/getInternationalRechargeHistory";
        url3 = "https://recharge-portal.example/Hipay_api/getDthHistory";
        url4 = "https://recharge-portal.example/Hipay_api/landline_history";
        url_kseb = "https://recharge-portal.example/Hipay_api/electricity_history";
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());

        // Dates are built as year-month-day with no zero padding and the month shifted from
        // Calendar's zero base; for month index 2 and day 5 the string ends in "-3-5".
        String today = String.valueOf(startYear)+"-"+String.valueOf(starthMonth+1)+"-"+String.valueOf(startDay);
        set_date = today;
        from_dt =  today;
        to_dt =  today;
        from_dd = (TextView) view.findViewById(R.id.f_d);
        from_mm = (TextView) view.findViewById(R.id.f_m);
        from_yy = (TextView) view.findViewById(R.id.f_y);
        to_dd   = (TextView) view.findViewById(R.id.t_d);
        to_mm   = (TextView) view.findViewById(R.id.t_m);
        to_yy   = (TextView) view.findViewById(R.id.t_y);

        from_dd.setText(String.valueOf(startDay));
        from_mm.setText(String.valueOf(starthMonth+1));
        from_yy.setText(String.valueOf(startYear));

        to_dd.setText(String.valueOf(startDay));
        to_mm.setText(String.valueOf(starthMonth+1));
        to_yy.setText(String.valueOf(startYear));

        rprt = (Button) view.findViewById(R.id.getreport);



        rprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are taken at click time, so a pick made while the request runs does
                // not change what is sent or passed on.
                from_date = from_dt;
                to_date = to_dt;

                // Offline taps only show a toast and start no request.
                if (cd.isConnectingToInternet()) {
                    url = "https://recharge-portal.example/Hipay_api/datacards_report";
                    // the data cards report's flag, as Recharge_filterFragment sends it with this URL
                    flag = "11";
                    // url and flag must be set before execute, because doInBackground reads url
                    // and onPostExecute reads flag from these fields.
                    new OutwardSync().execute(url);
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

         // One dialog serves both ends of the range; each label's listener sets cal before showing
         // it.
         datePickerDialog = new DatePickerDialog(getContext(), this, startYear, starthMonth, startDay);

        from_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three from labels all set "1", so any of them edits the start date.
                cal="1";
                datePickerDialog.show();
            }
        });
        from_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal="1";
                datePickerDialog.show();
            }
        });
        from_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal="1";
                datePickerDialog.show();
            }
        });
        to_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three to labels all set "2", so any of them edits the end date.
                cal="2";
                datePickerDialog.show();
            }
        });
        to_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal="2";
                datePickerDialog.show();
            }
        });
        to_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal="2";
                datePickerDialog.show();
            }
        });
        return  view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Currently selected dates, set to today in onCreateView and replaced by onDateSet.
     */
    String from_dt, to_dt;


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Same format as the default in onCreateView; month is zero-based from the picker, so
        // month 11 becomes "12".
        date = String.valueOf(year)+"-"+String.valueOf(month+1)+"-"+String.valueOf(dayOfMonth);

        // Only "1" selects the start date; everything else updates the end date.
        if (cal.matches("1")){
            from_dt=date;
            from_dd.setText(String.valueOf(dayOfMonth));
            from_mm.setText(String.valueOf(month+1));
            from_yy.setText(String.valueOf(year));
        }else{
            to_dt=date;
            to_dd.setText(String.valueOf(dayOfMonth));
            to_mm.setText(String.valueOf(month+1));
            to_yy.setText(String.valueOf(year));
        }

    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }


    /**
     * Runs the report request off the main thread, showing a blocking progress dialog until the
     * reply is handled.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog;

        public OutwardSync() {
            // Built in the constructor, which runs on the main thread from the click handler,
            // using the fragment's current context.
            prgDialog = new ProgressDialog(getContext(), R.style.CustomDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Please wait...");
            // Not cancelable, so the back key cannot close the dialog while the request is in
            // flight.
            prgDialog.setCancelable(false);
            prgDialog.show();
        }


        @Override
        protected HashMap<String, String> doInBackground(Object... arg0) {
            JsonParser jsonParser = new JsonParser(getContext());
            loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            String  username = loginPreferences.getString("username", "");

            // Request body: the date range, user id, stored token (empty string if none) and the
            // device id.
            JSONObject data = new JSONObject();
            try {
                data.put("from", from_date);
                data.put("to", to_date);
                data.put("user_id", user_id);
                data.put("access_token",sharedPreferences.getString("token",""));
                data.put("device_id", gnfn.getDeviceID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("url", "" + url);
            // The returned map is read in onPostExecute by its "Status" and "Result" keys.
            return jsonParser.OutwardSyncJSON(url,data);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            // If the fragment is no longer attached it has no context, so the task stops before
            // touching the dialog or showing toasts.
            if (!isAdded()) return;
            prgDialog.dismiss();
            // The dialog is dismissed first; after state is saved, committing the fragment
            // transaction below would throw, so the result is dropped.
            if (isStateSaved()) return;
            Log.e("result", "" + result);
            if (result != null) {
                String status = result.get("Status");
                String resultData = result.get("Result");

                // valueOf turns the status text into an APIResponse constant; only HTTP_OK goes on
                // to parse the body.
                if (APIResponse.valueOf(status) == APIResponse.HTTP_OK) {
                    try {
                        // st is cleared first so that if reading "status" fails, the check below
                        // sees "" and shows "No Data Found" instead of navigating.
                        st = "";
                        jsonResult = new JSONObject(resultData);
                        st = jsonResult.getString("status");
                        message = jsonResult.getString("status");

                        // An empty details array shows a toast, but a "success" status still opens
                        // the history screen with the empty list.
                        data = jsonResult.getJSONArray("details");
                        if (data.length()==0){
                            Toast.makeText(getContext(), "No Data Found.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (st.matches("success")) {

                        fragment = new CardsHistoryFragment();
                        Bundle args = new Bundle();

                        // The full response text is passed on unparsed, together with the flag and
                        // the date range used.
                        args.putString(ARG_PARAM1, resultData);
                        args.putString(ARG_PARAM2, flag);
                        args.putString("from_date", from_date);
                        args.putString("to_date", to_date);
                        fragment.setArguments(args);
                        FragmentManager manager = getFragmentManager();
                        FragmentTransaction ft = manager.beginTransaction();
                        // Replace plus back stack, so back returns to this filter screen; the
                        // activity's back counter is reset before commit.
                        ft.replace(R.id.content_navigation_home, fragment).addToBackStack(null);
                        ((NavigationHome) getActivity()).setCount_back(0);
                        ft.commit();
                    } else {
                        Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-OK status the result text is shown to the user as the message.
                    Toast.makeText(getContext(), resultData, Toast.LENGTH_SHORT).show();

                }
            } else {

                // A null map from the parser is reported as a generic error.
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();

            }

        }
    }
}
