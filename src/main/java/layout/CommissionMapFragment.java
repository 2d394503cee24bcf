/*
 * Shows a paged, searchable list of users and lets the user change the commission package each
 * listed user is mapped to. ApiCall posts the offset held in start and appends each returned page
 * of users to planList, keeping the response's commission packages in jsonArray2. onScroll asks
 * for the next page when the last row is visible, and flag blocks a second request while one is
 * running. Tapping a row saves that user's details in fields and fetches their commission gained
 * through CommisionCall, whose success opens showDialogWallet. The dialog fills a spinner from
 * jsonArray2, and accept runs OutwardSync to post the chosen package for the saved user; a
 * successful change, or closing the dialog, clears the list and reloads it from offset 0.
 */
package layout;

import Adapter.EmployeeAdapter;
import Adapter.EmployeeAdapter2;
import Adapter.GeneralFunctions;

import DB.DBHelper;

import Global.GlobalDeclarations;

import Model.EmployeeModel;
import Model.EmployeeModel2;

import Service.APIResponse;
import Service.HTTPCallback;
import Service.HTTPRequest2;
import Service.JsonParser;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.R;
import com.briridex.SessionManager;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CommissionMapFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CommissionMapFragment extends Fragment implements  AbsListView.OnScrollListener{

    /**
     * userId is the logged-in user's id, read from preferences in onCreateView and sent as user_id
     * by both the list request and the commission request.
     */
    String firebaseid,userId,data_main;
    DBHelper dbhelper;
    JSONArray data;
    ConnectionDetector cd;
    String st;
    String url;
    String cal ="1";
    Fragment fragment = null;
    private SharedPreferences sharedPreferences;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    SessionManager sessionManager;

    /**
     * Offset of the next user page sent as "start". onScroll sets it to the row count; it is reset
     * to 0 when the view is made and before a full reload.
     */
    int start=0,end=0;
    /**
     * Set to "1" when a list or commission request is sent and back to "0" when it completes or
     * fails to connect. onScroll starts a new page only while it is "0", so reaching the bottom
     * during a running request does not send the same offset twice.
     */
    String flag="0";

    //popup
    Spinner spinnerPlan;
    /**
     * The spinner's package list and adapter, rebuilt from jsonArray2 each time the dialog opens.
     */
    private EmployeeAdapter2 adapter2;
    private ArrayList<EmployeeModel2> planList2;
    EmployeeModel2 model2;
    ActionBar ab;

    GeneralFunctions gnfn;
    ListView lv;
    /**
     * Holds every page loaded so far. Pages are appended, so it must be cleared before start is
     * reset to 0 and ApiCall reruns, as close and a successful accept both do.
     */
    private ArrayList<EmployeeModel> planList;
    EmployeeModel model;
    private EmployeeAdapter adapter;
    JSONObject jsonObject,jsonResult,ResultData;
    /**
     * jsonArray holds the users of the latest page. jsonArray2 holds the commission packages from
     * the latest successful list response, and the dialog reads them, so at least one page must
     * have loaded before a dialog opens.
     */
    JSONArray jsonArray,jsonArray2;
    EditText inputsearch;
    ProgressDialog progressDialog;
    View rootview;
    Integer selected_radio_button;
    MediaPlayer mp;

    Button rprt;
    TextView text_com;

    /**
     * usr_id, name1, phone, balance and otp_status are set on a row click and carry the chosen
     * user across the asynchronous commission call into the dialog. user_id2 is the package id
     * chosen in the spinner. OutwardSync posts usr_id and user_id2.
     */
    String user_id,user_id2,wallet_request,status_notfy,dscr,message,type,name1,phone,balance,otp_status,str_commision,usr_id;
    String is_read,total_commission,table_id,employee_id;


    /**
     * pos is the row selected after a page is shown. The spinner also writes the chosen package's
     * index into it.
     */
    int count=0,pos=0;
    Double ttl_com=0.0,t_paid=0.0,t_credit=0.0,t_reject=0.0;
    /**
     * When "1", setAdapter keeps the current pos; setAdapter sets it back to "0" after every page.
     */
    String list_flag="0";




    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public CommissionMapFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CommissionMapFragment.
     */
    public static CommissionMapFragment newInstance(String param1, String param2) {
        CommissionMapFragment fragment = new CommissionMapFragment();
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
        rootview = inflater.inflate(R.layout.fragment_commission_map, container, false);


        lv =(ListView) rootview.findViewById(R.id.list);
        inputsearch = (EditText) rootview.findViewById(R.id.srch);
        text_com= (TextView) rootview.findViewById(R.id.text_com);
        // Opens the logged-in user's own commission slab per country.
        text_com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new Commission_slabFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_navigation_home, fragment).addToBackStack("home").commit();
            }
        });
        // A fresh list and offset 0 on each view creation mean that coming back to this fragment
        // loads from the first page instead of appending to rows from an earlier view.
        planList = new ArrayList<EmployeeModel>();
        start = 0;
        planList2 = new ArrayList<EmployeeModel2>();

        sessionManager= new SessionManager(getContext());

        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());

        dbhelper = new DBHelper(getContext());
        firebaseid = dbhelper.getFirebaseID();

        // userId and the token must be read before ApiCall, because the request body is built from
        // them. If no user_id was saved, userId stays null.
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", null);
        ApiCall();



        inputsearch.addTextChangedListener(new TextWatcher() {

            private final int TRIGGER_SERACH = 1;
            private final long SEARCH_TRIGGER_DELAY_IN_MS = 300L;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text

                String text = s.toString();
                // Filters the rows already loaded. Before the first page arrives there is no
                // adapter yet; setAdapter applies the text then.
                if (adapter == null) return;
                adapter.filter(text);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });



            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });

        // Row clicks begin the change-package flow: the commission gained is fetched first, and
        // the dialog opens only once that request succeeds.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                EmployeeModel epay = (EmployeeModel) adapterView.getItemAtPosition(position);

                // The row's values are copied into fields because the dialog is opened later from
                // the commission callback, which is passed only the user id.
                usr_id = epay.getUser();
                name1=epay.getName();
                phone=epay.getPhone();
                balance=epay.getBalance();
                otp_status=epay.getOtp_status();
                CommisionCall(epay.getUser());
            }
        });


        return rootview;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    /**
     * Callback interface for the activity hosting this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }




    /**
     * Requests one page of users at offset start and appends it to planList. The body is built and
     * the request started on the UI thread, and a progress dialog is shown while it runs.
     */
    public void ApiCall(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cd.isConnectingToInternet()){

                    // Set before the request is sent so that scroll events arriving before the
                    // response cannot start another page.
                    flag="1";
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Wait Please.....");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    HashMap<String, String> data = new HashMap<>();


                    data.put("user_id", userId);
                    // start is the offset onScroll set, equal to the number of rows already
                    // loaded. For example, after 15 rows the next request sends "15".
                    data.put("start",String.valueOf(start));
                    data.put("access_token", sharedPreferences.getString("token", ""));
                    data.put("device_id",gnfn.getDeviceID());

                    Log.e("dta",""+data.keySet());




                    new HTTPRequest2(getContext(),data, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                        @Override
                        public void onConnectionFailed() {
                            flag="0";
                        }

                        @Override
                        public void onConnectionStarted() {
                        }

                        @Override
                        public void onCompleted(JSONObject result) {
                            progressDialog.dismiss();

                            flag="0";



                            Log.e("result data", ""+result);
                            // "error" shows the server's response text. "success" parses the page.
                            // Any other status, or none at all, only dismisses the progress dialog
                            // and clears flag.
                            if(result.has("status")) {
                                String status = result.optString("status");
                                if (status.equals("error")) {
                                    Toast.makeText(getContext(),result.optString("response"),Toast.LENGTH_SHORT).show();

                                } else if (status.equalsIgnoreCase("success")) {
                                    try {

                                        // getJSONArray throws if either "users" or
                                        // "commission_package" is missing. The catch then logs the
                                        // error and nothing is appended.
                                        jsonArray = result.getJSONArray("users");
                                        jsonArray2 = result.getJSONArray("commission_package");

                                        Log.e("got it",""+jsonArray.length());
                                        Log.e("data is ",""+jsonArray);

                                        ttl_com=0.0;

                                        // An empty page leaves the adapter and list as they were.
                                        // Because flag is already "0", the next scroll to the
                                        // bottom requests the same offset again.
                                        if(jsonArray.length()>0 && jsonArray!=null){

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                jsonObject = jsonArray.getJSONObject(i);
                                                model = new EmployeeModel();

                                                // Each user is built from these keys with optString,
                                                // so a missing key becomes an empty string rather
                                                // than an error.
                                                model.setName(jsonObject.optString("name"));
                                                model.setPhone(jsonObject.optString("phone"));
                                                model.setUser(jsonObject.optString("user_id"));
                                                model.setCommission(jsonObject.optString("commission_gained"));
                                                model.setCommissionPackage(jsonObject.optString("commission_package"));
                                                model.setOtp_status(jsonObject.optString("otp_status"));
                                                model.setBalance(jsonObject.optString("wallet"));

                                                planList.add(model);


                                            }
                                            // A new adapter is built over the whole accumulated
                                            // list for every page; see setAdapter for how the
                                            // scroll position is kept.
                                            setAdapter();
                                            adapter.notifyDataSetChanged();


                                        }





                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }




                                }
                            }


                        }
                    }).execute("https://api.example/Web_api/user_management");






                }
                else{
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }

            }
        });


    }





    /**
     * Fetches the commission gained by the user whose id is str_uid. On success it opens the
     * change-package dialog with the details saved by the row click.
     */
    public void CommisionCall(final String str_uid){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cd.isConnectingToInternet()){
                    // Shares flag with the list request, so no page loads while this request runs.
                    flag="1";
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Wait Please.....");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    HashMap<String, String> data = new HashMap<>();

                    data.put("access_token", sharedPreferences.getString("token", ""));

                    data.put("start",String.valueOf(start));
                    data.put("user_id", userId);
                    // id is the clicked user. user_id is still the logged-in user, as in ApiCall.
                    data.put("id",str_uid);

                    data.put("device_id",gnfn.getDeviceID());
                    Log.e("dta",""+data.keySet());

                    new HTTPRequest2(getContext(),data, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                        @Override
                        public void onConnectionFailed() {
                            flag="0";
                        }

                        @Override
                        public void onConnectionStarted() {
                        }


                        public void onCompleted(JSONObject result) {
                            progressDialog.dismiss();

                            flag="0";


                            Log.e("Alex data", ""+result);
                            if(result.has("status")) {
                                String status = result.optString("status");
                                // As in ApiCall, "error" shows the response text, and any status
                                // other than "success" opens no dialog.
                                if (status.equals("error")) {
                                    Toast.makeText(getContext(),result.optString("response"),Toast.LENGTH_SHORT).show();

                                } else if (status.equalsIgnoreCase("success")) {

                                    // The commission arrives as a string and is shown as is, with
                                    // only a label and unit added in the dialog.
                                    str_commision=result.optString("commission");

                                    showDialogWallet(usr_id,name1,phone,balance,otp_status,str_commision);




                                }
                            }




                        }
                    }).execute("https://api.example/Wallet_request/commission_gained");



                }
                else{
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    //adapter
    private void setAdapter() {
        // The current search text is applied to the new adapter, so rows from a newly loaded page
        // follow the filter that is already typed.
        adapter = new EmployeeAdapter(getContext(), planList);
        adapter.filter(inputsearch.getText().toString());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Unless list_flag is "1", the list is scrolled to the row just before the new
                // page. After scrolling set start to 15, pos becomes 14, the last row of the
                // earlier data, so the view stays where the user was.
                if(list_flag.matches("1")){
                    pos=pos;

                }
                else{
                    pos=start-1;
                }

                // The scroll listener is attached only once a page has been shown, so paging by
                // scroll begins after the first load.
                lv.setOnScrollListener(CommissionMapFragment.this);
                lv.setSelection(pos);
                list_flag="0";


            }
        });
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the last row triggers the next page. With first=10, visible=5 and total=15,
        // 10+5 >= 15 holds, so start becomes 15 and is sent as the next offset. The offset is the
        // count of rows loaded, which the search filter may show fewer of. start is updated on
        // every scroll event, even when nothing loads.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        start = planList.size();

        if(loadMore) {


            // A page is requested only when the last row is visible and no request is running.
            if(flag.matches("0"))
                ApiCall();
        }

    }

    //popup

    public void showDialogWallet(final String usr_id,String name,String phone ,String balance, String otp_status,String str_commision) {
        // Builds the change-package dialog for the user saved by the row click, using the package
        // list from the latest page response.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // The dialog is not cancelable, so only close or accept can dismiss it (reject, which has no
        // action, is hidden in the layout).
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_employee_map, null);
        Button accept = (Button) dialogLayout.findViewById(R.id.btn_accept);

        TextView user_id=(TextView) dialogLayout.findViewById(R.id.usr);
        TextView name1=(TextView) dialogLayout.findViewById(R.id.name);
        TextView phone1=(TextView) dialogLayout.findViewById(R.id.phone);
        TextView balance1=(TextView) dialogLayout.findViewById(R.id.balance);
        TextView otp_status1=(TextView) dialogLayout.findViewById(R.id.otp_status);
        TextView commision=(TextView) dialogLayout.findViewById(R.id.commision);
        commision.setText("Commission Gained : "+str_commision+" SAR");
        spinnerPlan = (Spinner) dialogLayout.findViewById(R.id.spinner_plan);
        Button reject = (Button) dialogLayout.findViewById(R.id.btn_reject);
        ImageButton close = (ImageButton) dialogLayout.findViewById(R.id.close);


        for (int i = 0; i < jsonArray2.length(); i++) {
            model2 = new EmployeeModel2();
            try {
                jsonObject = jsonArray2.getJSONObject(i);
                model2.setUser(jsonObject.getString("id"));
                model2.setName(jsonObject.getString("package_name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            planList2.add(model2);
        }

        // The spinner gets a new list built from jsonArray2 by setOperatorSpinnerAdapter, which
        // replaces planList2.
        setOperatorSpinnerAdapter(spinnerPlan, "");

        name1.setText(name);
        phone1.setText(phone);
        balance1.setText("Wallet Balance : "+balance);

        // Only an otp_status of "0" changes this label. Any other value leaves the text the layout
        // gives it.
        if(otp_status.matches("0")){
            otp_status1.setText("OTP not varified");
            otp_status1.setTextColor(Color.RED);

        }




        // Closing reloads the list from the first page, so any change made elsewhere shows up.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();




                // The clear must come before ApiCall, because ApiCall appends to planList; without
                // it every row would appear twice.
                planList.clear();

                start=0;
                ApiCall();

            }
        });

        // Keeps user_id2 as the id of the package shown in the spinner, which accept later sends.
        // It also writes the spinner index into pos, which setAdapter keeps only when list_flag is
        // "1".
        spinnerPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                EmployeeModel2 epay = (EmployeeModel2) adapterView.getItemAtPosition(position);
                pos=position;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter2.notifyDataSetChanged();
                    }
                });

                try
                {

                    user_id2 = epay.getUser();



                }
                catch (Exception e){


                    Log.e("exception",""+e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Accept starts OutwardSync and closes the dialog at once. The result, the toast and the
        // reload all happen later, in OutwardSync's onPostExecute.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cd.isConnectingToInternet()) {


                    wallet_request = "1";


                    // The address passed to execute is not read; doInBackground builds its own.
                    new OutwardSync().execute("https://api.example/Hipay_api/alter_commission_mapping");

                    dialog.dismiss();


                }
                else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

            }
        });






        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();


    }



    /**
     * Builds the package list from jsonArray2's "id" and "package_name" keys and attaches it to
     * the spinner. A JSONException stops the loop, so the packages read before the bad entry are
     * still shown.
     */
    private void setOperatorSpinnerAdapter(Spinner spinner, String operatorCode) {
        planList2 = new ArrayList<>();
        try {
            Log.e("here success",""+jsonArray2);
            for (int i = 0; i < jsonArray2.length(); i++) {
                JSONObject jsonObject = jsonArray2.getJSONObject(i);
                model2 = new EmployeeModel2();
                model2.setUser(jsonObject.getString("id"));
                model2.setName(jsonObject.getString("package_name"));

                planList2.add(model2);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter2 = new EmployeeAdapter2(getActivity(), planList2);
        spinner.setAdapter(adapter2);
    }



    //OutwardSync
    private class OutwardSync extends AsyncTask<Object,Object, HashMap<String, String>> {
        /**
         * Posts the new package mapping on a background thread. The progress dialog is made when
         * the task is constructed, so the fragment must be attached to a context at that point.
         */
        private ProgressDialog prgDialog = new ProgressDialog(getContext(), R.style.CustomDialog);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();

        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {
            // Create JSON Parser instance
            JsonParser jsonParser = new JsonParser(getContext());

            //Construct Data


            JSONObject postDataParams = new JSONObject();
            try {
                // commi_user_id is the user clicked in the list and package_id is the spinner
                // choice. If no package was ever selected, user_id2 is null.
                postDataParams.put("commi_user_id",usr_id );
                postDataParams.put("package_id", user_id2);
                postDataParams.put("access_token", sharedPreferences.getString("token", ""));
                postDataParams.put("device_id",gnfn.getDeviceID());
                Log.e("postdata",""+postDataParams.names());

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Get JSON from URL

            String urlString="https://api.example/Hipay_api/alter_commission_mapping";


            // The returned map is read by onPostExecute under the keys "Status" and "Result".
            return jsonParser.OutwardSyncJSON(urlString,postDataParams);
        }


        protected void onPostExecute(HashMap<String, String> result) {


            super.onPostExecute(result);
            prgDialog.dismiss();
            Log.e("resulllt",""+result);

            if (result != null) {

                String status = result.get("Status");
                String response = result.get("Result");
                // Status must be the name of an APIResponse constant. Only HTTP_OK counts as
                // success; any other value shows Result as plain text.
                if (APIResponse.valueOf(status) == APIResponse.HTTP_OK) {

                    try{


                        // The list is cleared and reloaded from offset 0 before the message is
                        // parsed, so a reply whose body is not valid JSON still refreshes the
                        // list; only the toast is lost.
                        planList.clear();
                        adapter.notifyDataSetChanged();
                        start=0;
                        ApiCall();


                        // On success, Result is expected to be a JSON object whose "message" is
                        // shown to the user.
                        jsonResult=new JSONObject(response);



                        Toast.makeText(getContext(),jsonResult.getString("message"),Toast.LENGTH_SHORT).show();





                    } catch (JSONException e) {
                        e.printStackTrace();
                    }







                }

                else {
                    // On failure, Result is shown as raw text without being parsed.
                    Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();

                }




            }
            else {
                // Show Toast Message
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();

            }





        }
    }

}
