/*
 * Lets the user pick a start and end date and fetches transfer history records for that range.
 * onCreateView sets both ends to today and shows each as day, month and year text views. Tapping
 * any of these opens one shared DatePickerDialog, and the cal flag tells onDateSet which end to
 * update. The report button, when online, copies the chosen range into from_date/to_date and runs
 * OutwardSync. That task posts the range with the user id, token and device id through JsonParser.
 * On a "success" status it hides this fragment and adds transactionhist on the back stack, passing
 * it the raw reply.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.R;

import helper.ConnectionDetector;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFilterFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    Fragment fragment=null;
    JSONObject jsonResult;
    JSONArray data;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * from_dt and to_dt track the picker. from_date and to_date are the copies sent to the server,
     * taken when the report button is pressed.
     */
    String set_date,to_date,from_date;
    ImageButton cal1,cal2;
    Button rprt;
    Spinner spnr;
    String date;
    String url;
    String message;
    String selected1;
    String user_id;
    private String username_shared,password_shared,product_name;
    ConnectionDetector cd;
    GeneralFunctions gnfn;
    String data_main;
    String st;

    TextView from_dd,from_mm,from_yy,to_dd,to_mm,to_yy;

    String to_dt, from_dt;
    JSONObject user_data;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    // getting current date
    Calendar calendar = Calendar.getInstance();
    /**
     * Calendar.MONTH is zero-based, so every place that shows or formats starthMonth adds 1.
     */
    int startYear = calendar.get(Calendar.YEAR);
    int starthMonth = calendar.get(Calendar.MONTH);
    int startDay = calendar.get(Calendar.DAY_OF_MONTH);

   int startYear2 = calendar.get(Calendar.YEAR);
    /**
     * Unlike starthMonth, this value already has the 1 added.
     */
    int starthMonth2 = calendar.get(Calendar.MONTH) + 1;
    int startDay2 = calendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Chooses which end of the range the shared picker edits: "1" means the start date, and any
     * other value means the end date.
     */
    String cal = "1";

    EditText date_picker,date_picker2;

    public HistoryFilterFragment() {

        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HistoryFilterFragment.
     */
    public static HistoryFilterFragment newInstance(String param1, String param2) {
        HistoryFilterFragment fragment = new HistoryFilterFragment();
        Bundle args = new Bundle();
        // The ARG_PARAM1 key is also used to pass the server reply on to transactionhist.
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
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_history_filter, container, false);

        // user_id defaults to null when it is not stored.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        username_shared = sharedPreferences.getString("USERNAME", null);
        user_id = sharedPreferences.getString("user_id", null);
        password_shared = sharedPreferences.getString("PASSWORD", null);
        product_name = sharedPreferences.getString("BPNAME", null);

        cd = new ConnectionDetector(getContext());
        gnfn=new GeneralFunctions(getContext());
        // The month is written one-based and the values are not zero-padded, so month index 2 and
        // day 7 become "...-3-7" in the year-month-day string.
        String today = "" + startYear + "-" + (starthMonth + 1) + "-" + startDay;
        set_date=today;
        from_dt=today;
        to_dt=today;

        from_dd=(TextView)rootView.findViewById(R.id.f_d);
        from_mm=(TextView)rootView.findViewById(R.id.f_m);
        from_yy=(TextView)rootView.findViewById(R.id.f_y);

        to_dd=(TextView)rootView.findViewById(R.id.t_d);
        to_mm=(TextView)rootView.findViewById(R.id.t_m);
        to_yy=(TextView)rootView.findViewById(R.id.t_y);

        from_dd.setText(String.valueOf(startDay));
        from_mm.setText(String.valueOf((starthMonth+1)));
        from_yy.setText(String.valueOf(startYear));

        to_dd.setText(String.valueOf(startDay));
        to_mm.setText(String.valueOf(starthMonth+1));
        to_yy.setText(String.valueOf(startYear));

        rprt=(Button)rootView.findViewById(R.id.getreport);
        rprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range must be copied into from_date/to_date before the task starts, because
                // doInBackground reads those fields and url, not the picker values.
                if (cd.isConnectingToInternet() == true) {
                    from_date = from_dt;
                    to_date = to_dt;

                    url = "https://service.example/api/pin_to_pin_transfer_history";
                    new OutwardSync().execute(url);
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // The dialog is created once, starting at today's date, and shared by all six date views;
        // only cal changes between the start and end pickers.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, startYear, starthMonth, startDay);
        from_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = "1";
                datePickerDialog.show();
            }
        });
        from_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = "1";
                datePickerDialog.show();
            }
        });
        from_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = "1";
                datePickerDialog.show();
            }
        });
        to_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = "2";
                datePickerDialog.show();
            }
        });
        to_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = "2";
                datePickerDialog.show();
            }
        });
        to_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal = "2";
                datePickerDialog.show();
            }
        });

        return rootView;

    }
    /**
     * The uri is forwarded only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, so 1 is added to match the format of the default date
        // strings.
        date = "" + year + "-" + (month + 1) + "-" + dayOfMonth;

        // matches treats "1" as a regular expression that must match the whole string, so only the
        // exact value "1" selects the start date.
        if(cal.matches("1"))
        {
            from_dt =date;
            from_dd.setText(String.valueOf(dayOfMonth));
            from_mm.setText(String.valueOf((month+1)));
            from_yy.setText(String.valueOf(year));
        }
        else
        {
            to_dt =date;
            to_dd.setText(String.valueOf(dayOfMonth));
            to_mm.setText(String.valueOf((month+1)));
            to_yy.setText(String.valueOf(year));
        }
    }

    /**
     * Sends the history request off the UI thread and handles the reply on it. The progress dialog
     * is built when the task is constructed in the click handler, which runs on the UI thread.
     */
    private class OutwardSync extends AsyncTask<Object,Object,HashMap<String,String>>
    {

        private ProgressDialog prgDialog=new ProgressDialog(getContext(),R.style.CustomDialog);


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object...params)
        {

            JsonParser jsonParser=new JsonParser(getContext());
            JSONObject jsonObject=new JSONObject();

            try {

                // With org.json, putting a null value removes the key, so a null user_id leaves
                // "user_id" out of the request.
                jsonObject.put("from",from_date);
                jsonObject.put("to",to_date);
                jsonObject.put("user_id",user_id);

                String token = sharedPreferences.getString("token", "");
                jsonObject.put("access_token",token);
                jsonObject.put("device_id", gnfn.getDeviceID());
            }
            catch(JSONException e)
            {

                e.printStackTrace();
            }

            // The returned map carries the "Status" and "Result" entries that onPostExecute reads.
            return jsonParser.OutwardSyncJSON(url,jsonObject);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (!isAdded()) return;

            prgDialog.dismiss();
            // Committing a fragment transaction after the state is saved throws
            // IllegalStateException, so navigation is skipped in that case.
            if (isStateSaved()) return;

            if(result!=null)
            {
                String statusCode=result.get("Status");
                String resultData =result.get("Result");
                // valueOf needs "Status" to be exactly the name of an APIResponse constant.
                APIResponse status=APIResponse.valueOf(statusCode);
                Log.e("resp",""+status);


                if(status==APIResponse.HTTP_OK)
                {try {
                    st = "";
                    jsonResult = new JSONObject(resultData);

                    Log.e("respose", "" + jsonResult);

                    st = jsonResult.getString("status");
                    message = jsonResult.getString("status");
                    // If "records" is empty, the toast appears but a "success" status still opens
                    // the history screen. If "records" is missing, the exception is thrown after
                    // st is set, so navigation still follows st.
                    data = jsonResult.getJSONArray("records");
                    if(data.length()==0)
                    {
                        Toast.makeText(getContext(),"No Data Found.", Toast.LENGTH_SHORT).show();
                    }

                }
                catch(JSONException e)
                {

                    e.printStackTrace();
                }


                    // st is cleared before the parse, so a reply without a readable "status" shows
                    // "No Data Found" instead of the status of an earlier request.
                    if(st.matches("success"))
                    {
                        fragment = new transactionhist();
                        Bundle data1 = new Bundle();
                        // The raw reply text is passed on, and transactionhist parses it again.
                        data1.putString(ARG_PARAM1, resultData);
                        fragment.setArguments(data1);
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // Hiding this fragment instead of replacing it keeps the chosen dates, so
                        // pressing back pops transactionhist and shows the filter as it was.
                        transaction.hide(HistoryFilterFragment.this);
                        transaction.add(R.id.content_navigation_home, fragment).addToBackStack(null);
                        transaction.commit();
                    }
                    else {
                        Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    }
                }

                else
                {
                    // For any status other than HTTP_OK, the "Result" text is shown to the user as
                    // it is.
                    Toast.makeText(getContext(), resultData, Toast.LENGTH_SHORT).show();
                }
            }

            else {
                // A null result means the parser returned nothing; the user only sees a generic
                // retry message.
                Toast.makeText(getContext(), "An error occured please try again .",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
