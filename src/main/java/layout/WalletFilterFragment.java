/*
 * Lets the user pick a from date and a to date, then posts them with the stored user id, access
 * token and device id to fetch wallet records. On success it opens WalletHistoryFragment with the
 * raw response. Both dates start as the fragment's creation day in unpadded year-month-day form.
 * One DatePickerDialog serves both sides, with cal holding "1" or "2" so onDateSet knows which
 * side to update. OutwardSync runs the request off the main thread and reads the from_date,
 * to_date and url fields that the report click sets. The picked dates survive recreation through
 * onSaveInstanceState and onActivityCreated.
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

public class WalletFilterFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Created when the instance is built, so every start field below holds that moment's date, not
     * the date when the view is shown.
     */
    Calendar c = Calendar.getInstance();
    EditText date_picker,date_picker2;
    String date,cal;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String product_name, password_shared, username_shared;

    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView from_dd,from_mm,from_yy,to_dd,to_mm,to_yy;
    int startYear=c.get(Calendar.YEAR);
    /**
     * Calendar.MONTH is zero-based, so each use of starthMonth as a display value adds 1.
     * starthMonth2 already holds the one-based month.
     */
    int starthMonth=c.get(Calendar.MONTH);
    int startDay=c.get(Calendar.DAY_OF_MONTH);

    int startYear2=c.get(Calendar.YEAR);
    int starthMonth2=c.get(Calendar.MONTH)+1;
    int startDay2=c.get(Calendar.DAY_OF_MONTH);
    Spinner spnr;
    Button rprt;
    String url,user_id,set_date,from_date,to_date;
    View rootview;
    ConnectionDetector cd;
    Fragment fragment = null;
    JSONArray data;
    GeneralFunctions gnfn;
    String from_dt,to_dt,selected1;
    JSONObject jsonResult;
    String st,message,data_main,fd,fm,fy,td,tm,ty;
    ImageButton cal1,cal2;




    private String mParam1;
    private String mParam2;
    JSONObject user_data;

    public WalletFilterFragment() {
        // Defaults to the from side, so a date set before any tap updates the from fields.
        cal="1";
    }



    public static WalletFilterFragment newInstance(String param1, String param2) {
        WalletFilterFragment fragment = new WalletFilterFragment();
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
        // The view is inflated only once per instance and reused afterwards. The steps below still
        // reset both dates and all six texts to the start date on every call.
        if (rootview == null) {
            // Inflate the layout for this fragment
            rootview = inflater.inflate(R.layout.fragment_wallet_filter, container, false);

        }

        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        username_shared = sharedPreferences.getString("USERNAME", null);
        // The stored user id is sent with every report request.
        user_id = sharedPreferences.getString("user_id", null);
        password_shared = sharedPreferences.getString("PASSWORD", null);
        product_name = sharedPreferences.getString("BPNAME", null);
        cd = new ConnectionDetector(getContext());
        gnfn=new GeneralFunctions(getContext());
        // Months are unpadded. For example, with starthMonth 2 and startDay 5, the text is
        // year-3-5.
        set_date=String.valueOf(startYear)+"-"+String.valueOf(starthMonth+1)+"-"+String.valueOf(startDay);
        from_dt=set_date;
        to_dt=set_date;
        from_dd=(TextView) rootview.findViewById(R.id.f_d);
        from_mm=(TextView) rootview.findViewById(R.id.f_m);
        from_yy=(TextView) rootview.findViewById(R.id.f_y);
        to_dd=(TextView) rootview.findViewById(R.id.t_d);
        to_mm=(TextView) rootview.findViewById(R.id.t_m);
        to_yy=(TextView) rootview.findViewById(R.id.t_y);
        from_dd.setText(String.valueOf(startDay));
        from_mm.setText(String.valueOf(starthMonth+1));
        from_yy.setText(String.valueOf(startYear));

        to_dd.setText(String.valueOf(startDay));
        to_mm.setText(String.valueOf(starthMonth+1));
        to_yy.setText(String.valueOf(startYear));

        rprt=(Button) rootview.findViewById(R.id.getreport);


        rprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet() == true) {
                    // These are copied at click time because doInBackground reads from_date,
                    // to_date and url from the fields. The string given to execute is not read by
                    // doInBackground.
                    from_date=from_dt;
                    to_date=to_dt;
                    url="https://api.example/api/wallet_history";
                    new OutwardSync().execute(url);
                    System.out.println(url);
                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A single dialog, opened at the start date, is shared by the six date texts. Each click
        // listener sets cal before showing it, so the picked date lands on the side that was
        // tapped.
        final DatePickerDialog datePickerDialog=new DatePickerDialog(getContext(),this,startYear,starthMonth,startDay);

        from_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" sends the next picked date to the from side.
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
                // "2" sends the next picked date to the to side.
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

        return rootview;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker reports a zero-based month. For example, month 0 and day 9 become year-1-9
        // after the increment.
        month += 1;
        date = String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(dayOfMonth);
        // matches() needs the whole string to be "1"; any other value of cal updates the to side.
        if(cal.matches("1")){
            from_dt=date;
            fd=String.valueOf(dayOfMonth);
            fm=String.valueOf(month);
            fy=String.valueOf(year);
            from_dd.setText(String.valueOf(dayOfMonth));
            from_mm.setText(String.valueOf(month));
            from_yy.setText(String.valueOf(year));
        }
        else
        {
            to_dt=date;
            td=String.valueOf(dayOfMonth);
            tm=String.valueOf(month);
            ty=String.valueOf(year);
            to_dd.setText(String.valueOf(dayOfMonth));
            to_mm.setText(String.valueOf(month));
            to_yy.setText(String.valueOf(year));
        }
    }

    /**
     * Saves from_dt and to_dt, which the report posts, and the day/month/year texts. A side the
     * user never picked saves null texts.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("from_dt", from_dt);
        outState.putString("to_dt", to_dt);
        outState.putString("fd", fd);
        outState.putString("fm", fm);
        outState.putString("fy", fy);
        outState.putString("td", td);
        outState.putString("tm", tm);
        outState.putString("ty", ty);
    }

    /**
     * Runs after onCreateView, so the text views already exist here. Bundle.getString returns the
     * default for a missing or null value, so a side that was never picked keeps the date that
     * onCreateView shows.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null)
        {
            from_dt = savedInstanceState.getString("from_dt", from_dt);
            to_dt = savedInstanceState.getString("to_dt", to_dt);
            fd = savedInstanceState.getString("fd", from_dd.getText().toString());
            fm = savedInstanceState.getString("fm", from_mm.getText().toString());
            fy = savedInstanceState.getString("fy", from_yy.getText().toString());
            td = savedInstanceState.getString("td", to_dd.getText().toString());
            tm = savedInstanceState.getString("tm", to_mm.getText().toString());
            ty = savedInstanceState.getString("ty", to_yy.getText().toString());
            from_dd.setText(fd);
            from_mm.setText(fm);
            from_yy.setText(fy);
            to_dd.setText(td);
            to_mm.setText(tm);
            to_yy.setText(ty);
        }
    }

    /**
     * Runs the report request on a background thread. The dialog is created in the constructor
     * from getContext, so the task must be built while the fragment is attached. It is shown
     * before the request starts and dismissed after the reply if the fragment is still added.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog;

        public OutwardSync() {
            prgDialog = new ProgressDialog(getContext(), R.style.CustomDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();

        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {
            // Builds the JSON body. If a put throws, the exception is printed and the partly
            // filled body is still sent.
            JsonParser jsonParser = new JsonParser(getContext());

            JSONObject post_data = new JSONObject();
            try {
                post_data.put("from", from_date);
                post_data.put("to", to_date);
                post_data.put("user_id", user_id);
                post_data.put("access_token", sharedPreferences.getString("token", ""));
                post_data.put("device_id", gnfn.getDeviceID());
                // only the field names are logged, the access token stays out of the log
                Log.e("postdata",""+post_data.names());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("postdata",""+post_data.names());
            // The returned map carries "Status" and "Result" entries, which onPostExecute reads.
            return jsonParser.OutwardSyncJSON(url,post_data);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            // A detached fragment has no context for toasts or a fragment manager, so the UI work
            // is skipped.
            if (!isAdded()) return;
            prgDialog.dismiss();
            // Committing a transaction after state has been saved throws IllegalStateException, so
            // the result is dropped once isStateSaved is true.
            if (isStateSaved()) return;
            Log.e("result",""+result);

            if (result != null) {
                final String resp = result.get("Status");
                String responsestr =result.get("Result");

                // valueOf needs resp to match a constant name of APIResponse exactly.
                APIResponse status = APIResponse.valueOf(resp);
                Log.e("resp", "" + status);
                switch (status) {
                    case HTTP_OK:

                        try {
                            // Reset first, so a parse failure leaves st empty and falls through to
                            // the "No Data Found" toast.
                            st = "";
                            jsonResult=new JSONObject(responsestr);
                            Log.e("respose",""+jsonResult);
                            st=jsonResult.getString("status");
                            message=jsonResult.getString("status");
                            data=jsonResult.getJSONArray("records");
                            // An empty records array shows a toast, but navigation still happens
                            // below if status is "success".
                            if(data.length()==0)
                            {
                                Toast.makeText(getContext(),"No Data Found.",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Case-sensitive whole-string match against "success".
                        if(st.matches("success"))
                        {
                            // Hands the raw response string and both dates to the history screen.
                            // hide plus add keeps this fragment and its view alive underneath, and
                            // addToBackStack lets the back key reveal it again with its dates
                            // intact.
                            fragment = new WalletHistoryFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("param1", responsestr);
                            bundle.putString("from_date", from_date);
                            bundle.putString("to_date", to_date);
                            fragment.setArguments(bundle);
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.hide(WalletFilterFragment.this);
                            fragmentTransaction.add(R.id.content_navigation_home, fragment).addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                        else
                        {
                            Toast.makeText(getContext(),"No Data Found",Toast.LENGTH_SHORT).show();
                        }

                        break;
                    default:
                        // Any other status shows the raw Result text as the toast.
                        Toast.makeText(getContext(),responsestr,Toast.LENGTH_SHORT).show();

                }
            } else {
                // A null map from OutwardSyncJSON gets a generic retry message.
                Toast.makeText(getContext(),"An error occured please try again .",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Callback contract for a host that wants to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);



    }
}
