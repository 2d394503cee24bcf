/*
 * Lets the user pick a from/to date range with one shared date picker, posts that range to a
 * remote history endpoint, and on a successful reply replaces the current content with
 * ksebHistoryFragment, which receives the raw response. onCreateView reads login values from
 * shared preferences, seeds both range ends to today and wires six day/month/year labels. The cal
 * flag records which label group opened the dialog, so onDateSet knows which end to update. The
 * report button copies from_dt/to_dt into from_date/to_date before starting OutwardSync, whose
 * background step reads those fields and url, so the copy has to come first.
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

public class KsebFilterFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Bundle keys for newInstance; ARG_PARAM1 is also reused as the key under which the raw
     * response string is handed to the history fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    JSONObject user_data;
    String data_main;
    private String username_shared,password_shared,product_name;
    String user_id,st;


    private OnFragmentInteractionListener mListener;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    GeneralFunctions gnfn;
    Button rprt;
    String message;
    EditText date_picker,date_picker2;
    TextView from_dd,from_mm,from_yy,to_dd,to_mm,to_yy;
    /**
     * cal starts as "1", so the picker targets the from date until a to label is tapped; from_dt
     * and to_dt hold the live selection as year-month-day without zero padding, while from_date
     * and to_date are the snapshot actually sent.
     */
    String set_date,from_dt,to_dt,date,cal= "1",from_date,to_date;
    ConnectionDetector cd;
    String url;
    JSONObject jsonResult;
    JSONArray data;
    ImageButton cal1,cal2;
    Spinner spnr;
    String selected1;
    /**
     * These are captured once when the fragment object is built; Calendar.MONTH is zero-based, so
     * starthMonth runs 0 to 11 and every display or string form adds one.
     */
    Calendar c = Calendar.getInstance();
    int startYear = c.get(Calendar.YEAR);
    int starthMonth = c.get(Calendar.MONTH);
    int startDay = c.get(Calendar.DAY_OF_MONTH);
    int startYear2 = c.get(Calendar.YEAR);
    int starthMonth2 = c.get(Calendar.MONTH)+1;
    int startDay2 = c.get(Calendar.DAY_OF_MONTH);
    Fragment fragment = null;

    public KsebFilterFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment KsebFilterFragment.
     */
    public static KsebFilterFragment newInstance(String param1, String param2) {
        KsebFilterFragment fragment = new KsebFilterFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_kseb_filter, container, false);


        // user_id is read here and later placed in the request body; the access token is instead
        // read at request time in doInBackground.
        sharedPreferences= getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        username_shared=sharedPreferences.getString("USERNAME",null);
        user_id=sharedPreferences.getString("user_id",null);
        password_shared=sharedPreferences.getString("PASSWORD",null);
        product_name=sharedPreferences.getString("BPNAME",null);
        cd = new ConnectionDetector(getContext());
        gnfn=new GeneralFunctions(getContext());

        // Example: year Y, month index 2 and day 5 give "Y-3-5", with no zero padding, and both
        // range ends start with this value.
        set_date=startYear+"-"+(starthMonth+1)+"-"+startDay;
        from_dt=set_date;
        to_dt=set_date;

        from_dd=(TextView)view.findViewById(R.id.f_d);
        from_mm=(TextView)view.findViewById(R.id.f_m);
        from_yy=(TextView)view.findViewById(R.id.f_y);
        to_dd=(TextView) view.findViewById(R.id.t_d);
        to_mm=(TextView) view.findViewById(R.id.t_m);
        to_yy=(TextView)view.findViewById(R.id.t_y);
        from_dd.setText(""+startDay);
        from_mm.setText(""+(starthMonth+1));
        from_yy.setText(""+startYear);

        rprt=(Button)view.findViewById(R.id.getreport);

        // Pressing the report button only starts a request when isConnectingToInternet returns
        // true; otherwise a toast is shown and nothing else changes.
        rprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if(cd.isConnectingToInternet())
            {

                // Snapshot the range into the fields the background task reads, so a date change
                // made while the request runs cannot alter the body being built.
                from_date = from_dt;
                to_date = to_dt;
                url = "https://billing-service.example/Hipay_api/electricity_history";

                new OutwardSync().execute(url);

            }
            else
            {
                Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
            }
            }
        });

        // One dialog instance serves all six labels, and it opens on today's date; the listeners
        // below differ only in which value of cal they set before showing it.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),this,startYear,starthMonth,startDay);


        // Each from label sets cal to "1" before showing the dialog, so the next onDateSet writes
        // the from end.
        from_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cal="1";
                datePickerDialog.show();
            }
        });

        from_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cal="1";
                datePickerDialog.show();
            }
        });

        from_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cal="1";
                datePickerDialog.show();
            }
        });

        // Each to label sets cal to "2", sending the next picked date to the to end.
        to_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cal="2";
                datePickerDialog.show();
            }
        });

        to_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cal="2";
                datePickerDialog.show();
            }
        });

        to_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cal="2";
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
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {


        // DatePicker reports a zero-based month, so one is added to match the format built in
        // onCreateView.
        date= String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth);

        // matches is a whole-string regex test, so only exactly "1" updates the from end; any
        // other value, in practice "2", updates the to end.
        if(cal.matches("1")){
            from_dt= date;
            from_dd.setText(""+dayOfMonth);
            from_mm.setText(""+(month + 1));
            from_yy.setText(""+year);

        }
        else
        {
            to_dt= date;
            to_dd.setText(""+dayOfMonth);
            to_mm.setText(""+(month + 1));
            to_yy.setText(""+year);
        }

    }

    /**
     * Runs the history request off the main thread; the result map is read back through its
     * "Status" and "Result" keys in onPostExecute.
     */
    private class OutwardSync extends AsyncTask<Object,Object,HashMap<String,String>> {
        /**
         * The dialog is built from getContext() when the task object is created, so the task has
         * to be constructed while the fragment is attached.
         */
        private ProgressDialog prgDialog = new ProgressDialog(getContext(),R.style.CustomDialog);





        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Making the dialog non-cancelable blocks further taps, including a second report
            // press, until onPostExecute dismisses it.
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected HashMap<String,String> doInBackground(Object... params) {
            JsonParser jsonParser = new JsonParser(getContext());
            // If a put throws, the exception is only printed and the partly filled body is still
            // sent; a missing token is sent as an empty string.
            JSONObject post = new JSONObject();

            try {


                post.put("from",from_date);
                post.put("to",to_date);
                post.put("user_id",user_id);
                post.put("access_token", sharedPreferences.getString("token", ""));
                post.put("device_id",gnfn.getDeviceID());


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonParser.OutwardSyncJSON(url,post);

        }
        @Override
        protected void onPostExecute(HashMap<String,String> resultJSON) {
            super.onPostExecute(resultJSON);
            // getContext and getFragmentManager below need an attached fragment, so a detached
            // fragment returns before doing anything else.
            if (!isAdded()) return;

            // Unless the user has left, the dialog is dismissed before any branch so it closes on
            // every outcome.
            prgDialog.dismiss();
            // Committing a fragment transaction after the state has been saved throws
            // IllegalStateException, so the reply is dropped in that case.
            if (isStateSaved()) return;

            if(resultJSON!=null){

                String status = resultJSON.get("Status"), result = resultJSON.get("Result");

                // The Status string must exactly match an APIResponse constant name, otherwise
                // valueOf throws.
                APIResponse statusEnum = APIResponse.valueOf(status);
                Log.e("resp",""+statusEnum);
                switch (statusEnum) {
                    case HTTP_OK:
                        try {
                            // Resetting st first means a parse failure before "status" is read
                            // leaves an empty string, and the success check below then falls
                            // through to the "No Data Found" toast.
                            st = "";
                            jsonResult = new JSONObject(result);
                            Log.e("respose", "" + jsonResult);

                            st = jsonResult.getString("status");
                            message = jsonResult.getString("status");
                            data = jsonResult.getJSONArray("records");

                            // An empty records array only shows a toast; if the status is
                            // "success", navigation to the history fragment still happens below.
                            if(data.length()==0)
                            {
                                Toast.makeText(getContext(),"No Data Found.",Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // On success the history fragment receives the unparsed result string plus
                        // both range ends.
                        if(st.matches("success"))
                        {


                            fragment = new ksebHistoryFragment();


                            Bundle bundle = new Bundle();

                            bundle.putString(ARG_PARAM1, result);
                            bundle.putString("from_date", from_date);
                            bundle.putString("to_date", to_date);

                            fragment.setArguments(bundle);



                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // The transaction is not added to the back stack, so Back does not
                            // bring this filter screen back.
                            fragmentTransaction.replace(R.id.content_navigation_home, fragment);
                            fragmentTransaction.commit();
                        }
                        else
                        {
                            Toast.makeText(getContext(),"No Data Found",Toast.LENGTH_SHORT).show();
                        }

                        break;

                    // For any status other than HTTP_OK, the Result text from the map is shown
                    // directly as the toast.
                    default:
                        Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                        break;

                }
            } else {
                // A null map means no status was produced at all, so a generic retry message is
                // shown.
                Toast.makeText(getContext(),"An error occured please try again .",Toast.LENGTH_SHORT).show();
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
